/*
 * Chooses a timbre from a two-level list: categories on the left and their entries on the right,
 * both built by Set_DateUtils.setdata_listdata. The "type" extra decides where the current choice
 * is read from and what tapping an entry does: "bottom" previews it through
 * Set_greadpan_keyBottomDialog.set_audio, "top" appends it to the saved timbre array, and "up"
 * replaces the entry at the "index" extra, the last two also sending the change over Bluetooth.
 * The handler rebuilds the entry list whenever the category index changes. select_keytone steps
 * the dialog's timbre backward or forward without opening the activity.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 琴键设置-音色
 *
 */
public class Set_greadpan_keytoneActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView tone_back;
    ListView tone_listv1,tone_listv2;
    String type;
    /**
     * Code of the entry that is current at open; the handler scrolls the entry list to the row
     * with this code.
     */
    static String mid = "";

    List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    List<Map<String,Object>> list_s = new ArrayList<Map<String,Object>>();
    /**
     * Static position of the chosen category in list; it keeps its last value across openings when
     * no category matches classId.
     */
    static int index_select;

    SetListview_BaseAdapter adapter,adapters;

    /**
     * Category name from the stored timbre, compared with both the English and the Chinese
     * category name.
     */
    static String classId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_keytone);

        tone_back = (ImageView)findViewById(R.id.tone_back);
        tone_listv1 = (ListView)findViewById(R.id.tone_listv1);
        tone_listv2 = (ListView)findViewById(R.id.tone_listv2);

        tone_back.setOnClickListener(this);

        list = Set_DateUtils.setdata_listdata(Set_greadpan_keytoneActivity.this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // For "bottom" the current timbre is the "timbre" object of the dialog's json_pad; for
        // "up" it is the entry at "index" in the audio activity's list_data.
        if (type.equals("bottom")){
            JSONObject obj = Set_greadpan_keyBottomDialog.json_pad.getJSONObject("timbre");
            classId = obj.getString("classId");
            mid = obj.getString("mid");
            for (int i = 0; i < list.size(); i++) {
                if (IsnullUtilst.getnull(list.get(i).get("name_en")+"").equals(classId) ||
                        IsnullUtilst.getnull(list.get(i).get("name_cn")+"").equals(classId)){
                    index_select = i;
                    break;
                }
            }
        }else if (type.equals("up")){
            int index = intent.getIntExtra("index",0);
            JSONObject obj = Set_greadpan_keyaudioActivity.list_data.getJSONObject(index);
            classId = obj.getString("classId");
            mid = obj.getString("mid");
            for (int i = 0; i < list.size(); i++) {
                if (IsnullUtilst.getnull(list.get(i).get("name_en")+"").equals(classId) ||
                        IsnullUtilst.getnull(list.get(i).get("name_cn")+"").equals(classId)){
                    index_select = i;
                    break;
                }
            }
        }else {
            // Any other type, including "top", opens on the first category with no entry to scroll
            // to.
            index_select = 0;
            mid = "";
        }

        adapter = new SetListview_BaseAdapter(Set_greadpan_keytoneActivity.this,"set_greadpan_keytone1",list);
        tone_listv1.setAdapter(adapter);
        tone_listv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index_select = position;
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(0);
            }
        });
        tone_listv1.setSelection(index_select);


        adapters = new SetListview_BaseAdapter(Set_greadpan_keytoneActivity.this,"set_greadpan_keytone2",list_s);
        tone_listv2.setAdapter(adapters);
        tone_listv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.equals("bottom")){     //试音
                    // Preview path is name_cns when ConfigurationUtils.version_country is "cn",
                    // otherwise name_ens.
                    String path = ConfigurationUtils.version_country.equals("cn")?list_s.get(position).get("name_cns")+"":list_s.get(position).get("name_ens")+"";
                    Set_greadpan_keyBottomDialog.set_audio(path,list_s.get(position),true);
                }else if (type.equals("top")){      //新增音频
                    String code = list_s.get(position).get("code")+"";
                    String name_cn = list_s.get(position).get("name_cn")+"";
                    String name_cns = list_s.get(position).get("name_cns")+"";
                    String name_en = list_s.get(position).get("name_en")+"";
                    String name_ens = list_s.get(position).get("name_ens")+"";
                    String type_cn = list_s.get(position).get("type_cn")+"";
                    String type_en = list_s.get(position).get("type_en")+"";
                    String port = list_s.get(position).get("port")+"";
                    JSONArray timbreArray = Set_DateUtils.get_timbreArray();
                    boolean bool = false;
                    // An entry is added only when no saved timbre has a "mid" equal to this row's
                    // code; on a duplicate nothing is saved or sent, but the activity still
                    // finishes.
                    for (int i = 0; i < timbreArray.size(); i++) {
                        if (timbreArray.getJSONObject(i).getString("mid").toString().equals(list_s.get(position).get("code")+"")){
                            bool = true;
                            break;
                        }
                    }if (!bool){
                        // The new array is saved in the timbre store and also put into
                        // SettingFragment_Control.periInfo, which is saved separately, so both
                        // hold the same list.
                        timbreArray.add(Set_DateUtils.get_timbre(code,name_cn,name_cns,name_en,name_ens,type_cn,type_en,port));
                        Set_DateUtils.save_timbreArray(timbreArray);
                        SettingFragment_Control.periInfo.put("timbreArray",timbreArray);
                        Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);

                        int code_int = Integer.parseInt(list_s.get(position).get("code")+"");
                        // Slot number is 0x2A (42) plus the new entry's position: with three
                        // timbres after the add, ind is 42 + 2 = 44.
                        int ind = HexString.getHexString16_10("2A")+(timbreArray.size()-1);
                        SystemOtherLogUtil.setOutlog("====ind======"+ind);
                        SystemOtherLogUtil.setOutlog("====ind======"+(timbreArray.size()-1));

                        // The code is split by 128 into quotient and remainder, sent remainder
                        // first: code 300 gives data2 = 44 and data1 = 2, and both parts fit in
                        // seven bits while code is below 16384.
                        int data1 = code_int/128;
                        int data2 = code_int%128;
                        // The message is the fixed prefix, then slot, low part and high part,
                        // closed by "F7".
                        String bluetooth = ConfigurationUtils.Blu_8080F035584C02+HexString.getHexString10_16_00(ind)+HexString.getHexString10_16_00(data2)+HexString.getHexString10_16_00(data1)+"F7";
                        MainActivity.BluetoothLeService_WriteValue(bluetooth);
//                    设置部分-琴键设置内
                        Set_greadpan_keyaudioActivity.set_refresh();
                    }
                }else if (type.equals("up")){       //切换音频
                    int index = intent.getIntExtra("index",0);

                    JSONObject obj = Set_DateUtils.get_timbre(""+ list_s.get(position).get("code"),""+ list_s.get(position).get("name_cn"),""+ list_s.get(position).get("name_cns"),
                            ""+ list_s.get(position).get("name_en"),""+ list_s.get(position).get("name_ens"),""+ list_s.get(position).get("type_cn"),""+ list_s.get(position).get("type_en"),""+ list_s.get(position).get("port"));

                    JSONArray timbreArray = Set_DateUtils.get_timbreArray();
                    // Removing and then adding at the same index keeps every other timbre in
                    // place, so only the slot 0x2A + index changes.
                    timbreArray.remove(index);
                    timbreArray.add(index,obj);


                    Set_DateUtils.save_timbreArray(timbreArray);

                    int code_int = Integer.parseInt(list_s.get(position).get("code")+"");
                    int ind = HexString.getHexString16_10("2A")+index;
                    SystemOtherLogUtil.setOutlog("====ind======"+ind);
                    int data1 = code_int/128;
                    int data2 = code_int%128;
                    String bluetooth = ConfigurationUtils.Blu_8080F035584C02+HexString.getHexString10_16_00(ind)+HexString.getHexString10_16_00(data2)+HexString.getHexString10_16_00(data1)+"F7";
                    MainActivity.BluetoothLeService_WriteValue(bluetooth);

//                    设置部分-琴键设置内
                    Set_greadpan_keyaudioActivity.set_update(index);
                }
                // Every branch ends the activity after one tap, including a "bottom" preview.
                finish();
            }
        });
        // Fills the entry list once at open for the category chosen above.
        handler.sendEmptyMessage(0);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                // Each category map carries its entries under "list"; a new adapter is set because
                // list_s is replaced, not changed in place.
                list_s = (List<Map<String, Object>>) list.get(index_select).get("list");
                adapters = new SetListview_BaseAdapter(Set_greadpan_keytoneActivity.this,"set_greadpan_keytone2",list_s);
                tone_listv2.setAdapter(adapters);

                // Scrolls to the first entry whose code equals mid; when none matches, no row is
                // scrolled to.
                for (int i = 0; i < list_s.size(); i++) {
                    if (list_s.get(i).get("code").toString().equals(mid)){
                        tone_listv2.setSelection(i);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tone_back:    //返回
                finish();
                break;
        }
    }

    /**
     * Finds the dialog's current timbre the same way onCreate does, falling back to the first
     * category or the first entry when nothing matches. It then moves one entry back for "jian"
     * and one forward for any other type, and previews the result.
     */
    public static void select_keytone(String type,Context mContext){
        List<Map<String,Object>> list = Set_DateUtils.setdata_listdata(mContext);

        JSONObject obj = Set_greadpan_keyBottomDialog.json_pad.getJSONObject("timbre");
        String classIds = obj.getString("classId");
        String mids = obj.getString("mid");

        int index_select = 0,index_select_child = 0;

        for (int i = 0; i < list.size(); i++) {
            if (IsnullUtilst.getnull(list.get(i).get("name_en")+"").equals(classIds) ||
                    IsnullUtilst.getnull(list.get(i).get("name_cn")+"").equals(classIds)){
                index_select = i;
                break;
            }
        }

        List<Map<String,Object>> list_s = (List<Map<String, Object>>) list.get(index_select).get("list");

        for (int i = 0; i < list_s.size(); i++) {
            if (list_s.get(i).get("code").toString().equals(mids)){
                index_select_child = i;
                break;
            }
        }
        // Backward from the first entry goes to the last entry of the previous category; from
        // category 0 it wraps to the last entry of the last category.
        if (type.equals("jian")){
            if (index_select_child > 0){
                index_select_child -= 1;
            }else {
                index_select_child = 0;
                index_select -= 1;
                if (index_select<0){
                    index_select = list.size()-1;
                    list_s = (List<Map<String, Object>>) list.get(index_select).get("list");
                    index_select_child = list_s.size()-1;
                }else {
                    list_s = (List<Map<String, Object>>) list.get(index_select).get("list");
                    index_select_child = list_s.size()-1;
                }
            }
        }else {
            // Forward from the last entry goes to entry 0 of the next category, and past the last
            // category it wraps: with three categories, the last entry of category 2 steps to
            // category 0, entry 0.
            if (index_select_child < list_s.size()-1){
                index_select_child += 1;
            }else {
                index_select_child = 0;
                index_select += 1;
                if (index_select>(list.size()-1)){
                    index_select = 0;
                    list_s = (List<Map<String, Object>>) list.get(index_select).get("list");
                }else {
                    list_s = (List<Map<String, Object>>) list.get(index_select).get("list");
                }
            }
        }
        // Only previews the new choice, with the same path rule as a "bottom" tap; nothing is
        // saved here.
        String path = ConfigurationUtils.version_country.equals("cn")?list_s.get(index_select_child).get("name_cns")+"":list_s.get(index_select_child).get("name_ens")+"";
        Set_greadpan_keyBottomDialog.set_audio(path,list_s.get(index_select_child),true);
    }

}
