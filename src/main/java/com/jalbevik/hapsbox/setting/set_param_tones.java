/*
 * Shows one tone offset per list entry, loaded from the "setparam_3" preference. Users can reset
 * every offset to 0 or shift them all down or up by one, within -50..50. Each change goes through
 * message 0 on `handler`, which writes one Bluetooth command per entry, rewrites the stored JSON
 * array and copies each value into `SettingFragment_Control.keysArr` as "tone". The static
 * `sethandler_static` updates a single position the same way and then refreshes the list through
 * `handler_static`. It depends on the static `list_data` and `handler_static` that
 * `onActivityCreated` sets, so it must not run before that.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.Textlength;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class set_param_tones extends Fragment implements View.OnClickListener {
    TextView param_tones_reply, param_tones_jian, param_tones_text, param_tones_add;
    ListView tones_listv;
    SetListview_BaseAdapter adapter;
    Activity activity;
    /**
     * Scratch value: case 0 of the handler overwrites it for each entry, so after the loop it
     * holds the last entry's offset.
     */
    int tones_num = 0;
    /**
     * Static so that `sethandler_static` can edit it; the adapter holds this same list, so
     * in-place `put` calls show up after `notifyDataSetChanged`.
     */
    static List<Map<String, Object>> list_data = new ArrayList<>();
    /**
     * Stays null until `onActivityCreated` runs; calling `sethandler_static` before then throws a
     * NullPointerException.
     */
    static Handler handler_static;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_param_tones, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        handler_static = handler;
        param_tones_reply = (TextView) activity.findViewById(R.id.param_tones_reply);
        param_tones_jian = (TextView) activity.findViewById(R.id.param_tones_jian);
        param_tones_text = (TextView) activity.findViewById(R.id.param_tones_text);
        param_tones_add = (TextView) activity.findViewById(R.id.param_tones_add);
        param_tones_reply.setOnClickListener(this);
        param_tones_jian.setOnClickListener(this);
        param_tones_add.setOnClickListener(this);

        tones_listv = (ListView) activity.findViewById(R.id.tones_listv);
        // A fresh list each time the view is created, so re-creating the fragment does not append
        // the stored entries a second time.
        list_data = new ArrayList<>();


        // Each stored element needs "key" and a "num" that `Integer.parseInt` accepts; a
        // non-numeric "num" throws `NumberFormatException` here.
        JSONArray array = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_3"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject js = array.getJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            map.put("id", Textlength.setlength(js.getString("key")));
            map.put("num", Integer.parseInt(js.getString("num")));
            list_data.add(map);
        }
        adapter = new SetListview_BaseAdapter(activity, "set_param_tones", list_data);
        tones_listv.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.param_tones_reply:
                // The returned list is ignored; "reply", "jian" and "add" change `list_data` in
                // place, and message 0 then sends and saves the result.
                getDatelist("reply");
                tones_num = 0;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_tones_jian:
                getDatelist("jian");
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_tones_add:
                getDatelist("add");
                handler.sendEmptyMessage(0);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < list_data.size(); i++) {
                        tones_num = IntegerUtil.Integer("" + list_data.get(i).get("num"));
                        // Shifts the range -50..50 to 14..114 before encoding; for example, an
                        // offset of -3 at index 2 is sent with index 2 and value 61.
                        int num = tones_num + 64;
                        String code = ConfigurationUtils.Blu_8080F035584C02 + "1B" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(num) + "F7";
                        MainActivity.BluetoothLeService_WriteValue(code);
                        JSONObject js = new JSONObject();
                        // Keys are stored 1-based, while the command uses the 0-based index `i`.
                        js.put("key", i + 1);
                        js.put("num", tones_num);
                        js.put("code", code);
                        array.add(js);
                        // `keysArr` must hold at least as many objects as `list_data`, or this
                        // lookup fails partway through the loop.
                        SettingFragment_Control.keysArr.getJSONObject(i).put("tone", tones_num);
                    }
                    // Replaces the whole stored array, so the saved order always matches the list
                    // order.
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_3", array.toJSONString());
                    Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);
                    break;
                // Refresh only; `sethandler_static` has already sent and saved the change before
                // it posts this.
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Same command format and +64 shift as case 0 of the handler, but only for one 0-based
     * `position`. It rewrites the stored entry, `list_data` and `keysArr`, then posts a refresh.
     */
    public static void sethandler_static(int position, int num) {
        String code = ConfigurationUtils.Blu_8080F035584C02 + "1B" + HexString.getHexString10_16_00(position) + HexString.getHexString10_16_00(num + 64) + "F7";
        MainActivity.BluetoothLeService_WriteValue(code);
        JSONObject js = new JSONObject();
        js.put("key", position + 1);
        js.put("num", num);
        js.put("code", code);

        JSONArray array = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_3"));
        // Removing and re-inserting at the same index keeps the array length and the order of the
        // other entries.
        array.remove(position);
        array.add(position, js);
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_3", array.toJSONString());

        list_data.get(position).put("num", num);
        SettingFragment_Control.keysArr.getJSONObject(position).put("tone", num);
        Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);
        handler_static.sendEmptyMessage(1);
    }

    /**
     * For "reply", "jian" and "add", it edits `list_data` and returns an empty list. Any other
     * value returns a new 16-entry default list and leaves `list_data` untouched.
     */
    public List<Map<String, Object>> getDatelist(String what) {
        List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
        if (what.equals("reply")) {
            for (int i = 0; i < list_data.size(); i++) {
                list_data.get(i).put("num", 0);
            }
        } else if (what.equals("jian")) {
            for (int i = 0; i < list_data.size(); i++) {
                int num = (int) list_data.get(i).get("num");//当前
                // Clamps at -50: an offset of -49 becomes -50, and -50 stays -50.
                if (num > -50) {
                    num = num - 1;
                }
                list_data.get(i).put("num", num);
            }
        } else if (what.equals("add")) {
            for (int i = 0; i < list_data.size(); i++) {
                int num = (int) list_data.get(i).get("num");//当前
                // Clamps at 50 in the same way: 49 becomes 50, and 50 stays 50.
                if (num < 50) {
                    num = num + 1;
                }
                list_data.get(i).put("num", num);
            }
        } else {
            for (int i = 1; i <= 16; i++) {
                Map<String, Object> data1 = new HashMap<String, Object>();
                // Ids 1 to 9 are stored as zero-padded Strings ("01".."09"), but 10 to 16 are
                // stored as Integers.
                if (i < 10) {
                    data1.put("id", "0" + i);
                } else {
                    data1.put("id", i);
                }
                data1.put("num", 0);
                tempList.add(data1);
            }
        }
        return tempList;
    }
}
