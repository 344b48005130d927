/*
 * Shows the saved custom key schemes, lets the user pick one, and on confirm stores it and sends
 * it to the device over Bluetooth. onCreate loads the scheme array from
 * Set_DateUtils.get_customKeys and posts message 0. The handler then fills the upper grid from the
 * selected entry's keysScheme_1, the lower grid from its keysScheme_2, and the list from all
 * entries. Tapping a list row changes the shared index_select and runs that rebuild again. The
 * complete button records the choice through Set_greadpan_funcDialog.set_mode and starts a
 * background thread that writes one frame per key, while the activity finishes at once.
 */
package com.jalbevik.hapsbox.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.MyGridView;
import com.jalbevik.hapsbox.view.MyListView;

public class Set_greadpan_funcmodeActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView mode_back;
    TextView mode_comple;
    View mode_no;
    ScrollView mode_scro;
    MyGridView mode_grid,mode_grids;
    MyListView mode_listv;

    /**
     * list and list_s hold the upper and lower grid rows derived from the selected scheme, and
     * json_data holds every saved scheme and backs the list view.
     */
    JSONArray list=new JSONArray(),list_s=new JSONArray(),json_data=new JSONArray();

    /**
     * Static, so the selection is shared with any other instance and is still readable by
     * ProgressRunable after this activity finishes. Whenever json_data is non-empty, it must stay
     * within 0 to json_data.size()-1.
     */
    static int index_select;
    SetJSON_BaseAdapter adapter_grid,adapter_grid_s,adapter_list;

    /**
     * Message 0 rebuilds all three adapters from json_data and index_select. Message 1 only
     * refreshes the list adapter, so it relies on an earlier message 0 having created
     * adapter_list.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // An empty scheme array shows the placeholder view, hides the scroll area and
                    // builds no adapters.
                    if(json_data.size()>0) {
                        mode_no.setVisibility(View.GONE);
                        mode_scro.setVisibility(View.VISIBLE);

                        // Fresh arrays are assigned before the adapters are recreated, so each
                        // rebuild starts from the newly selected scheme.
                        list=new JSONArray();
                        list_s=new JSONArray();
                        JSONObject data=json_data.getJSONObject(index_select);
                        JSONObject keysScheme_1=data.getJSONObject("keysScheme_1");
                        JSONObject keysScheme_2=data.getJSONObject("keysScheme_2");

                        list=Set_greadpan_funcDialog.get_keysScheme_1(keysScheme_1);      //gridview显示的数据(上)
                        list_s=Set_greadpan_funcDialog.get_keysScheme_2(keysScheme_2);     //gridview显示的数据(下)

                        SystemOtherLogUtil.setOutlog("===list_s===="+list_s);

                        adapter_grid=new SetJSON_BaseAdapter(Set_greadpan_funcmodeActivity.this,"set_greadpan_funcmode_grid",list);
                        mode_grid.setAdapter(adapter_grid);  //gridview

                        // This call is made only when the lower scheme yields no rows.
                        if(list_s.size()<=0){
                            mode_grids.setVelocityScale(8.0f);
                        }
                        adapter_grid_s=new SetJSON_BaseAdapter(Set_greadpan_funcmodeActivity.this,"set_greadpan_funcmode_grid_s",list_s);
                        mode_grids.setAdapter(adapter_grid_s); //gridview

                        adapter_list=new SetJSON_BaseAdapter(Set_greadpan_funcmodeActivity.this,"set_greadpan_funcmode_list",json_data);
                        mode_listv.setAdapter(adapter_list); //listview
                    }else{
                        mode_no.setVisibility(View.VISIBLE);
                        mode_scro.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    adapter_list.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_funcmode);

        mode_back=(ImageView) findViewById(R.id.mode_back);
        mode_comple=(TextView) findViewById(R.id.mode_comple);
        mode_no=(View) findViewById(R.id.mode_no);
        mode_scro=(ScrollView) findViewById(R.id.mode_scro);
        mode_grid=(MyGridView) findViewById(R.id.mode_grid);
        mode_grids=(MyGridView) findViewById(R.id.mode_grids);
        mode_listv=(MyListView) findViewById(R.id.mode_listv);

        mode_back.setOnClickListener(this);
        mode_comple.setOnClickListener(this);

        mode_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mode_grids.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mode_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posting 0 and then 1 keeps this order: the grids and the list are rebuilt for
                // the new position before the list adapter is notified.
                index_select=position;
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
            }
        });
        
        // The caller's "index" extra picks the first scheme shown, and it defaults to 0 when the
        // extra is absent.
        index_select=getIntent().getIntExtra("index",0);

        json_data= Set_DateUtils.get_customKeys();

        LogUtil.d("=============="+json_data);

        // Views are filled through the handler, so the message runs on the main thread after
        // onCreate returns.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mode_back:
                finish();
                break;
            // Confirm saves the chosen scheme and starts the transfer only when schemes exist, and
            // the activity closes either way.
            case R.id.mode_comple:
                //应用功能模式方案
                if(json_data.size()>0){
                    Set_greadpan_funcDialog.set_mode(index_select,json_data.getJSONObject(index_select));
                    new Thread(new ProgressRunable()).start();//传数据
                }
                finish();
                break;
        }
    }

    //往下位机传输数据的子线程
    class ProgressRunable implements Runnable{

        /**
         * Runs off the main thread and reads json_data and index_select as they are when it
         * executes. Keys are fetched by the strings "0" up to size()-1, so each scheme object must
         * use consecutive numeric keys starting at zero.
         */
        @Override
        public void run() {
            JSONObject data=json_data.getJSONObject(index_select);
            JSONObject key1=data.getJSONObject("keysScheme_1");
            for(int i=0;i<key1.size();i++){
                try {
                    // A 2 ms pause before each write spaces out the frames sent to the device.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JSONObject _data=key1.getJSONObject(i+"");
                String keyName=_data.getString("keyName");
                String keyId=_data.getString("keyId");
                String keyType=_data.getString("keyType");

                // Each frame is the ConfigurationUtils prefix, then "21", then the converted keyId
                // and keyType, then "F7". IntegerUtil.Integer first turns the stored strings into
                // numbers.
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02+"21"+ HexString.getHexString10_16_00(IntegerUtil.Integer(keyId))+ HexString.getHexString10_16_00(IntegerUtil.Integer(keyType))+"F7");
            }

            JSONObject key2=data.getJSONObject("keysScheme_2");
            for(int i=0;i<key2.size();i++){
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JSONObject _data=key2.getJSONObject(i+"");
                String keyName=_data.getString("keyName");
                String keyId=_data.getString("keyId");
                String keyType=_data.getString("keyType");
                // Lower-scheme keys send keyId plus 9, while the upper loop sends ids unchanged.
                // For example, a lower key with keyId "2" goes out as 11 before hex conversion.
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02+"21"+ HexString.getHexString10_16_00(IntegerUtil.Integer(keyId)+9)+ HexString.getHexString10_16_00(IntegerUtil.Integer(keyType))+"F7");
            }

        }
    }

}
