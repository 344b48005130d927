/*
 * Help screen that loads the FAQ list from the server and shows it in a list. onCreate sets up an
 * adapter over an empty array and starts a GET request through getDate. On a success response with
 * code "0", the callback swaps the array field for the server's faqList and posts message 0. The
 * handler then either rebuilds the adapter or shows the empty-state view. The array field is
 * shared by the callback, the handler and the item click listener, and each tap reads the entry at
 * the tapped position to start the content screen with its type, title and content.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MySetupHelp界面
 */
public class MySetupHelpActivity extends AppCompatActivity {
    View my_setuphelp_no;
    ListView my_setuphelp_listv;
    JsonMy_BaseAdapter adapter;
    /**
     * Starts empty so the first adapter and the click listener have non-null data before the
     * response arrives.
     */
    JSONArray array = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_help);

        findViewById(R.id.my_setuphelp_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        my_setuphelp_no = findViewById(R.id.my_setuphelp_no);
        my_setuphelp_listv = (ListView) findViewById(R.id.my_setuphelp_listv);
        // The first adapter wraps the empty array; the handler replaces it once data arrives.
        adapter = new JsonMy_BaseAdapter(MySetupHelpActivity.this, "my_setup_help", array);
        my_setuphelp_listv.setAdapter(adapter);

        my_setuphelp_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes straight into array, which matches the rows only because the
                // handler builds the adapter from this same array.
                String type = array.getJSONObject(i).getString("type");
                String content = array.getJSONObject(i).getString("content");
                String title = array.getJSONObject(i).getString("title");

                // The content screen uses type to choose between showing content as text and
                // loading it as a URL.
                startActivity(new Intent(MySetupHelpActivity.this, MySetupHelpContentActivity.class)
                        .putExtra("type",type)
                        .putExtra("title",title)
                        .putExtra("content", content));
            }
        });

        SystemOtherLogUtil.setOutlog("========system_getFAQList=====");
        Map<String, Object> maps = new HashMap<String, Object>();
        // The type string passed here selects the parsing branch in the success callback.
        getDate(ConfigurationUtils.system_getFAQList, maps, "system_getFAQList");
    }

    /**
     * Runs a GET on url through OkhttpUtils, and the callback dispatches on type; the maps
     * argument is not forwarded to the request.
     */
    public void getDate(String url, Map<String, Object> maps, final String type) {

        OkhttpUtils.okhttpUtils.Get(url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                // Only the FAQ request type is parsed; any other type is accepted but does
                // nothing.
                if (type.equals("system_getFAQList")) {
                    JSONObject object = JSONObject.parseObject(response);
                    // Expects a body such as {"code":"0","data":{"faqList":[...]}}; any other code
                    // is shown as an error toast built from clientMsg and statusMsg.
                    if (object.getString("code").equals("0")) {
                        JSONObject objectData = object.getJSONObject("data");

                        // clear() empties the old array object, which the current adapter still
                        // holds, before the field is pointed at the new array from the response.
                        array.clear();
                        array = objectData.getJSONArray("faqList");
                        // The list is not touched here; the handler does it, so view changes run
                        // on the thread that created the activity.
                        handler.sendEmptyMessage(0);

                    } else {
                        ToastUtils.showLONG(MySetupHelpActivity.this, object.getString("clientMsg"), object.getString("statusMsg"));
                    }
                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                // A network failure is only logged, so the screen keeps whatever it showed before.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Example: a faqList of 3 entries hides the placeholder and shows 3 rows; an empty
            // faqList shows the placeholder and hides the list.
            if (msg.what == 0) {
                if (array.size() > 0) {
                    my_setuphelp_no.setVisibility(View.GONE);
                    my_setuphelp_listv.setVisibility(View.VISIBLE);
                    // A new adapter is made because the earlier one holds the old array object,
                    // which clear() emptied.
                    adapter = new JsonMy_BaseAdapter(MySetupHelpActivity.this, "my_setup_help", array);
                    my_setuphelp_listv.setAdapter(adapter);
                } else {
                    my_setuphelp_no.setVisibility(View.VISIBLE);
                    my_setuphelp_listv.setVisibility(View.GONE);
                }

            }
        }
    };
}
