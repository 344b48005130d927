/*
 * Lists the selectable function-key actions in a grid. When one is tapped, it passes that action's
 * JSON entry to Set_greadpan_funcDialog.set_select and closes. getdata builds the fixed table of
 * 23 actions, each with an id and Chinese and English labels, and get_funmode re-keys the same
 * table by id for lookups. The ids skip values, so an action's position in the grid is not its id.
 */
package com.jalbevik.hapsbox.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;

/**选择添加 某一个功能键*/
public class Set_greadpan_funcselectActivity extends AppCompatActivity implements View.OnClickListener {

    JSONArray list;
    /**
     * Static and set from the caller's "ids" extra on each onCreate, so it is null when that extra
     * is missing.
     */
    static String select_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_funcselect);

        ImageView brack=(ImageView) findViewById(R.id.func_select_brack);
        GridView grid=(GridView) findViewById(R.id.func_select_grid);

        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        brack.setOnClickListener(this);

        select_id=getIntent().getStringExtra("ids");

        list=new JSONArray();
        // The grid adapter and the click handler share this array, so a tapped position maps
        // straight to the entry shown in that cell.
        list=getdata();

        grid.setAdapter(new SetJSON_BaseAdapter(Set_greadpan_funcselectActivity.this,"set_greadpan_funcselect",list));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position, not the id, indexes list: tapping the third cell passes the entry
                // whose id is "3".
                Set_greadpan_funcDialog.set_select(list.getJSONObject(position));
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.func_select_brack:
                finish();
                break;
        }
    }

    /**手写序列号*/
    public static JSONArray getdata(){
        // Each call builds new objects, so a caller's changes never reach other calls. The ids 2,
        // 15, 16, 19 to 22, 25 and 26 are absent from the table.
        JSONArray jsonArray=new JSONArray();
        JSONObject js_0=new JSONObject();
        js_0.put("id","0");
        js_0.put("text_cn","无");
        js_0.put("text_en","None");

        JSONObject js_1=new JSONObject();
        js_1.put("id","1");
        js_1.put("text_cn","TAB");
        js_1.put("text_en","TAB");

        JSONObject js_2=new JSONObject();
        js_2.put("id","3");
        js_2.put("text_cn","音色+");
        js_2.put("text_en","Voice+");

        JSONObject js_3=new JSONObject();
        js_3.put("id","4");
        js_3.put("text_cn","音色-");
        js_3.put("text_en","Voice-");

        JSONObject js_4=new JSONObject();
        js_4.put("id","5");
        js_4.put("text_cn","移调+");
        js_4.put("text_en","Transp+");

        JSONObject js_5=new JSONObject();
        js_5.put("id","6");
        js_5.put("text_cn","移调-");
        js_5.put("text_en","Transp-");

        JSONObject js_6=new JSONObject();
        js_6.put("id","7");
        js_6.put("text_cn","八度+");
        js_6.put("text_en","Octave+");

        JSONObject js_7=new JSONObject();
        js_7.put("id","8");
        js_7.put("text_cn","八度-");
        js_7.put("text_en","Octave-");

        JSONObject js_8=new JSONObject();
        js_8.put("id","9");
        js_8.put("text_cn","延音开关");
        js_8.put("text_en","S On/Off");

        JSONObject js_9=new JSONObject();
        js_9.put("id","10");
        js_9.put("text_cn","调式+");
        js_9.put("text_en","Scale+");

        JSONObject js_10=new JSONObject();
        js_10.put("id","11");
        js_10.put("text_cn","调式-");
        js_10.put("text_en","Scale-");

        JSONObject js_11=new JSONObject();
        js_11.put("id","12");
        js_11.put("text_cn","示范播/停");
        js_11.put("text_en","D Sta/Stp");

        JSONObject js_12=new JSONObject();
        js_12.put("id","13");
        js_12.put("text_cn","颤音");
        js_12.put("text_en","Modula");

        JSONObject js_13=new JSONObject();
        js_13.put("id","14");
        js_13.put("text_cn","离垫保持");
        js_13.put("text_en","Keeping");


        // From here the ids jump, and js_14 carries id 17, so the variable suffixes no longer
        // track ids or positions alone.
        JSONObject js_14=new JSONObject();
        js_14.put("id","17");
        js_14.put("text_cn","速度+");
        js_14.put("text_en","Tempo+");

        JSONObject js_15=new JSONObject();
        js_15.put("id","18");
        js_15.put("text_cn","速度-");
        js_15.put("text_en","Tempo-");

        JSONObject js_16=new JSONObject();
        js_16.put("id","23");
        js_16.put("text_cn","蓝牙歌曲+");
        js_16.put("text_en","BlueSng+");

        JSONObject js_17=new JSONObject();
        js_17.put("id","24");
        js_17.put("text_cn","蓝牙歌曲-");
        js_17.put("text_en","BlueSng-");

        JSONObject js_18=new JSONObject();//BS Sta/Pau
        js_18.put("id","27");
        js_18.put("text_cn","蓝歌播/停");
        js_18.put("text_en","BS Sta/Pau");


        JSONObject js_19=new JSONObject();
        js_19.put("id","28");
        js_19.put("text_cn","灯光开关");
        js_19.put("text_en","Lit On/Of");

        JSONObject js_20=new JSONObject();
        js_20.put("id","29");
        js_20.put("text_cn","灯效类型+");
        js_20.put("text_en","LEType+");

        JSONObject js_21=new JSONObject();
        js_21.put("id","30");
        js_21.put("text_cn","灯效类型-");
        js_21.put("text_en","LEType-");

        JSONObject js_22=new JSONObject();
        js_22.put("id","31");
        js_22.put("text_cn","TAP功能");
        js_22.put("text_en","TAP");

        // The add order fixes the grid positions. Reordering these lines changes which entry each
        // cell shows and which one a tap passes on.
        jsonArray.add(js_0);
        jsonArray.add(js_1);
        jsonArray.add(js_2);
        jsonArray.add(js_3);
        jsonArray.add(js_4);
        jsonArray.add(js_5);
        jsonArray.add(js_6);
        jsonArray.add(js_7);
        jsonArray.add(js_8);
        jsonArray.add(js_9);
        jsonArray.add(js_10);
        jsonArray.add(js_11);
        jsonArray.add(js_12);
        jsonArray.add(js_13);
        jsonArray.add(js_14);
        jsonArray.add(js_15);
        jsonArray.add(js_16);
        jsonArray.add(js_17);
        jsonArray.add(js_18);
        jsonArray.add(js_19);
        jsonArray.add(js_20);
        jsonArray.add(js_21);
        jsonArray.add(js_22);

        return jsonArray;
    }

    /**
     * Keys each entry by its id string. Because getdata's ids are distinct, all 23 entries
     * survive, whereas a repeated id would keep only the later entry. For example,
     * get_funmode().getJSONObject("17") yields the Tempo+ entry.
     */
    public static JSONObject get_funmode(){//数据格式  功能键key--value
        JSONObject json=new JSONObject();
        JSONArray ardata=getdata();
        for(int i=0;i<ardata.size();i++){
            JSONObject js=ardata.getJSONObject(i);
            json.put(js.getString("id"),js);
        }
        return json;
    }
}
