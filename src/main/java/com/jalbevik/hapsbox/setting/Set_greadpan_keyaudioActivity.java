/*
 * Lists the timbres returned by Set_DateUtils.get_timbreArray and applies one by sending a
 * Bluetooth command and passing the entry to Set_greadpan_keyTopDialog.set_audio. The list and the
 * selected index are static, so static helpers called from other screens share state with the open
 * activity. Work runs through the handler: message 0 reloads and redraws the list, message 1
 * resets to the first entry after a deletion, and message 2 applies the selected entry.
 * set_audio_jian_add and set_audio_mid apply an entry directly and store its index and mid in
 * SettingFragment_Control.periInfo.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.SampleApplicationLike;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

public class Set_greadpan_keyaudioActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView audio_back;
    TextView audio_add;
    ListView audio_listv;
    View audio_no;
    JsSet_BaseAdapter adapter;
    /**
     * Set in onCreate so the static set_refresh, set_detele and set_update can reach the live
     * handler; they do nothing while it is still null.
     */
    static Handler handler_static;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_keyaudio);
        handler_static = handler;
        audio_back = (ImageView) findViewById(R.id.audio_back);
        audio_add = (TextView) findViewById(R.id.audio_add);
        audio_no = findViewById(R.id.audio_no);
        audio_listv = (ListView) findViewById(R.id.audio_listv);
        audio_back.setOnClickListener(this);
        audio_add.setOnClickListener(this);
        // Starts from the timbre index saved in periInfo, so the stored selection is shown on
        // entry.
        select_audio_index = SettingFragment_Control.periInfo.getInteger("timbreIndex");
        // Message 0, posted at the end of onCreate, replaces this adapter with one built over
        // freshly loaded data.
        adapter = new JsSet_BaseAdapter(this, "Set_greadpan_keyaudioActivity", list_data);
        audio_listv.setAdapter(adapter);
        audio_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is applied through message 2, which still runs after finish; that branch
                // touches none of this screen's views.
                select_audio_index = position;
                handler.sendEmptyMessage(2);
                finish();
            }
        });

        handler.sendEmptyMessage(0);


    }

    public static int select_audio_index = 0;
    static JSONArray list_data = new JSONArray();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SystemOtherLogUtil.setOutlog("====list_data==1=");
                    // The old array is emptied before the reference is replaced, so anything still
                    // holding the old array sees no rows.
                    list_data.clear();
                    list_data = Set_DateUtils.get_timbreArray();
                    // An index past the end, for example 5 after the list shrank to 3 entries, is
                    // reset to 0 and saved back to periInfo.
                    if (select_audio_index >= list_data.size()) {
                        SystemOtherLogUtil.setOutlog("====list_data==1s=");
                        select_audio_index = 0;
                        SettingFragment_Control.periInfo.put("timbreIndex", select_audio_index);
                        Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                    }
                    SystemOtherLogUtil.setOutlog("====list_data==3=" + list_data);
                    SystemOtherLogUtil.setOutlog("====list_data==4=" + select_audio_index);
                    SystemOtherLogUtil.setOutlog("====list_data==4=" + select_audio_index);


                    // An empty list shows the audio_no view in place of the list.
                    if (list_data.size() <= 0) {
                        audio_no.setVisibility(View.VISIBLE);
                        audio_listv.setVisibility(View.GONE);
                    } else {
                        audio_no.setVisibility(View.GONE);
                        audio_listv.setVisibility(View.VISIBLE);
                        adapter = new JsSet_BaseAdapter(Set_greadpan_keyaudioActivity.this, "Set_greadpan_keyaudioActivity", list_data);
                        audio_listv.setAdapter(adapter);
                        audio_listv.setSelection(select_audio_index);
                    }
                    // up_index stays -1 until set_update is called, so this resend happens only
                    // after set_update names the index that is currently selected.
                    if (up_index == select_audio_index) {
                        handler_static.sendEmptyMessage(2);
                    }
                    // The flag starts true and the loop never runs on an empty list, so an empty
                    // list also clears both stored key arrays.
                    boolean isCustoms = true;
                    for (int i = 0; i < list_data.size(); i++) {
                        if (!list_data.getJSONObject(i).getBoolean("isCustom")) {
                            isCustoms = false;
                            break;
                        }
                    }
                    SystemOtherLogUtil.setOutlog("===isCustoms===" + isCustoms);
                    if (isCustoms) {
                        //如果都是自定义数据，全删，
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("P_keysArr", new JSONArray().toJSONString());
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("keysArs", new JSONArray().toJSONString());
                        // Reloads the shared key list from the preferences that were just emptied.
                        SettingFragment_Control.keysArr = Set_DateUtils.get_keysArs();
                    }
                    break;
                case 1:
                    //删除刷新
                    SystemOtherLogUtil.setOutlog("======select_audio_index=====11=====");
                    // A deletion falls back to the first entry. Message 0 is queued before message
                    // 2, so the list is reloaded before that entry is applied.
                    select_audio_index = 0;
                    SettingFragment_Control.periInfo.put("timbreIndex", select_audio_index);
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(2);
                    break;
                case 2:
                    // With no entries there is nothing to apply, so no command is sent.
                    if (list_data.size() <= 0) {
                        break;
                    }

                    String mName = "";
                    // Outside the "cn" country build the English name is used, with mName as the
                    // fallback when name_en is empty.
                    if (ConfigurationUtils.version_country.equals("cn")) {
                        mName = list_data.getJSONObject(select_audio_index).getString("mName");
                    } else {
                        mName = list_data.getJSONObject(select_audio_index).getString("name_en");
                        if (IsnullUtilst.getnull(mName).equals("")) {
                            mName = list_data.getJSONObject(select_audio_index).getString("mName");
                        }
                    }
                        String mid = list_data.getJSONObject(select_audio_index).getString("mid");
                    if (list_data.getJSONObject(select_audio_index).getBoolean("isCustom")) {
                        SystemOtherLogUtil.setOutlog("====EEDD=====" + select_audio_index);
                        // Custom entries carry their number in mid. The command uses the absolute
                        // value minus one, so a mid of "-3" gives 2, which
                        // HexString.getHexString10_16_00 formats between the "2901" and "F7"
                        // parts. Other entries send the fixed "290000F7" suffix.
                        int changeNumber = IntegerUtil.Integer(list_data.getJSONObject(select_audio_index).getString("mid"));
                        changeNumber = Math.abs(changeNumber) - 1;
                        SystemOtherLogUtil.setOutlog("====EEDD=====" + changeNumber);
                        String send_8080F035584C02 = ConfigurationUtils.Blu_8080F035584C02 + "2901" + HexString.getHexString10_16_00(changeNumber) + "F7";
                        MainActivity.BluetoothLeService_WriteValue(send_8080F035584C02);
                    } else {
                        String send_8080F035584C02 = ConfigurationUtils.Blu_8080F035584C02 + "290000F7";
                        MainActivity.BluetoothLeService_WriteValue(send_8080F035584C02);
                    }
                    Set_greadpan_keyTopDialog.set_audio(mName, list_data.getJSONObject(select_audio_index), select_audio_index, true);
                    break;
                case 3:
                    JSONArray ss = Set_DateUtils.get_timbreArray();
                    break;
            }
        }
    };
    static int up_index = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_back:
                finish();
                break;
            case R.id.audio_add:
                // Only entries whose isCustom is false count toward the limit of 10. At 10 or
                // more, a message is shown instead of opening the tone screen with type "top".
                int num = 0;
                for (int i = 0; i < list_data.size(); i++) {
                    if (!list_data.getJSONObject(i).getBoolean("isCustom")) {
                        num += 1;
                    }
                }
                if (num >= 10) {
                    ToastUtils.showLONG(this, getResources().getString(R.string.audio_num_10));
                } else {
                    startActivity(new Intent(this, Set_greadpan_keytoneActivity.class).putExtra("type", "top"));
                }
                break;
        }
    }

    public static void set_refresh() {
        if (handler_static != null) {
            handler_static.sendEmptyMessage(0);
        }
    }

    public static void set_detele() {
        if (handler_static != null) {
            handler_static.sendEmptyMessage(1);
        }
    }

    public static void set_update(int up) {
        up_index = up;
        if (handler_static != null) {
            handler_static.sendEmptyMessage(0);
        }
    }

    /**
     * Applies an entry without the list screen. "jian" steps back and "add" steps forward within
     * the list bounds, "save" keeps the stored index, and "saves" picks the last entry. Any other
     * text is parsed as an index.
     */
    public static void set_audio_jian_add(String type) {
        int index = SettingFragment_Control.periInfo.getInteger("timbreIndex");
        JSONArray listd = Set_DateUtils.get_timbreArray();
        if (type.equals("jian") && index > 0) {
            index = index - 1;
        } else if (type.equals("add") && index < listd.size() - 1) {
            index = index + 1;
        } else if (type.equals("save")) {
            // keeps the current index
        } else if (type.equals("saves")) {
            index = listd.size() - 1;
        } else {
            index = IntegerUtil.Integer(type);
        }
        JSONObject data = listd.getJSONObject(index);
        String mid = data.getString("mid");
        if (data.getBoolean("isCustom")) {
            int changeNumber = Math.abs(IntegerUtil.Integer(mid)) - 1;
            String send_8080F035584C02 = ConfigurationUtils.Blu_8080F035584C02 + "2901" + HexString.getHexString10_16_00(changeNumber) + "F7";
            MainActivity.BluetoothLeService_WriteValue(send_8080F035584C02);
        } else {
            String send_8080F035584C02 = ConfigurationUtils.Blu_8080F035584C02 + "290000F7";
            MainActivity.BluetoothLeService_WriteValue(send_8080F035584C02);
        }
        String mName = "";
        if (ConfigurationUtils.version_country.equals("cn")) {
            mName = data.getString("mName");
        } else {
            mName = data.getString("name_en");
            if (IsnullUtilst.getnull(mName).equals("")) {
                mName = data.getString("mName");
            }
        }
        // Stores the local index worked out above.
        SettingFragment_Control.periInfo.put("timbreIndex", index);
        // The mid is stored with the index, so both name the entry that was applied.
        SettingFragment_Control.periInfo.put("timbreType", mid);
        Set_greadpan_keyTopDialog.set_audio(mName, data, index, true);
    }

    /**
     * Applies the first entry in the timbre list whose mid matches. A mid above num, the size of
     * setdata_listdata_allsize less three, becomes a negative custom mid: with num 20, "23"
     * becomes "-3", which later gives a change number of 2. When no entry matches, nothing is sent
     * or stored.
     */
    public static void set_audio_mid(String mid) {
        int num = Set_DateUtils.setdata_listdata_allsize(SampleApplicationLike.getContext()).size() - 3;
        SystemOtherLogUtil.setOutlog("====listd.size=====" + num + "===========" + mid);
        if (IntegerUtil.Integer(mid) > num) {
            mid = (num - IntegerUtil.Integer(mid)) + "";
        }
        SystemOtherLogUtil.setOutlog("======mid===" + mid);
        JSONArray listd = Set_DateUtils.get_timbreArray();
        for (int i = 0; i < listd.size(); i++) {
            JSONObject data = listd.getJSONObject(i);
            if (data.getString("mid").equals(mid)) {
                if (data.getBoolean("isCustom")) {
                    int changeNumber = Math.abs(IntegerUtil.Integer(mid)) - 1;

                    String send_8080F035584C02 = ConfigurationUtils.Blu_8080F035584C02 + "2901" + HexString.getHexString10_16_00(changeNumber) + "F7";
                    MainActivity.BluetoothLeService_WriteValue(send_8080F035584C02);
                } else {
                    String send_8080F035584C02 = ConfigurationUtils.Blu_8080F035584C02 + "290000F7";
                    MainActivity.BluetoothLeService_WriteValue(send_8080F035584C02);
                }

                String mName = "";
                if (ConfigurationUtils.version_country.equals("cn")) {
                    mName = data.getString("mName");
                } else {
                    mName = data.getString("name_en");
                    if (IsnullUtilst.getnull(mName).equals("")) {
                        mName = data.getString("mName");
                    }
                }

                // Here the stored index is the position found by the search, and set_audio
                // receives false instead of true.
                SettingFragment_Control.periInfo.put("timbreIndex", i);
                SettingFragment_Control.periInfo.put("timbreType", mid);

                Set_greadpan_keyTopDialog.set_audio(mName, data, i, false);
                break;
            }
        }
    }

}
