/*
 * Country dialing-code picker: it loads a JSON list from the CountryCodes.txt asset, shows it
 * through Listview_BaseAdapter and returns the tapped entry's tel value to the caller with result
 * code 200. The back icon finishes without a result, so the caller sees a cancel.
 */
package com.jalbevik.hapsbox.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.io.IOException;
import java.io.InputStream;

/*
* 地区-国家代码
* */
public class RegionActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    ListView region_listv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);

        back = (ImageView) findViewById(R.id.region_back);
        back.setOnClickListener(this);

        region_listv = (ListView) findViewById(R.id.region_listv);
        // Every [{ becomes { and every }] becomes }, so for example [[{a},{b}]] flattens to
        // [{a},{b}] before fastjson parses it as one array.
        array_data = JSONArray.parseArray(readAssetsTxt(this, "CountryCodes").replace("[{", "{").replace("}]", "}"));
        SystemOtherLogUtil.setOutlog("=======" + array_data.toJSONString());

        Listview_BaseAdapter listviewadapter = new Listview_BaseAdapter(this, "RegionActivity", array_data);
        region_listv.setAdapter(listviewadapter);
        region_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes array_data directly, so the adapter has to show rows
                // in the same order as the array.
                String tel = array_data.getJSONObject(position).getString("tel");
                SystemOtherLogUtil.setOutlog("===tel===" + tel);
                Intent intent = new Intent();
                intent.putExtra("tel", tel);
                // 200 is the result code Login_Fragment_phone checks alongside its request code
                // 202.
                setResult(200, intent);
                finish();
            }
        });
    }

    /**
     * Parsed country list, filled in onCreate and read again by the item click listener.
     */
    JSONArray array_data;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.region_back:
                //返回
                finish();
                break;
        }
    }

    /*
    * 读取Assets中的txt文件
    * */

    public static String readAssetsTxt(Context context, String fileName) {
        // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; on
        // IOException it prints the trace and returns a fixed message text instead of file
        // contents.
        try {
            InputStream is = context.getAssets().open(fileName + ".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer); is.close();
            String text = new String(buffer, "utf-8");
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            return "读取错误，请检查文件名";
        }
    }
}
