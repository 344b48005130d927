/*
 * Shows a dialog at the top of the screen with two grids of programmable keys for the current
 * custom key mode, and lets the user give a key a new function. Each change is sent to the
 * connected device over Bluetooth LE and saved in the stored mode list. Tapping a cell records the
 * grid (TAB) and the position (TAB_index), then opens the function picker. The picker's choice
 * comes back through the static set_select, which posts message 0 to the handler. Message 1
 * reloads both grids from the stored mode at mode_index, and set_mode changes that index before
 * posting it. handler_static is assigned in onCreate, so set_select and set_mode reach the most
 * recently created dialog and need one to exist.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

/**
 * Handles clicks on the mode and save buttons; the two grids use their own anonymous item
 * listeners.
 */
public class Set_greadpan_funcDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    /**
     * iscancelable feeds setCancelable and isBackCancelable feeds setCanceledOnTouchOutside in
     * onCreate.
     */
    private boolean iscancelable, isBackCancelable;
    GridView func_grid, func_grid_s;
    TextView func_mode, func_save;
    /**
     * list backs the first grid and list_s the second; each entry is a key object with keyId and
     * keyType, plus the display texts text_cn and text_en added by get_keysScheme_1 or
     * get_keysScheme_2.
     */
    JSONArray list = new JSONArray();
    SetJSON_BaseAdapter adapter;

    JSONArray list_s = new JSONArray();
    SetJSON_BaseAdapter adapter_s;

    /**
     * Holds the function last chosen in the picker, with id, text_cn and text_en; it is static so
     * set_select can fill it without an instance.
     */
    static JSONObject map_select = new JSONObject();
    /**
     * TAB is "1" after a tap on the first grid and "2" after a tap on the second, and message 0
     * treats any value other than "1" as the second grid; TAB_index is the tapped position.
     */
    String TAB = "";
    int TAB_index = -1;
    /**
     * Index into the stored custom mode array; it is static so set_mode can change it, and it
     * keeps its value across dialog instances.
     */
    static int mode_index = 0;
    Activity activity;

    /**
     * Maps a grid position to the key name used inside a stored scheme object: position 0 is key
     * "5", position 3 is key "6" and position 8 is key "3". With nine entries, a scheme is
     * expected to hold at most nine keys.
     */
    public static String[] keyitem = new String[]{"5", "0", "7", "6", "1", "8", "2", "4", "3"};
    /**
     * Function table keyed by keyType id, with each entry carrying text_cn and text_en; it is
     * loaded once, when the class is initialised.
     */
    public static JSONObject fun_all = Set_greadpan_funcselectActivity.get_funmode();

    public Set_greadpan_funcDialog(Context context, Activity activity, boolean iscancelable, boolean isBackCancelable) {
        super(context, R.style.dialog);
        this.context = context;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mView = LayoutInflater.from(context).inflate(R.layout.activity_set_greadpan_func, null);
        this.setContentView(mView);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);

        // Anchors the dialog at the top of the screen, full width and as tall as its content.
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Publishes this instance's handler so the static set_select and set_mode can post to it;
        // a dialog created later replaces it.
        handler_static = handler;

        func_mode = mView.findViewById(R.id.func_mode);
        func_save = mView.findViewById(R.id.func_save);
        func_grid = mView.findViewById(R.id.func_grid);
        func_grid_s = mView.findViewById(R.id.func_grid_s);

        func_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        func_grid_s.setSelector(new ColorDrawable(Color.TRANSPARENT));

        func_mode.setOnClickListener(this);
        func_save.setOnClickListener(this);

        // The adapter starts on the empty list; message 1, posted at the end of onCreate, replaces
        // both adapters with loaded data.
        adapter = new SetJSON_BaseAdapter(activity, "set_greadpan_func_item", list);
        func_grid.setAdapter(adapter);

        func_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the grid and cell that was tapped so message 0 knows where to write the
                // picked function; the picker receives the key's current keyType as ids.
                TAB = "1";
                TAB_index = position;
                JSONObject map = list.getJSONObject(position);
                String oldKeyValue = map.getString("keyType").toString();
                context.startActivity(new Intent(context, Set_greadpan_funcselectActivity.class).putExtra("ids", oldKeyValue));
            }
        });

        adapter_s = new SetJSON_BaseAdapter(activity, "set_greadpan_func_item_s", list_s);
        func_grid_s.setAdapter(adapter_s);

        func_grid_s.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TAB = "2";
                TAB_index = position;
                JSONObject map = list_s.getJSONObject(position);
                String oldKeyValue = map.getString("keyType").toString();
                // On the second grid, a cell whose keyType is "1" opens no picker and cannot be
                // changed here.
                if (!oldKeyValue.equals("1"))
                    context.startActivity(new Intent(context, Set_greadpan_funcselectActivity.class).putExtra("ids", oldKeyValue));
            }
        });
        // Loads the grids from storage only after the views and adapters exist.
        handler.sendEmptyMessage(1);
    }

    static Handler handler_static;
    /**
     * Created on the thread that builds the dialog, so both kinds of message run on that thread in
     * the order they were posted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 for the first grid: apply map_select to the tapped cell.
                    if (TAB.equals("1")) {
                        LogUtil.d("==customKeys===111111111===" + list);
                        // The first grid may hold only one key of type "1"; if one already exists
                        // and the picked id is also "1", a toast is shown and nothing changes.
                        boolean isTAB = false;
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            if (jsonObject.getString("keyType").equals("1")) {
                                SystemOtherLogUtil.setOutlog("==jjs===" + jsonObject.toJSONString());
                                isTAB = true;
                                break;
                            }
                        }
                        if (isTAB && map_select.getString("id").equals("1")) {
                            ToastUtils.showLONG(context, context.getResources().getString(R.string.select_TAB));
                            break;
                        }

                        // The list entry is updated in place, so notifyDataSetChanged is enough to
                        // refresh the first grid.
                        JSONObject jsonObject = list.getJSONObject(TAB_index);
                        jsonObject.put("keyType", map_select.getString("id"));
                        jsonObject.put("text_cn", map_select.getString("text_cn"));
                        jsonObject.put("text_en", map_select.getString("text_en"));
                        list.set(TAB_index, jsonObject);
                        adapter.notifyDataSetChanged();

                        LogUtil.d("==customKeys===2222222===" + list);

                        // After the change, the first key of type "1", if there is one, decides
                        // whether the second grid is shown; its position tab_index is also where
                        // it goes in the second grid.
                        boolean isTABt = false;
                        int tab_index = 0;
                        JSONObject js_s = new JSONObject();
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject jsonObject_s = list.getJSONObject(i);
                            if (jsonObject_s.getString("keyType").equals("1")) {
                                SystemOtherLogUtil.setOutlog("==jjs===" + jsonObject_s.toJSONString());
                                isTABt = true;
                                js_s = jsonObject_s;
                                tab_index = i;
                                break;
                            }
                        }

                        JSONObject keysScheme2 = new JSONObject();

                        if (isTABt) {
                            func_grid_s.setVisibility(View.VISIBLE);
                            JSONArray customKeys = Set_DateUtils.get_customKeys();
                            JSONObject mData = customKeys.getJSONObject(mode_index);
                            // A mode without TABKey has no second scheme stored yet, so the
                            // default second scheme is the starting layout.
                            if (!mData.containsKey("TABKey")) {
                                keysScheme2 = Set_DateUtils.getdefaultcustomKeys(context).getJSONObject("keysScheme_2");
                                list_s = get_keysScheme_2(keysScheme2);
                            } else {
                                keysScheme2 = mData.getJSONObject("keysScheme_2");
                                list_s = get_keysScheme_2(keysScheme2);
                            }

                            // The type-1 key is copied into the second scheme under its keyId and
                            // into list_s at its first-grid position; for example, a type-1 key at
                            // position 2 with keyId "4" goes to list_s[2] and to keysScheme2["4"].
                            keysScheme2.put(js_s.getString("keyId"), js_s);
                            list_s.set(tab_index, js_s);
                            adapter_s = new SetJSON_BaseAdapter(activity, "set_greadpan_func_item_s", list_s);
                            func_grid_s.setAdapter(adapter_s);
                        } else {
                            func_grid_s.setVisibility(View.INVISIBLE);
                        }

                        // The device command is the fixed prefix, then "21", then the keyId and
                        // keyType of the updated entry, each converted by
                        // HexString.getHexString10_16_00, then "F7".
                        String data1 = HexString.getHexString10_16_00(Integer.parseInt(list.getJSONObject(TAB_index).getString("keyId"))) + HexString.getHexString10_16_00(Integer.parseInt(list.getJSONObject(TAB_index).getString("keyType")));
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "21" + data1 + "F7");

                        // Saves the change: the stored entry is found through keyitem, so tapping
                        // position 3 updates key "6", whose keyValue gets the picked text_cn and
                        // whose keyType gets the picked id.
                        JSONArray customKeys = Set_DateUtils.get_customKeys();
                        customKeys.getJSONObject(mode_index).getJSONObject("keysScheme_1").getJSONObject(keyitem[TAB_index]).put("keyValue", map_select.getString("text_cn"));
                        customKeys.getJSONObject(mode_index).getJSONObject("keysScheme_1").getJSONObject(keyitem[TAB_index]).put("keyType", map_select.getString("id"));
                        // With a type-1 key, the second scheme and TABKey are stored; without one,
                        // the second scheme is emptied and TABKey removed, so the next message 1
                        // hides the second grid.
                        if (isTABt) {
                            customKeys.getJSONObject(mode_index).put("keysScheme_2", keysScheme2);
                            customKeys.getJSONObject(mode_index).put("TABKey", js_s);
                        } else {
                            customKeys.getJSONObject(mode_index).put("keysScheme_2", new JSONObject());
                            customKeys.getJSONObject(mode_index).remove("TABKey");
                        }
                        Set_DateUtils.save_customKeys(customKeys);
                        LogUtil.d("==customKeys======" + customKeys);
                    } else {
                        // Message 0 for the second grid, or for any TAB other than "1": the same
                        // check, update and save, applied to list_s and keysScheme_2.
                        SystemOtherLogUtil.setOutlog("====list_s=====" + list_s);
                        boolean isTAB = false;
                        for (int i = 0; i < list_s.size(); i++) {
                            JSONObject jsonObject = list_s.getJSONObject(i);
                            if (jsonObject.getString("keyType").equals("1")) {
                                SystemOtherLogUtil.setOutlog("==jjs====2==" + jsonObject.toJSONString());
                                isTAB = true;
                                break;
                            }
                        }
                        if (isTAB && map_select.getString("id").equals("1")) {
                            ToastUtils.showLONG(context, context.getResources().getString(R.string.select_TAB));
                            break;
                        }

                        JSONObject jsonObject = list_s.getJSONObject(TAB_index);
                        jsonObject.put("keyType", map_select.getString("id"));
                        jsonObject.put("text_cn", map_select.getString("text_cn"));
                        jsonObject.put("text_en", map_select.getString("text_en"));
                        list_s.set(TAB_index, jsonObject);
                        adapter_s = new SetJSON_BaseAdapter(activity, "set_greadpan_func_item_s", list_s);
                        func_grid_s.setAdapter(adapter_s);

                        // keys of the second scheme are addressed after the nine keys of the first
                        String data1 = HexString.getHexString10_16_00(Integer.parseInt(list_s.getJSONObject(TAB_index).getString("keyId")) + 9) + HexString.getHexString10_16_00(Integer.parseInt(list_s.getJSONObject(TAB_index).getString("keyType")));
                        // Uses the same frame as the first grid; for example, a second-scheme key
                        // with keyId 3 is sent with the address built from 12.
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "21" + data1 + "F7");
                        JSONArray customKeys = Set_DateUtils.get_customKeys();
                        // The key named keyitem[TAB_index] must already exist in the stored
                        // keysScheme_2, as it does after a type-1 key has been placed in the first
                        // grid.
                        customKeys.getJSONObject(mode_index).getJSONObject("keysScheme_2").getJSONObject(keyitem[TAB_index]).put("keyValue", map_select.getString("text_cn"));
                        customKeys.getJSONObject(mode_index).getJSONObject("keysScheme_2").getJSONObject(keyitem[TAB_index]).put("keyType", map_select.getString("id"));
                        Set_DateUtils.save_customKeys(customKeys);
                    }

                    break;

                // Message 1: rebuild both grids from the stored mode at mode_index.
                case 1:
                    JSONArray customKeys = Set_DateUtils.get_customKeys();
                    JSONObject mData = customKeys.getJSONObject(mode_index);

                    JSONObject keysScheme_1 = mData.getJSONObject("keysScheme_1");
                    JSONObject keysScheme_2 = mData.getJSONObject("keysScheme_2");
                    list = get_keysScheme_1(keysScheme_1);
                    list_s = get_keysScheme_2(keysScheme_2);

                    // When no second scheme is stored, the default one still fills list_s, but the
                    // grid is hidden.
                    if (list_s.size() <= 0) {
                        JSONObject defaultcustomKeys = Set_DateUtils.getdefaultcustomKeys(context);
                        keysScheme_2 = defaultcustomKeys.getJSONObject("keysScheme_2");
                        list_s = get_keysScheme_2(keysScheme_2);
                        func_grid_s.setVisibility(View.INVISIBLE);
                    } else {
                        func_grid_s.setVisibility(View.VISIBLE);
                    }

                    adapter = new SetJSON_BaseAdapter(activity, "set_greadpan_func_item", list);
                    func_grid.setAdapter(adapter);

                    adapter_s = new SetJSON_BaseAdapter(activity, "set_greadpan_func_item_s", list_s);
                    func_grid_s.setAdapter(adapter_s);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.func_mode:
                // The mode picker gets the current mode_index; set_mode is the static entry point
                // that changes the index and reloads the grids.
                context.startActivity(new Intent(context, Set_greadpan_funcmodeActivity.class).putExtra("index", mode_index));
                break;

            case R.id.func_save:
                // At most eight modes can be stored: with eight or more already saved, saving is
                // refused with a toast.
                if (Set_DateUtils.get_customKeys().size() >= 8) {
                    ToastUtils.showLONG(context, context.getResources().getString(R.string.save_funmode_8));
                } else {
                    JSONObject keysScheme_1 = new JSONObject();
                    JSONObject TABKey = new JSONObject();
                    // addAll copies the entry references, so the text fields removed below are
                    // also removed from the grid entries; the message 1 posted at the end rebuilds
                    // them from storage.
                    JSONArray list1 = new JSONArray();
                    list1.addAll(list);
                    JSONArray list1_s = new JSONArray();
                    list1_s.addAll(list_s);
                    boolean isTAB = false;
                    // Each position becomes an entry named by keyitem, and TABKey ends up as the
                    // last entry of type "1".
                    for (int i = 0; i < list1.size(); i++) {
                        JSONObject jsonObject = list1.getJSONObject(i);
                        jsonObject.remove("text_cn");
                        jsonObject.remove("text_en");
                        keysScheme_1.put(keyitem[i], jsonObject);
                        if (jsonObject.getString("keyType").equals("1")) {
                            TABKey = jsonObject;
                            isTAB = true;
                        }
                    }
                    JSONObject keysScheme_2 = new JSONObject();
                    // The second scheme is filled only when the first holds a type-1 key;
                    // otherwise it stays empty.
                    if (isTAB)
                        for (int i = 0; i < list1_s.size(); i++) {
                            JSONObject jsonObject = list1_s.getJSONObject(i);
                            jsonObject.remove("text_cn");
                            jsonObject.remove("text_en");
                            keysScheme_2.put(keyitem[i], jsonObject);
                        }
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("isCustom", true);
                    itemObject.put("keysScheme_1", keysScheme_1);
                    itemObject.put("keysScheme_2", keysScheme_2);
                    // mid is "custom_" followed by the current mode count and then "1" as text, so
                    // three stored modes give "custom_31".
                    itemObject.put("mid", "custom_" + Set_DateUtils.get_customKeys().size() + "1");
                    if (isTAB)
                        itemObject.put("TABKey", TABKey);
                    // The assembled mode goes to Set_fundome_Dialog, and the reload posted next
                    // runs after this click handler returns.
                    new Set_fundome_Dialog(context, itemObject).show();
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }

    /**
     * Entry point for the function picker: stores the choice and posts message 0, which applies it
     * to the cell recorded in TAB and TAB_index.
     */
    public static void set_select(JSONObject map_select) {
        Set_greadpan_funcDialog.map_select = new JSONObject();
        Set_greadpan_funcDialog.map_select = map_select;
        handler_static.sendEmptyMessage(0);
    }

    /**
     * Switches the mode being shown and posts message 1 to reload both grids for it.
     */
    public static void set_mode(int index, JSONObject mData) {
        mode_index = index;
        handler_static.sendEmptyMessage(1);
    }

    /**
     * Turns a stored scheme object into grid order: entry i is the key named keyitem[i], with
     * text_cn and text_en copied from fun_all using its keyType. Missing or empty keys are
     * skipped, which moves later entries to lower positions.
     */
    public static JSONArray get_keysScheme_1(JSONObject keysScheme_1) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < keysScheme_1.size(); i++) {
            JSONObject map = keysScheme_1.getJSONObject(keyitem[i]);
            if (map != null && map.size() > 0) {
                String oldKeyValue = map.getString("keyType");
                JSONObject js = fun_all.getJSONObject(oldKeyValue);
                map.put("text_cn", js.getString("text_cn"));
                map.put("text_en", js.getString("text_en"));
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Does the same conversion for the second scheme, and returns an empty list when the scheme
     * object is null or empty.
     */
    public static JSONArray get_keysScheme_2(JSONObject keysScheme_2) {
        JSONArray list = new JSONArray();
        SystemOtherLogUtil.setOutlog("===keysScheme_2====" + keysScheme_2);

        if (keysScheme_2 != null && keysScheme_2.size() > 0) {
            for (int i = 0; i < keysScheme_2.size(); i++) {
                JSONObject map = keysScheme_2.getJSONObject(keyitem[i]);
                if (map != null && map.size() > 0) {
                    String oldKeyValue = map.getString("keyType");
                    JSONObject js = fun_all.getJSONObject(oldKeyValue);
                    map.put("text_cn", js.getString("text_cn"));
                    map.put("text_en", js.getString("text_en"));
                    list.add(map);
                }
            }
        }
        return list;
    }

}
