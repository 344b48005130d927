/*
 * Lets the user choose how the pad lights are colored and sends that choice to the device over
 * Bluetooth. The field index holds the mode: 0 is one color for every pad, 1 looks up a color per
 * key in a pitch table, and 2 gives each pad its own color from an editable list. Clicks and the
 * color dialog only change state and post messages. The handler then redraws the mode headers,
 * writes the JSON stored under setparam_9 and the shared SettingFragment_Control data, and sends
 * red, green and blue commands for the affected pads. The static index_select, colors and
 * handler_static link the static set_color entry point to the live fragment.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.Textlength;
import com.jalbevik.hapsbox.view.MyListView;
import com.mysiga.lib.view.CircleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @discription 打击垫灯光样式设置
 * @importance 通过点击不同的View,切换不同的界面,设置不同的灯光样式
 */
public class set_param_padcolor extends Fragment implements View.OnClickListener {
    RelativeLayout param_color_matic, param_color_high, param_color_diy;
    /**
     * Row of the custom list being edited, or -1 when dialog picks belong to the single color. It
     * is static so set_color can read it, and it decides both whether colors changes and which
     * branch of message 1 runs.
     */
    static int index_select = -1;
    /**
     * The handler of the last fragment to run onActivityCreated, kept so set_color can post to it
     * without an instance. It stays null until then.
     */
    static Handler handler_static;
    /**
     * The single color as packed ARGB. The default 0xFFFA0000 gives red 250, green 0 and blue 0,
     * but onActivityCreated replaces it with the stored value.
     */
    static int colors = 0xFFFA0000;
    /**
     * Current mode: 0 is single color, 1 is pitch-based, 2 is the per-pad list. Message 0 reads it
     * to choose the highlighted header, the list visibility and which send message follows.
     */
    int index = 0;
    /**
     * One map per stored pad color, with keys id, R, G, B and color. Row positions match the
     * indexes of the stored array, the code array and keysArr, which messages 1 and 4 rely on.
     */
    List<Map<String, Object>> list_data = new ArrayList<>();
    SetListview_BaseAdapter adapter;
    MyListView param_color_listv;
    Set_color_Dialog dialog;
    Activity activity;
    LinearLayout param_color_matic_lin;
    CircleTextView param_color_matic_color;
    TextView param_color_matic_r, param_color_matic_g, param_color_matic_b;
    ImageView param_color_matic_img, param_color_high_img, param_color_diy_img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are later found through the activity rather than this returned view, so they can
        // be reached only once this layout is attached.
        return inflater.inflate(R.layout.set_param_padcolor, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Publishes this instance's handler for set_color; if several instances run this, the last
        // one wins.
        handler_static = handler;
        param_color_matic = (RelativeLayout) activity.findViewById(R.id.param_color_matic);
        param_color_matic_lin = (LinearLayout) activity.findViewById(R.id.param_color_matic_lin);
        param_color_matic_color = (CircleTextView) activity.findViewById(R.id.param_color_matic_color);
        param_color_matic_r = (TextView) activity.findViewById(R.id.param_color_matic_r);
        param_color_matic_g = (TextView) activity.findViewById(R.id.param_color_matic_g);
        param_color_matic_b = (TextView) activity.findViewById(R.id.param_color_matic_b);
        param_color_matic_img = (ImageView) activity.findViewById(R.id.param_color_matic_img);
        param_color_high = (RelativeLayout) activity.findViewById(R.id.param_color_high);
        param_color_high_img = (ImageView) activity.findViewById(R.id.param_color_high_img);
        param_color_diy = (RelativeLayout) activity.findViewById(R.id.param_color_diy);
        param_color_diy_img = (ImageView) activity.findViewById(R.id.param_color_diy_img);
        param_color_listv = (MyListView) activity.findViewById(R.id.param_color_listv);
        // Starts hidden; message 0 shows it only in mode 2.
        param_color_listv.setVisibility(View.GONE);
        param_color_matic_lin.setOnClickListener(this);
        param_color_matic_img.setOnClickListener(this);
        param_color_high.setOnClickListener(this);
        param_color_diy.setOnClickListener(this);
        // One dialog serves both the single color and the list rows; what a pick means depends on
        // index_select at that moment.
        dialog = new Set_color_Dialog(activity);
        //进入app时，默认获取灯光样式
        JSONObject periInfo_str = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_9"));
        index = periInfo_str.getInteger("lightColorType");
        colors = periInfo_str.getJSONObject("color").getInteger("color");
        // The message is queued and handled after this method returns, so list_data and the
        // adapter built below are ready when message 0 goes on to message 4 in mode 2.
        handler.sendEmptyMessage(0);
        JSONArray array = periInfo_str.getJSONArray("array");
        for (int i = 0; i < array.size(); i++) {
            JSONObject pad_color = array.getJSONObject(i);
            Map<String, Object> listem = new HashMap<>();
            // The shown number is 1-based (row 0 shows from "1") and passed through
            // Textlength.setlength. Positions used elsewhere stay 0-based.
            listem.put("id", Textlength.setlength((i + 1) + ""));
            listem.put("R", pad_color.getInteger("R"));
            listem.put("G", pad_color.getInteger("G"));
            listem.put("B", pad_color.getInteger("B"));
            listem.put("color", pad_color.getInteger("color"));
            list_data.add(listem);
        }
        adapter = new SetListview_BaseAdapter(activity, "set_param_padcolor", list_data);
        param_color_listv.setAdapter(adapter);
        param_color_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row so the next dialog pick updates this pad instead of the single
                // color.
                index_select = position;
                // The map stores the color as an Object, so it is turned to text and parsed back
                // to an int to preload the dialog.
                dialog.set_color(Integer.parseInt(list_data.get(position).get("color") + ""));
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.param_color_matic_img://选中单色
                // Clears the row selection so later dialog picks change the single color.
                index_select = -1;//颜色单选
                index = 0;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_color_matic_lin://点击弹出颜色选择
                // The single-color swatch opens the picker only while single mode is active; in
                // the other modes taps here do nothing.
                if (index == 0) {
                    dialog.set_color(colors);
                    dialog.show();
                }
                break;
            case R.id.param_color_high://律动效果(和弦)
                index = 1;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_color_diy://自定义颜色
                index = 2;
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment. Messages posted from inside a case are queued behind the current one, not run
     * inline.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://切换灯光样式头
                    // All three headers are reset to the unselected image first, so only the
                    // active mode's header ends with blue6a.
                    param_color_matic_img.setImageResource(R.drawable.view_radius_blue54);
                    param_color_high_img.setImageResource(R.drawable.view_radius_blue54);
                    param_color_diy_img.setImageResource(R.drawable.view_radius_blue54);
                    if (index == 0) {
                        param_color_matic_img.setImageResource(R.drawable.view_radius_blue6a);
                        param_color_listv.setVisibility(View.GONE);
                        param_color_matic_color.setCircleBackgroundColor(colors);
                        param_color_matic_r.setText("R：" + Color.red(colors));
                        param_color_matic_g.setText("G：" + Color.green(colors));
                        param_color_matic_b.setText("B：" + Color.blue(colors));
                        // Mode 0 ends by resending the single color to every pad through message
                        // 3.
                        handler.sendEmptyMessage(3);
                    } else if (index == 1) {
                        // Closes any open picker when leaving single mode.
                        if (dialog.isShowing()) dialog.dismiss();
                        param_color_high_img.setImageResource(R.drawable.view_radius_blue6a);
                        param_color_listv.setVisibility(View.GONE);
                        // Message 11 is queued before 2 (or 4), so the single-color display turns
                        // grey before the pad commands go out.
                        handler.sendEmptyMessage(11);
                        handler.sendEmptyMessage(2);
                    } else if (index == 2) {
                        if (dialog.isShowing()) dialog.dismiss();
                        param_color_diy_img.setImageResource(R.drawable.view_radius_blue6a);
                        param_color_listv.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(11);
                        handler.sendEmptyMessage(4);
                    }
                    //保存灯光样式
                    JSONObject periInfo_2 = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_9"));
                    periInfo_2.put("lightColorType", index);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_9", periInfo_2.toJSONString());
                    SettingFragment_Control.periInfo.put("lightColorType", index);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                    break;
                case 1://设置列表颜色
                    // In this branch set_color has already written the pick into the static
                    // colors, so msg.arg1 is not read. The swatch and R/G/B labels are refreshed
                    // and the color object in setparam_9 is replaced.
                    if (index_select == -1) {
                        SystemOtherLogUtil.setOutlog("=====colors======="+colors);
                        param_color_matic_color.setCircleBackgroundColor(colors);
                        param_color_matic_r.setText("R：" + Color.red(colors));
                        param_color_matic_g.setText("G：" + Color.green(colors));
                        param_color_matic_b.setText("B：" + Color.blue(colors));
                        JSONObject color = new JSONObject();
                        color.put("R", Color.red(colors));
                        color.put("G", Color.green(colors));
                        color.put("B", Color.blue(colors));
                        color.put("color", colors);
                        JSONObject periInfo_3 = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_9"));
                        periInfo_3.put("color", color);
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_9", periInfo_3.toJSONString());
                        // Message 3 then pushes the new single color to every pad and saves it in
                        // periInfo.
                        handler.sendEmptyMessage(3);
                    } else {
                        // This local colors hides the static field, so the single color stays as saved.
                        int colors = msg.arg1;
                        list_data.get(index_select).put("color", colors);
                        list_data.get(index_select).put("R", Color.red(colors));
                        list_data.get(index_select).put("G", Color.green(colors));
                        list_data.get(index_select).put("B", Color.blue(colors));
                        adapter.notifyDataSetChanged();
                        //保存颜色列表
                        JSONObject param_9 = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_9"));
                        JSONObject pad_color = new JSONObject();
                        pad_color.put("R", Color.red(colors));
                        pad_color.put("G", Color.green(colors));
                        pad_color.put("B", Color.blue(colors));
                        pad_color.put("color", colors);
                        // Removing and then adding at the same index replaces the entry in place.
                        // This keeps the array aligned with list_data and keysArr.
                        param_9.getJSONArray("array").remove(index_select);
                        param_9.getJSONArray("array").add(index_select, pad_color);
                        JSONObject object_2 = new JSONObject();
                        // The opcode depends on whether the channel is at most 127: red uses 15 or
                        // 16, green 17 or 18, blue 19 or 1A. For example, red 200 gives 16 and red
                        // 100 gives 15. Each command is ConfigurationUtils.Blu_8080F035584C02, the
                        // opcode, then the pad index and value as formatted by
                        // HexString.getHexString10_16_00, ending in F7.
                        String sr = Color.red(colors) <= 127 ? "15" : "16";
                        String s_r = ConfigurationUtils.Blu_8080F035584C02 + sr + HexString.getHexString10_16_00(index_select) + HexString.getHexString10_16_00(Color.red(colors)) + "F7";
                        MainActivity.BluetoothLeService_WriteValue(s_r);//R颜色
                        // The three command strings are also stored under code at the same index,
                        // replacing that pad's previous entry.
                        object_2.put("R", s_r);
                        String sg = Color.green(colors) <= 127 ? "17" : "18";
                        String s_g = ConfigurationUtils.Blu_8080F035584C02 + sg + HexString.getHexString10_16_00(index_select) + HexString.getHexString10_16_00(Color.green(colors)) + "F7";
                        MainActivity.BluetoothLeService_WriteValue(s_g);//G颜色
                        object_2.put("G", s_g);
                        String sb = Color.blue(colors) <= 127 ? "19" : "1A";
                        String s_b = ConfigurationUtils.Blu_8080F035584C02 + sb + HexString.getHexString10_16_00(index_select) + HexString.getHexString10_16_00(Color.blue(colors)) + "F7";
                        MainActivity.BluetoothLeService_WriteValue(s_b);//B颜色
                        object_2.put("B", s_b);
                        param_9.getJSONArray("code").remove(index_select);
                        param_9.getJSONArray("code").add(index_select, object_2);
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_9", param_9.toJSONString());

                        // keysArr shares the row index, so the same pad's red, green and blue are
                        // updated in the shared pad list before it is saved.
                        SettingFragment_Control.keysArr.getJSONObject(index_select).put("red", Color.red(colors));
                        SettingFragment_Control.keysArr.getJSONObject(index_select).put("green", Color.green(colors));
                        SettingFragment_Control.keysArr.getJSONObject(index_select).put("blue", Color.blue(colors));
                        Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);//保存打击垫配置列表改变RGB值
                    }
                    break;
                case 2://律动灯
                    // Each key is looked up by keyName, keySup and keySub joined and upper-cased.
                    // Pads whose key is absent from the pitch table get no command.
                    JSONObject pitchcolor = Set_DateUtils.get_pitchcolor(activity);
                    for (int i = 0; i < SettingFragment_Control.keysArr.size(); i++) {
                        JSONObject json = SettingFragment_Control.keysArr.getJSONObject(i);
                        String key = (json.getString("keyName") + json.getString("keySup") + json.getString("keySub")).toUpperCase();
                        if (pitchcolor.containsKey(key)) {
                            // rgb holds three space-separated numbers. For "255 0 128", red 255
                            // gives opcode 16, green 0 gives 17 and blue 128 gives 1A. The pad
                            // index sent is the position i in keysArr.
                            String[] colors_str = pitchcolor.getJSONObject(key).getString("rgb").split(" ");
                            int red = IntegerUtil.Integer(colors_str[0]);
                            int green = IntegerUtil.Integer(colors_str[1]);
                            int blue = IntegerUtil.Integer(colors_str[2]);
                            String r = red > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "16" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(red) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "15" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(red) + "F7";
                            String g = green > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "18" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(green) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "17" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(green) + "F7";
                            String b = blue > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "1A" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(blue) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "19" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(blue) + "F7";
                            MainActivity.BluetoothLeService_WriteValue(r);
                            MainActivity.BluetoothLeService_WriteValue(g);
                            MainActivity.BluetoothLeService_WriteValue(b);
                        }
                    }
                    break;
                case 3: {//设置单个值
                    // Reads the static colors, so it sends whatever set_color or onActivityCreated
                    // last stored.
                    SystemOtherLogUtil.setOutlog("===单色===="+colors);
                    int red = Color.red(colors);
                    int green = Color.green(colors);
                    int blue = Color.blue(colors);
                    SettingFragment_Control.periInfo.put("red", red);
                    SettingFragment_Control.periInfo.put("green", green);
                    SettingFragment_Control.periInfo.put("blue", blue);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);//保存当前灯光颜色
                    // The same color goes to every pad index from 0 to keysArr.size()-1, as three
                    // commands per pad.
                    for (int i = 0; i < SettingFragment_Control.keysArr.size(); i++) {
                        String r = red > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "16" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(red) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "15" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(red) + "F7";
                        String g = green > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "18" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(green) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "17" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(green) + "F7";
                        String b = blue > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "1A" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(blue) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "19" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(blue) + "F7";
                        MainActivity.BluetoothLeService_WriteValue(r);
                        MainActivity.BluetoothLeService_WriteValue(g);
                        MainActivity.BluetoothLeService_WriteValue(b);
                    }
                    break;
                }
                case 4://设置列表颜色
                    // The loop is bounded by keysArr but reads rows from list_data, so list_data
                    // needs at least as many rows as keysArr. Each row's color is parsed back from
                    // text, as in the item click.
                    for (int i = 0; i < SettingFragment_Control.keysArr.size(); i++) {
                        int colors = IntegerUtil.Integer(list_data.get(i).get("color") + "");
                        int red = Color.red(colors);
                        int green = Color.green(colors);
                        int blue = Color.blue(colors);
                        String r = red > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "16" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(red) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "15" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(red) + "F7";
                        String g = green > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "18" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(green) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "17" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(green) + "F7";
                        String b = blue > 127 ? ConfigurationUtils.Blu_8080F035584C02 + "1A" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(blue) + "F7" : ConfigurationUtils.Blu_8080F035584C02 + "19" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(blue) + "F7";
                        MainActivity.BluetoothLeService_WriteValue(r);
                        MainActivity.BluetoothLeService_WriteValue(g);
                        MainActivity.BluetoothLeService_WriteValue(b);
                    }
                    break;
                case 11://单色显示置灰
                    // Color.GRAY is 0xFF888888, so each label shows 136. Only the display turns
                    // grey; the static colors is left alone, so returning to mode 0 shows the
                    // saved color again.
                    param_color_matic_color.setCircleBackgroundColor(Color.GRAY);
                    param_color_matic_r.setText("R：" + Color.red(Color.GRAY));
                    param_color_matic_g.setText("G：" + Color.green(Color.GRAY));
                    param_color_matic_b.setText("B：" + Color.blue(Color.GRAY));
                    break;
            }
        }
    };

    /**
     * The color dialog calls this static entry point. It stores the single color only when no row
     * is selected, and posts message 1 carrying the picked color, so the work runs on the handler
     * of the most recently created fragment. It needs
     * onActivityCreated to have run first, or handler_static is still null.
     */
    public static void set_color(int colors_select) {
        SystemOtherLogUtil.setOutlog("=====eee====="+index_select);
        if (index_select == -1) colors = colors_select;
        // arg1 carries the pick for the list-row branch. The single-color branch ignores it and
        // uses colors as set on the line above.
        handler_static.sendMessage(handler_static.obtainMessage(1, colors_select, 0));
    }
}
