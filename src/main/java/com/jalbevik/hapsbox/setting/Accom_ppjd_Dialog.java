/*
 * Lists the accuracy options from Set_DateUtils.get_ppjd_data; picking one updates the
 * Accom_Pp_Fragment label and applies that index to the keys. The static send_blue writes the
 * index into the "accuracy" field of both "chord" and "timbre" for the first 16 entries of
 * SettingFragment_Control.keysArr, sends one Bluetooth message per key, then saves keysArr.
 * jianadd steps the selected key's current index with wrap-around for the fragment's minus and
 * plus icons.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Accom_ppjd_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Activity activity;
    ListView ppjd_list ;
    List<Map<String,Object>> listdata =new ArrayList<>();
    public Accom_ppjd_Dialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        activity=(Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accom_ppjd_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ppjd_list=(ListView) findViewById(R.id.ppjd_list);
        listdata= Set_DateUtils.get_ppjd_data();
        SetListview_BaseAdapter adapter =new SetListview_BaseAdapter(activity,"accom_ppjd_dialog",listdata);
         ppjd_list.setAdapter(adapter);
        ppjd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Accom_Pp_Fragment.set_ppjd(listdata.get(i).get("text")+"");
                // Each entry's "id" is one-based, so id "1" gives index 0.
                send_blue( IntegerUtil.Integer(listdata.get(i).get("id")+"") -1);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };

    /**
     * p must be a valid index into both Set_DateUtils.param1 and param2.
     */
    public static void send_blue(int p){

        // Covers keys 0 to 15, so keysArr needs at least 16 entries.
        for(int i=0;i<16;i++){
            SettingFragment_Control.keysArr.getJSONObject(i).getJSONObject("chord").put("accuracy",p);
            SettingFragment_Control.keysArr.getJSONObject(i).getJSONObject("timbre").put("accuracy",p);
             // Each message is the prefix, the key number 88 + i (88 for key 0, 103 for key 15),
             // then param1[p] and param2[p] as hex, and the closing "F7".
             MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 +
                HexString.getHexString10_16_00(88+i)+
                HexString.getHexString10_16_00(Set_DateUtils.param1[p])+
                HexString.getHexString10_16_00(Set_DateUtils.param2[p])+
                "F7");
        }
        // Saved once, after all 16 keys have been updated.
        Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);
    }
    public static void jianadd(String y){
        // The current index is read from the selected key's chord only, even though send_blue
        // later writes it to every key.
        String p=SettingFragment_Control.keysArr.getJSONObject(SettingFragment_Control.select_inde).getJSONObject("chord").getString("accuracy");
        int p_index=IntegerUtil.Integer(p);
        List<Map<String,Object>> listdata= Set_DateUtils.get_ppjd_data();
        // Steps wrap around; with 5 entries, minus at 0 gives 4 and plus at 4 gives 0.
        if(y.equals("jian")){
            //减
            if(p_index<=0){
                p_index=listdata.size()-1;
            }else {
                p_index--;
            }
        }else if(y.equals("add")){
            if(p_index>=listdata.size()-1){
                p_index=0;
            }else {
                p_index++;
            }
        }else if(y.equals("de")){
        }
        Accom_Pp_Fragment.set_ppjd(listdata.get(p_index).get("text")+"");
        // "de" only refreshes the label and sends nothing.
        if(!y.equals("de")){
            send_blue(p_index);
        }
    }
}
