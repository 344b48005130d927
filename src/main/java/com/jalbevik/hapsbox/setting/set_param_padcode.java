/*
 * Lets the user choose between a standard and a custom pad-code mode and edit per-pad values,
 * keeping a Bluetooth device, the "setparam_8" preference JSON and the shared settings in
 * SettingFragment_Control in step. onActivityCreated loads the stored JSON into list_data, binds
 * it to the list view and replays the saved mode through the handler; taps on the two mode rows
 * post the same messages. Per-pad edits go through the static sethandler_static, which writes a
 * command, rewrites the preference and posts message 2 so the list redraws. The static list_data
 * and handler_static are shared between the fragment instance and static callers, so
 * onActivityCreated must run before sethandler_static is called.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.Textlength;
import com.jalbevik.hapsbox.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class set_param_padcode extends Fragment implements View.OnClickListener {
    RelativeLayout param_code_stan, param_code_custom;
    ImageView param_code_stan_img, param_code_custom_img;
    MyListView param_code_custom_listv;
    Activity activity;
    SetListview_BaseAdapter adapter;
    /**
     * Static copy of the instance handler, set in onActivityCreated, so the static
     * sethandler_static can ask the live fragment to refresh its adapter.
     */
    static Handler handler_static;
    /**
     * Pad rows, each a map with "id" (the stored id passed through Textlength.setlength) and "num"
     * as an Integer; replaced by a new list on each onActivityCreated, and the adapter holds that
     * same list.
     */
    static List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 selects standard mode, 1 selects custom mode, and 2 only refreshes the
            // list.
            switch (msg.what) {
                case 0:
                    // standard pad codes
                    param_code_stan_img.setImageResource(R.drawable.view_radius_blue6a);
                    param_code_custom_img.setImageResource(R.drawable.view_radius_blue54);

                    param_code_custom_listv.setVisibility(View.GONE);


                    // Standard mode sends a single command built from the fixed index 16 and the
                    // value "00" instead of any per-pad values.
                    String code = ConfigurationUtils.Blu_8080F035584C02 + "14" + HexString.getHexString10_16_00(16) + "00" + "F7";
                    MainActivity.BluetoothLeService_WriteValue(code);
                    // The stored array is carried over unchanged and only the flag and top-level
                    // "code" are replaced, so pad values survive for a later switch back to
                    // custom.
                    JSONObject jsonObject=JSONObject.parseObject((String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_8"));
                    JSONArray jsonArray=jsonObject.getJSONArray("array");
                    JSONObject jsonObject_put=new JSONObject();
                    jsonObject_put.put("isCustomNotes",false);
                    jsonObject_put.put("array",jsonArray);
                    jsonObject_put.put("code",code);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_8", jsonObject_put.toJSONString());
                    // The mode is also mirrored into periInfo and saved through Set_DateUtils, so
                    // other settings code reads the same flag.
                    SettingFragment_Control.periInfo.put("isCustomNotes", false);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);


                    break;
                case 1:
                    // custom pad codes
                    param_code_stan_img.setImageResource(R.drawable.view_radius_blue54);
                    param_code_custom_img.setImageResource(R.drawable.view_radius_blue6a);

                    param_code_custom_listv.setVisibility(View.VISIBLE);


                    // Custom mode keeps the stored top-level "code" instead of building a new one,
                    // so that string stays whatever was last saved there.
                    jsonObject=JSONObject.parseObject((String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_8"));
                    JSONObject jsonObject_put2=new JSONObject();
                    jsonObject_put2.put("isCustomNotes",true);
                    jsonObject_put2.put("array",jsonObject.getJSONArray("array"));
                    jsonObject_put2.put("code",jsonObject.getString("code"));
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_8", jsonObject_put2.toJSONString());
                    SettingFragment_Control.periInfo.put("isCustomNotes", true);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);

                    for (int i=0;i<list_data.size();i++){
                        // Every pad's stored num is sent again on entering custom mode, and each
                        // call sends its own Bluetooth write and rewrites "setparam_8" separately.
                        sethandler_static(i,(int) list_data.get(i).get("num"));
                    }


                    break;
                case 2:
                    // Posted by sethandler_static after it has changed a map in list_data, so the
                    // adapter redraws the new num.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_param_padcode, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // Set before any message is handled, because message 1 calls sethandler_static, which
        // posts through handler_static.
        handler_static = handler;
        param_code_stan = (RelativeLayout) activity.findViewById(R.id.param_code_stan);
        param_code_stan_img = (ImageView) activity.findViewById(R.id.param_code_stan_img);
        param_code_custom = (RelativeLayout) activity.findViewById(R.id.param_code_custom);
        param_code_custom_img = (ImageView) activity.findViewById(R.id.param_code_custom_img);
        param_code_custom_listv = (MyListView) activity.findViewById(R.id.param_code_custom_listv);
        param_code_stan.setOnClickListener(this);
        param_code_custom.setOnClickListener(this);

        // The stored JSON must hold "isCustomNotes", an "array" of objects with "id" and a "num"
        // that parses as an int, and a top-level "code".
        String data_string = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_8");
        SystemOtherLogUtil.setOutlog("======dds======" + data_string);
        JSONObject jsonObject = JSONObject.parseObject(data_string);
        Boolean isCustomNotes = jsonObject.getBoolean("isCustomNotes");
        JSONArray jsonArray = jsonObject.getJSONArray("array");


        // A fresh list is built each time and handed to the adapter; sethandler_static later
        // mutates these same maps, so edits show after notifyDataSetChanged.
        list_data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", Textlength.setlength(jsonObject2.getString("id")));
            map.put("num", Integer.parseInt(jsonObject2.getString("num")));
            list_data.add(map);
        }


        adapter = new SetListview_BaseAdapter(activity, "set_param_padcode", list_data);
        param_code_custom_listv.setAdapter(adapter);

        // Hidden first; the queued message 0 or 1 below then sets the final visibility and
        // highlight.
        param_code_custom_listv.setVisibility(View.GONE);


        // The saved mode is replayed through the handler, so opening the screen in custom mode
        // resends every pad value to the device, just as tapping the custom row does.
        if (isCustomNotes==true){
            handler.sendEmptyMessage(1);
        }else{
            handler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.param_code_stan:
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_code_custom:
                handler.sendEmptyMessage(1);
                break;
        }
    }

    /**
     * Sends one pad's value, then stores num and the sent command in that pad's entry of the
     * stored array, keeping the flag and top-level code as read. index must be valid for the
     * stored array, list_data and keysArr alike. For example, index 3 and num 40 build the prefix,
     * then "14", then getHexString10_16_00(3), then getHexString10_16_00(40), then "F7".
     */
    public static void sethandler_static(int index, int num) {
        String code = ConfigurationUtils.Blu_8080F035584C02 + "14" + HexString.getHexString10_16_00(index) + HexString.getHexString10_16_00(num) + "F7";
        MainActivity.BluetoothLeService_WriteValue(code);

        JSONObject jsonObject = JSONObject.parseObject((String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_8"));
        JSONArray jsonArray = jsonObject.getJSONArray("array");
        JSONObject jsonObject_temp = jsonArray.getJSONObject(index);
        jsonObject_temp.put("num", num);
        jsonObject_temp.put("code", code);
        JSONObject jsonObject_put = new JSONObject();
        jsonObject_put.put("isCustomNotes", jsonObject.getBoolean("isCustomNotes"));
        jsonObject_put.put("array", jsonArray);
        jsonObject_put.put("code", jsonObject.getString("code"));
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_8", jsonObject_put.toJSONString());

        // The in-memory row and the keysArr entry at the same index are updated too; keysArr
        // stores the value under "outNote" and is saved.
        list_data.get(index).put("num", num);
        SettingFragment_Control.keysArr.getJSONObject(index).put("outNote", num);
        Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);
        handler_static.sendEmptyMessage(2);
    }

    /**
     * Builds 16 default rows with num 1; ids 1 to 9 are zero-padded strings "01" to "09", while 10
     * to 16 go in as Integer values, so readers of "id" get mixed types.
     */
    public List<Map<String, Object>> getdata() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 16; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (i < 10) {
                map.put("id", "0" + i);
            } else {
                map.put("id", i);
            }

            map.put("num", 1);

            list.add(map);
        }
        return list;
    }
}
