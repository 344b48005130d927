/*
 * Shows and edits the settings of one pad as a bottom sheet. The pad is the JSON object at index
 * pad_index in SettingFragment_Control.keysArr, and its settings are timbre, key name, register,
 * chord/accompaniment or cadence, volume, tenuto, force and turn-round. setpad_index loads a pad
 * and posts message 10 to the Handler, whose cases fill the views and chain more messages (10 → 0
 * and 1 → 11 → 14, plus 99 for the force/in-situ rows). Clicks and the static set_* methods,
 * called from picker screens, write into keysArr, usually mirror to pads in
 * SettingFragment_Control.multi_select_list, and send hex strings through
 * MainActivity.BluetoothLeService_WriteValue. Most state is static and reached through
 * handler_static, so onCreate must have run first.
 */
package com.jalbevik.hapsbox.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData_tos;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.SetSpeed_Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Set_greadpan_keyBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * Passed to setCancelable in onCreate, so it decides whether the back key can close the sheet.
     */
    private boolean iscancelable;

    /**
     * Passed to setCanceledOnTouchOutside in onCreate, so it decides whether a touch outside the
     * sheet closes it.
     */
    private boolean isBackCancelable;

    /**
     * Static so the static setters can read resources and load lookup lists. Every constructor
     * call overwrites it, so all static methods use the context of the newest dialog.
     */
    private static Context context;
    LinearLayout set_key_bottom_chord_lin;
    TextView set_key_bottom_chord_d, set_key_bottom_chord_h;
    LinearLayout set_key_bottom_lin1, set_key_bottom_lin2, set_key_bottom_lin3;
    LinearLayout set_key_bottom_efforts_lin, set_key_bottom_efforts;
    TextView set_key_bottom_efforts_text;
    LinearLayout set_key_bottom_insitu_lin, set_key_bottom_insitu;
    ImageView set_key_bottom_insitu_jian, set_key_bottom_insitu_add;
    static TextView set_key_bottom_insitu_text;

    LinearLayout set_key_audiogen, set_key_bottom_rollcall, set_key_bottom_register;
    ImageView set_key_audiogen_jian, set_key_audiogen_add, set_key_bottom_rollcall_jian, set_key_bottom_rollcall_add,
            set_key_bottom_register_jian, set_key_bottom_register_add;
    TextView set_key_bottom_rollcall_texts, set_key_audiogen_text, set_key_bottom_rollcall_text, set_key_bottom_register_text;
    /**
     * Chord-type list that message 3 indexes by the chord's typeId. The "name" of the chosen entry
     * is appended to the key name to build the chord label. It is filled once, when the dialog
     * object is built.
     */
    List<Map<String, Object>> listdata_Mm = Set_greadpan_keyrollcallActivity.listdata2();

    TextView set_key_bottom_chord_text;

    LinearLayout set_key_bottom_chord, set_key_bottom_accom, set_key_bottom_cadence;
    TextView set_key_bottom_accom_text;
    static TextView set_key_cadence_text;
    ImageView set_key_cadence_jian, set_key_cadence_add;
    /**
     * Label texts set by the static setters and drawn by the Handler. text_chord is also rebuilt
     * from json_pad inside message 3, so a value handed in from outside does not stay on screen.
     */
    static String text_accom = "", text_insitu = "", text_audio = "", text_chord = "", text_rollcall = "";
    /**
     * Positions of the last accompaniment class and roll-call entry. They are only stored here,
     * never drawn.
     */
    static int text_accom_index = 0, text_rollcall_index = 0;
    /**
     * Cadence entry last passed to setpad_cadence. Message 8 shows its name_cn when
     * version_country is "cn", and its name_cns otherwise.
     */
    static Map<String, Object> text_cadence_map = new HashMap<>();
    /**
     * Picks the roll-call list. True uses the numbered list (getdata, roll_call caption) and false
     * the lettered one (getdatas, roll_calls caption). Together with pad 0, true also makes the
     * roll-call box show "1".
     */
    static boolean text_isspec = false;
    /**
     * pad_index is the keysArr index that every read and write in this class targets.
     * chord_decom_code and chord_pp_code keep the last codes for accompaniment classes 0 and 2, so
     * set_accom can send the same codes to every selected pad.
     */
    static int pad_index = 0, chord_decom_code = 0, chord_pp_code = 0;
    static String type2_chid = "164";
    /**
     * Copied from the pad's isLock field in setpad_index, or set through setpad_isLock. While it
     * is true, each click case returns before changing anything.
     */
    static boolean isLock = false;
    /**
     * Chord mode of the current pad: true when chord type is 1 or 2 and chId is not -1. It picks
     * which rows are visible, and decides whether accompaniment and cadence choices are sent to
     * the device.
     */
    static boolean bool_chord;
    
    LinearLayout set_key_bottom_volume,set_key_bottom_porta;
    ImageView set_key_bottom_volume_jian, set_key_bottom_volume_add, set_key_bottom_porta_jian, set_key_bottom_porta_add;
    TextView set_key_bottom_volume_text, set_key_bottom_porta_text;

    /**
     * 截取的Json数据
     **/
    static JSONObject json_pad = new JSONObject(), timbre = new JSONObject(),
            chord = new JSONObject();

    /**
     * Values behind the volume (0..127), tenuto (0..100), register and force rows. The +/-
     * handlers read the shown label rather than these fields, so messages 6, 7 and 12 keep the
     * labels in step with them.
     */
    static int  progress_volume = 0, progress_port = 0,
            progress_register = 0,progress_efforts = 0;

    /**
     * Two parallel 12-entry tables in which the same index holds a letter name and its numbered
     * form. For example, index 6 pairs F# with 4#/5b. get_rollcall_name maps through them.
     */
    static String[] sound_num = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"},
            sound_nums = {"1", "1#/2b", "2", "2#/3b", "3", "4", "4#/5b", "5", "5#/6b", "6", "6#/7b", "7"};

    /**
     * Handler of the dialog whose onCreate ran last. Every static setter posts to it, so calling
     * one before any onCreate finds it null.
     */
    static Handler handler_static;

    /**
     * Only stores the arguments; views are looked up in onCreate. Handler cases use those views,
     * so setpad_* calls belong after the sheet has been shown.
     */
    public Set_greadpan_keyBottomDialog(Context context, boolean iscancelable,
                                        boolean isBackCancelable) {
        super(context, R.style.MyDialog_Bottom);
        // Writes the static field, so this dialog's context replaces any earlier one for all
        // static methods.
        this.context = context;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context).inflate(
                R.layout.set_greadpan_keybottomdialog, null);
        setContentView(v);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        // The sheet is anchored to the bottom and is full width with content height. Assigning
        // lp.flags outright drops every flag set before. FLAG_NOT_FOCUSABLE keeps key focus off
        // this window, and dimAmount 0 stops FLAG_DIM_BEHIND from darkening what lies behind.
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0f;
        win.setAttributes(lp);

        // Publishes this instance's Handler for the static setters. Posted messages run on the
        // looper only after onCreate returns, by which time every view below has been found.
        handler_static = handler;

        set_key_bottom_chord_lin = (LinearLayout) findViewById(R.id.set_key_bottom_chord_lin);
        set_key_bottom_chord_d = (TextView) findViewById(R.id.set_key_bottom_chord_d);
        set_key_bottom_chord_h = (TextView) findViewById(R.id.set_key_bottom_chord_h);
        set_key_bottom_lin1 = (LinearLayout) findViewById(R.id.set_key_bottom_lin1);
        set_key_bottom_lin2 = (LinearLayout) findViewById(R.id.set_key_bottom_lin2);

        // The single/chord switch; its click toggles bool_chord and rewrites the chord type of the
        // pad.
        set_key_bottom_chord_lin.setOnClickListener(this);

        set_key_audiogen = findViewById(R.id.set_key_audiogen);
        set_key_audiogen_text = findViewById(R.id.set_key_audiogen_text);
        set_key_audiogen_jian = findViewById(R.id.set_key_audiogen_jian);
        set_key_audiogen_add = findViewById(R.id.set_key_audiogen_add);

        set_key_audiogen_text.setOnClickListener(this);
        set_key_audiogen_jian.setOnClickListener(this);
        set_key_audiogen_add.setOnClickListener(this);

        set_key_bottom_rollcall_texts = findViewById(R.id.set_key_bottom_rollcall_texts);

        set_key_bottom_rollcall = (LinearLayout) findViewById(R.id.set_key_bottom_rollcall);
        set_key_bottom_rollcall_jian = (ImageView) findViewById(R.id.set_key_bottom_rollcall_jian);
        set_key_bottom_rollcall_add = (ImageView) findViewById(R.id.set_key_bottom_rollcall_add);
        set_key_bottom_rollcall_text = (TextView) findViewById(R.id.set_key_bottom_rollcall_text);

        set_key_bottom_rollcall_text.setOnClickListener(this);
        set_key_bottom_rollcall_jian.setOnClickListener(this);
        set_key_bottom_rollcall_add.setOnClickListener(this);

        set_key_bottom_register = findViewById(R.id.set_key_bottom_register);
        set_key_bottom_register_jian = findViewById(R.id.set_key_bottom_register_jian);
        set_key_bottom_register_add = findViewById(R.id.set_key_bottom_register_add);
        set_key_bottom_register_text = findViewById(R.id.set_key_bottom_register_text);

        set_key_bottom_register_text.setOnClickListener(this);
        set_key_bottom_register_jian.setOnClickListener(this);
        set_key_bottom_register_add.setOnClickListener(this);

        set_key_bottom_chord = findViewById(R.id.set_key_bottom_chord);
        set_key_bottom_chord_text = findViewById(R.id.set_key_bottom_chord_text);

        set_key_bottom_chord.setOnClickListener(this);

        set_key_bottom_accom = findViewById(R.id.set_key_bottom_accom);
        set_key_bottom_accom_text = findViewById(R.id.set_key_bottom_accom_text);

        set_key_bottom_accom.setOnClickListener(this);


        set_key_bottom_lin3 = (LinearLayout) findViewById(R.id.set_key_bottom_lin3);
        set_key_bottom_cadence = findViewById(R.id.set_key_bottom_cadence);
        set_key_cadence_text = findViewById(R.id.set_key_cadence_text);
        set_key_cadence_jian = findViewById(R.id.set_key_cadence_jian);
        set_key_cadence_add = findViewById(R.id.set_key_cadence_add);

        set_key_cadence_text.setOnClickListener(this);
        set_key_cadence_jian.setOnClickListener(this);
        set_key_cadence_add.setOnClickListener(this);

        set_key_bottom_volume = findViewById(R.id.set_key_bottom_volume);
        set_key_bottom_volume_add = findViewById(R.id.set_key_bottom_volume_add);
        set_key_bottom_volume_jian = findViewById(R.id.set_key_bottom_volume_jian);
        set_key_bottom_volume_text = findViewById(R.id.set_key_bottom_volume_text);

        set_key_bottom_volume_text.setOnClickListener(this);
        set_key_bottom_volume_jian.setOnClickListener(this);
        set_key_bottom_volume_add.setOnClickListener(this);

        set_key_bottom_porta = findViewById(R.id.set_key_bottom_porta);
        set_key_bottom_porta_jian = findViewById(R.id.set_key_bottom_porta_jian);
        set_key_bottom_porta_add = findViewById(R.id.set_key_bottom_porta_add);
        set_key_bottom_porta_text = findViewById(R.id.set_key_bottom_porta_text);

        set_key_bottom_porta_text.setOnClickListener(this);
        set_key_bottom_porta_jian.setOnClickListener(this);
        set_key_bottom_porta_add.setOnClickListener(this);
        
        set_key_bottom_efforts_lin = findViewById(R.id.set_key_bottom_efforts_lin);
        set_key_bottom_efforts = findViewById(R.id.set_key_bottom_efforts);
        set_key_bottom_efforts_text = findViewById(R.id.set_key_bottom_efforts_text);
        set_key_bottom_efforts.setOnClickListener(this);
        set_key_bottom_insitu_lin = findViewById(R.id.set_key_bottom_insitu_lin);
        set_key_bottom_insitu = findViewById(R.id.set_key_bottom_insitu);
        set_key_bottom_insitu_jian = findViewById(R.id.set_key_bottom_insitu_jian);
        set_key_bottom_insitu_add = findViewById(R.id.set_key_bottom_insitu_add);
        set_key_bottom_insitu_text = findViewById(R.id.set_key_bottom_insitu_text);

        set_key_bottom_insitu_text.setOnClickListener(this);
        set_key_bottom_insitu_jian.setOnClickListener(this);
        set_key_bottom_insitu_add.setOnClickListener(this);


        // Restores the force-curve label from the "setparam_7" preference when it parses to a
        // non-null object. Its "index" picks one of the four strings below, so only 0..3 are
        // usable. Their order (strength, standard, soft, strong) is the index order.
        JSONObject json_efforts = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_7"));
        SystemOtherLogUtil.setOutlog("======setparam_7======" + json_efforts);
        if (json_efforts != null) {
            int index = IntegerUtil.Integer(json_efforts.getString("index"));
            String[] LevelEffort_Array = {context.getResources().getString(R.string.set_param_curve_strength),
                    context.getResources().getString(R.string.set_param_curve_standard),
                    context.getResources().getString(R.string.set_param_curve_soft),
                    context.getResources().getString(R.string.set_param_curve_strong)};
            SystemOtherLogUtil.setOutlog("=====setparam_7=====" + LevelEffort_Array[index]);
            set_key_bottom_efforts_text.setText(LevelEffort_Array[index]);
        }
    }

    /**
     * Message codes are 0 (switch look, volume and tenuto), 1 (timbre label), 2 (roll-call), 3
     * (chord label), 4 (accompaniment), 5 (roll-call caption), 6 (volume), 7 (tenuto), 8
     * (cadence), 9 (in-situ), 10 (reload pad), 11 (row layout), 12 (register), 14 (recheck chord)
     * and 99 (force/in-situ). A message posted inside a case runs only after that case returns, in
     * the order posted.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // In chord mode the chord side of the switch is lit, lin1 is hidden and
                        // message 11 chooses lin2 or lin3 from the timbre class. In single mode
                        // only lin1 is shown.
                        if (bool_chord) {
                            set_key_bottom_chord_lin.setBackgroundResource(R.mipmap.switch_5);
                            set_key_bottom_chord_d.setTextColor(context.getResources().getColor(R.color.color_font_grey));
                            set_key_bottom_chord_h.setTextColor(context.getResources().getColor(R.color.colorwhite));
                            set_key_bottom_lin1.setVisibility(View.GONE);
                            handler.sendEmptyMessage(11);
                        } else {
                            set_key_bottom_chord_lin.setBackgroundResource(R.mipmap.switch_6);
                            set_key_bottom_chord_d.setTextColor(context.getResources().getColor(R.color.colorwhite));
                            set_key_bottom_chord_h.setTextColor(context.getResources().getColor(R.color.color_font_grey));
                            set_key_bottom_lin1.setVisibility(View.VISIBLE);
                            set_key_bottom_lin2.setVisibility(View.GONE);
                            set_key_bottom_lin3.setVisibility(View.GONE);
                        }
                        // Volume and tenuto are re-read from keysArr instead of the progress
                        // fields. If either is missing or not a number, parseInt throws and the
                        // empty catch ends the case, so messages 99 and 3 are not posted.
                        progress_volume = Integer.parseInt(SettingFragment_Control.keysArr.getJSONObject(pad_index).getString("volume"));
                        SystemOtherLogUtil.setOutlog("====volume==1==" + progress_volume);
                        set_key_bottom_volume_text.setText("" + progress_volume);
                        progress_port = Integer.parseInt(SettingFragment_Control.keysArr.getJSONObject(pad_index).getString("tenuto"));
                        SystemOtherLogUtil.setOutlog("====tenuto==1==" + progress_port);
                        set_key_bottom_porta_text.setText("" + progress_port);
                        handler.sendEmptyMessage(99);
                        SystemOtherLogUtil.setOutlog("======bool_chord22222=====" + bool_chord);
                        // Chord mode also rebuilds the chord label, after the layout message 11
                        // queued above.
                        if (bool_chord){
                            handler.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    try {
                        set_key_audiogen_text.setText(text_audio);

                        // A timbre change may carry its own tenuto (set_audio copies it into the
                        // pad), so tenuto is redrawn here from keysArr.
                        progress_port = Integer.parseInt(SettingFragment_Control.keysArr.getJSONObject(pad_index).getString("tenuto"));
                        SystemOtherLogUtil.setOutlog("====tenuto==1==" + progress_port);
                        set_key_bottom_porta_text.setText("" + progress_port);
                        SystemOtherLogUtil.setOutlog("=====text_audio_map===" + timbre);
                        // Re-runs the layout choice, because a new timbre can switch between the
                        // percussion and the accompaniment rows.
                        handler.sendEmptyMessage(11);
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    // On pad 0 in numbered mode the box always reads "1", whatever text_rollcall
                    // holds.
                    if (text_isspec && pad_index == 0) {
                        set_key_bottom_rollcall_text.setText("1");
                    } else {
                        set_key_bottom_rollcall_text.setText(text_rollcall);
                    }
                    break;
                case 3: {
                    // Builds the label from keyName+keySup, transposed by modulation in
                    // Set_DateUtils.sound_trans and renamed for the roll-call mode by
                    // get_keyrollcall_name. The chord type name from listdata_Mm is then appended.
                    // If the key comes back "C" and the type name is "m", the label is "Cm". A
                    // type named "M" is left out, giving just "C".
                    int type2_code=IntegerUtil.Integer(chord.getString("typeId"));
                    String keys = json_pad.getString("keyName") + json_pad.getString("keySup");
                    keys = Set_DateUtils.sound_trans(keys, IntegerUtil.Integer(json_pad.getString("modulation")));
                    text_chord = Set_greadpan_keyrollcallActivity.get_keyrollcall_name(text_isspec, keys);
                    SystemOtherLogUtil.setOutlog("=======text_chord====" + text_chord);
                    SystemOtherLogUtil.setOutlog("=======typeId====" + type2_code);
                    SystemOtherLogUtil.setOutlog("=======listdata_Mm====" + listdata_Mm.toString());
                    String type_sz = listdata_Mm.get(type2_code).get("name").toString();
                    if (!type_sz.equals("M")) {
                        text_chord = text_chord + type_sz;
                    }
                    set_key_bottom_chord_text.setText(text_chord);
                    break;
                }
                case 4:
                    set_key_bottom_accom_text.setText(text_accom);
                    handler.sendEmptyMessage(99);
                    break;
                case 5:
                    // Only the caption changes; the roll-call value itself is redrawn by message
                    // 2.
                    if (text_isspec) {
                        set_key_bottom_rollcall_texts.setText(context.getResources().getString(R.string.roll_call));
                    } else {
                        set_key_bottom_rollcall_texts.setText(context.getResources().getString(R.string.roll_calls));
                    }
                    break;
                case 6:
                    SystemOtherLogUtil.setOutlog("====volume==2==" + progress_volume);
                    set_key_bottom_volume_text.setText("" + progress_volume);
                    break;
                case 7:
                    SystemOtherLogUtil.setOutlog("====tenuto==2==" + progress_port);
                    set_key_bottom_porta_text.setText("" + progress_port);
                    break;
                case 8:
                    if (text_cadence_map.size() >= 0) {
                        if (ConfigurationUtils.version_country.equals("cn")) {
                            set_key_cadence_text.setText("" + text_cadence_map.get("name_cn"));
                        } else {
                            set_key_cadence_text.setText("" + text_cadence_map.get("name_cns"));
                        }
                    }
                    break;
                case 9:
                    set_key_bottom_insitu_text.setText(text_insitu);
                    handler.sendEmptyMessage(99);
                    break;
                case 10: {
                    // Full reload of the pad. json_pad, timbre and chord are taken from keysArr
                    // again, and every label is derived from them. Each message queued here runs
                    // only after this case has also set volume, tenuto, force, in-situ and
                    // register.
                    json_pad = SettingFragment_Control.keysArr.getJSONObject(pad_index);

                    timbre = json_pad.getJSONObject("timbre");
                    SystemOtherLogUtil.setOutlog("=====timbre====11===" + timbre);
                    SystemOtherLogUtil.setOutlog("=====timbre====11===" + pad_index);
                    // Label language follows version_country. The name from getString is run
                    // through IsnullUtilst.getnull, and when that gives an empty result the text
                    // falls back to mName.
                    if (ConfigurationUtils.version_country.equals("cn")) {
                        text_audio = timbre.getString("name_sim");
                    } else {
                        text_audio = timbre.getString("name_en_sim");
                    }
                    if (IsnullUtilst.getnull(text_audio).equals("")) {
                        text_audio = timbre.getString("mName");
                    }
                    // Provisional value; it is replaced at the end of this case by the full
                    // register sum.
                    progress_register = Integer.parseInt(json_pad.getString("keySub"));

                    chord = json_pad.getJSONObject("chord");

                    String typeNum = chord.getString("type");
                    String index = chord.getString("chId");
                    String classIds = chord.getString("classId");
                    String subClassId = chord.getString("subClassId");
                    // Running subClassId through IntegerUtil.Integer normalises it to a plain
                    // number string before it is used as a list index.
                    subClassId = IntegerUtil.Integer(subClassId) + "";
                    SystemOtherLogUtil.setOutlog("===chord====" + chord);
                    SystemOtherLogUtil.setOutlog("===type====" + typeNum);
                    SystemOtherLogUtil.setOutlog("===index====" + index);
                    // The pad is single when chId is "-1" or type is "0". Messages 0 and 1 then
                    // show the single layout and the timbre label.
                    if (index.equals("-1") || typeNum.equals("0")) {
                        bool_chord = false;
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(1);
                    } else {
                        // Type 1 is accompaniment, labelled by classId. Class 0 (decomposition) is
                        // found by subClassId and then by lib_code equal to chId. Class 1 has a
                        // fixed label. Class 2 is taken from its list at position chId.
                        if (typeNum.equals("1")) {
                            set_key_bottom_lin2.setVisibility(View.VISIBLE);
                            bool_chord = true;
                            handler.sendEmptyMessage(0);
                            handler.sendEmptyMessage(1);
                            if (classIds.equals("0")) {

                                List<Map<String, Object>> list = Set_DateUtils.getxlsdata_decom(context);
                                SystemOtherLogUtil.setOutlog("====subClassId====" + subClassId);
                                SystemOtherLogUtil.setOutlog("====chId====" + index);
                                List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(IntegerUtil.Integer(subClassId)).get("list");
                                Map<String, Object> map = new HashMap<String, Object>();
                                // The first entry whose lib_code equals the chId string wins. With
                                // no match the map stays empty, and the first entry of the group
                                // is used instead, so that group must not be empty.
                                for (int i = 0; i < list2.size(); i++) {
                                    if (list2.get(i).get("lib_code").equals("" + index)) {
                                        map = list2.get(i);
                                        break;
                                    }
                                }
                                SystemOtherLogUtil.setOutlog("-===map333=======" + map);
                                if (map.size() < 1) {
                                    map = list2.get(0);
                                }
                                // Remembered so that set_accom can later send the same
                                // decomposition code to selected pads.
                                chord_decom_code = IntegerUtil.Integer("" + map.get("lib_code"));
                                SystemOtherLogUtil.setOutlog("===chord_decom_code====1=");
                                String text_accom_zu, text_accom_yin;
                                if (ConfigurationUtils.version_country.equals("cn")) {
                                    text_accom_zu = "" + list.get(Integer.parseInt(subClassId)).get("name_cn");
                                    text_accom_yin = map.get("name_cn_a").toString();
                                } else {
                                    text_accom_zu = "" + list.get(Integer.parseInt(subClassId)).get("name_en");
                                    text_accom_yin = map.get("name_en_a").toString();
                                }
                                // Label format is "<accom_decom>-<group>-<item>", with group and
                                // item names in the app's language.
                                String str = context.getResources().getString(R.string.accom_decom) + "-" + text_accom_zu + "-" + text_accom_yin;
                                set_key_bottom_accom_text.setText(str);
                            } else if (classIds.equals("1")) {
                                String str = context.getResources().getString(R.string.accom_pillar_b);
                                set_key_bottom_accom_text.setText(str);
                            } else if (classIds.equals("2")) {
                                List<Map<String, Object>> list_pp = Set_DateUtils.getxlsdata_pp(context);
                                // Unlike class 0, chId is used directly as a list position here,
                                // and the entry's "code" is remembered in chord_pp_code.
                                Map<String, Object> map_pp = list_pp.get(Integer.parseInt(index));
                                String text_accoms = map_pp.get("name").toString();
                                chord_pp_code = IntegerUtil.Integer(map_pp.get("code").toString());
                                String str = context.getResources().getString(R.string.accom_pp) + "-" + text_accoms;
                                set_key_bottom_accom_text.setText(str);
                            }
                        } else if (typeNum.equals("2")) {
                            bool_chord = true;
                            handler.sendEmptyMessage(0);
                            handler.sendEmptyMessage(1);
                        }
                    }
                    // Volume goes through Integer.parseInt, while tenuto, force and the register
                    // parts go through IntegerUtil.Integer.
                    progress_volume = Integer.parseInt(json_pad.getString("volume"));
                    handler.sendEmptyMessage(6);
                    progress_port = IntegerUtil.Integer(json_pad.getString("tenuto"));
                    handler.sendEmptyMessage(7);

                    progress_efforts = IntegerUtil.Integer(json_pad.getString("force"));
                    handler.sendEmptyMessage(13);

                    // Passing false makes setpad_insitu only relabel the row. Nothing is saved or
                    // sent while a pad is merely being loaded.
                    setpad_insitu(Integer.parseInt(json_pad.getString("turnRound")), false);
                    // The register shown is keySub + octave + octOffset. For example 0 + 4 + 0
                    // gives 4. set_blu_octave splits an edited value back into octave.
                    progress_register = IntegerUtil.Integer(json_pad.getString("keySub")) + IntegerUtil.Integer(json_pad.getString("octave")) + IntegerUtil.Integer(json_pad.getString("octOffset"));
                    set_key_bottom_register_text.setText(progress_register + "");
                    break;
                }
                case 11:
                    // In chord mode a timbre whose classId is 打击乐组 (percussion) gets the cadence
                    // row and chord type 2; any other timbre gets the accompaniment row and type
                    // 1. Single mode shows lin1 and writes type 0.
                    if (bool_chord) {
                        String classId = timbre.getString("classId");
                        if (classId.equals("打击乐组")) {
                            set_key_bottom_lin1.setVisibility(View.GONE);
                            set_key_bottom_lin2.setVisibility(View.GONE);
                            set_key_bottom_lin3.setVisibility(View.VISIBLE);
                            chord.put("type", 2);
                            // The type goes both into the local chord object and into keysArr,
                            // because message 14 reads the local one and the rest of the app reads
                            // keysArr.
                            SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", 2);
                        } else {
                            set_key_bottom_lin1.setVisibility(View.GONE);
                            set_key_bottom_lin2.setVisibility(View.VISIBLE);
                            set_key_bottom_lin3.setVisibility(View.GONE);
                            chord.put("type", 1);
                            SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", 1);
                        }
                    } else {
                        set_key_bottom_lin1.setVisibility(View.VISIBLE);
                        set_key_bottom_lin2.setVisibility(View.GONE);
                        set_key_bottom_lin3.setVisibility(View.GONE);
                        SystemOtherLogUtil.setOutlog("===2332===" + timbre);
                        chord.put("type", 0);

                        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", 0);
                    }
                    // Re-derives bool_chord from the type just written. For cadence pads it also
                    // re-applies the stored cadence.
                    handler.sendEmptyMessage(14);
                    break;
                case 12:
                    set_key_bottom_register_text.setText(progress_register + "");
                    break;
                case 14: {
                    String type = chord.getString("type");
                    String classIds = chord.getString("classId");
                    String subClassId = chord.getString("subClassId");
                    String index = chord.getString("chId");
                    // Same single rule as message 10. Type 1 only sets the flag. Type 2 searches
                    // the subClassId group of the cadence list for a code equal to chId.
                    if (index.equals("-1") || type.equals("0")) {
                        bool_chord = false;
                    } else {
                        if (type.equals("1")) {
                            bool_chord = true;

                        } else if (type.equals("2")) {
                            bool_chord = true;
                            List<Map<String, Object>> list_cadence = Set_DateUtils.getxlsdata_cadence(context);
                            List<Map<String, Object>> cadence_list = (List<Map<String, Object>>) list_cadence.get(IntegerUtil.Integer(subClassId)).get("list");
                            SystemOtherLogUtil.setOutlog("====1====" + list_cadence);
                            SystemOtherLogUtil.setOutlog("===2=====" + cadence_list);
                            SystemOtherLogUtil.setOutlog("====3====" + index);
                            for (int i = 0; i < cadence_list.size(); i++) {
                                Map<String, Object> map_cadence = cadence_list.get(i);
                                if (map_cadence.get("code").equals(index)) {
                                    // setpad_cadence rewrites the chord fields and, in chord mode,
                                    // sends the 3E/3F/40 messages again. Loading a cadence pad
                                    // therefore re-sends its cadence. With no matching code
                                    // nothing is sent and the label is unchanged.
                                    setpad_cadence(map_cadence, IntegerUtil.Integer(subClassId), IntegerUtil.Integer(index));
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }

                case 99:
                    try {
                        String classIds = "" + SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").getString("classId");
                        SystemOtherLogUtil.setOutlog("====bool_chord===classIds==" + bool_chord + "====" + classIds);
                        // The in-situ row replaces the force row only in chord mode with
                        // accompaniment class "1" or "2". All other cases show the force row. Any
                        // exception leaves both rows as they were.
                        if (bool_chord) {
                            if (classIds.equals("1") || classIds.equals("2")) {
                                set_key_bottom_efforts_lin.setVisibility(View.GONE);
                                set_key_bottom_insitu_lin.setVisibility(View.VISIBLE);
                            } else {
                                set_key_bottom_efforts_lin.setVisibility(View.VISIBLE);
                                set_key_bottom_insitu_lin.setVisibility(View.GONE);
                            }
                        } else {
                            set_key_bottom_efforts_lin.setVisibility(View.VISIBLE);
                            set_key_bottom_insitu_lin.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Cleared on every click, locked or not, before the lock check.
        SettingFragment_Control.multi_select_up = false;
        switch (v.getId()) {
            case R.id.set_key_audiogen_add:
                if (isLock) {
                    return;
                }
                // Steps to the next or previous timbre through select_keytone with "add" or
                // "jian". set_audio is the static entry this dialog offers for applying a chosen
                // timbre.
                Set_greadpan_keytoneActivity.select_keytone("add", context);
                break;
            case R.id.set_key_audiogen_jian:
                if (isLock) {
                    return;
                }
                Set_greadpan_keytoneActivity.select_keytone("jian", context);
                break;
            case R.id.set_key_audiogen_text:
                if (isLock) {
                    return;
                }
                // Opens the full timbre list, tagged "bottom" as the caller.
                context.startActivity(new Intent(context, Set_greadpan_keytoneActivity.class).putExtra("type", "bottom"));
                break;
            case R.id.set_key_bottom_accom:  // 伴奏
                if (isLock) {
                    return;
                }
                // The trimmed label is passed as "name" to the accompaniment picker; set_accom is
                // the static entry for applying its choice.
                String type_name = set_key_bottom_accom_text.getText().toString().trim();
                context.startActivity(new Intent(context, Set_greadpan_keyaccomActivity.class)
                        .putExtra("name", type_name));
                break;
            case R.id.set_key_bottom_chord: // 和弦
                if (isLock) {
                    return;
                }
                // The picker gets the current chord label, the key name as message 3 builds it,
                // and the typeId as text. set_chord is the static entry for applying a new chord.
                String name_zz = set_key_bottom_chord_text.getText().toString().trim();
                String name_tt = Set_DateUtils.sound_trans(json_pad.getString("keyName") + json_pad.getString("keySup"), IntegerUtil.Integer(json_pad.getString("modulation")));
                String id_tt = IntegerUtil.Integer(chord.getString("typeId")) + "";
                name_tt = Set_greadpan_keyrollcallActivity.get_keyrollcall_name(text_isspec, name_tt);
                context.startActivity(new Intent(context, Set_greadpan_keymodeActivity.class)
                        .putExtra("name", name_zz).putExtra("keyName", name_tt).putExtra("typeId", id_tt));
                break;
            case R.id.set_key_bottom_chord_lin:
                if (isLock) {
                    return;
                }
                // Chord → single. The pad, and the selected pads when this pad is among them, get
                // type 0 and the name and class name 单音.
                if (bool_chord) {
                    bool_chord = false;
                    SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", 0);
                    SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("name", "单音");
                    SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("className", "单音");
                    if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
                        Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
                        while (it.hasNext()) {
                            Object key = it.next();
                            // Keys of multi_select_list are pad indexes, so they are cast straight
                            // to int for keysArr.
                            int key_int = (int) key;
                            SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("type", 0);
                            SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("name", "单音");
                            SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("className", "单音");
                        }
                    }
                    // json_pad is re-read after the refresh, so message 0 and later clicks work on
                    // the pad as it now is in keysArr.
                    SettingFragment_Control.set_refreshkey4();
                    json_pad = SettingFragment_Control.keysArr.getJSONObject(pad_index);
                    handler.sendEmptyMessage(0);
                    // Sends a 3E message ending in 00 for this pad, then one for each selected
                    // pad, after the data change.
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                            + HexString.getHexString10_16_00(pad_index) + "00F7");
                    if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
                        Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
                        while (it.hasNext()) {
                            Object key = it.next();
                            int key_int = (int) key;
                            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                                    + HexString.getHexString10_16_00(key_int) + "00F7");
                        }
                    }
                } else {
                    // Single → chord. The type is 2 for a 打击乐组 timbre and 1 otherwise.
                    bool_chord = true;
                    int typenum = 1;
                    if (json_pad.getJSONObject("timbre").getString("classId").equals("打击乐组")) {
                        typenum = 2;
                    }
                    // chId "-1" means no pattern has been chosen yet. classId and subClassId are
                    // reset to "0", then a default cadence (setSelect_cadence with "0") or a
                    // default accompaniment (get_default) is picked before the type is written.
                    if (SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").getString("chId").equals("-1")) {
                        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("classId", "0");
                        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("subClassId", "0");
                        if (typenum == 2) {
                            Set_CadenceActivity.setSelect_cadence("0", set_key_cadence_text.getText().toString(), context);
                        } else {
                            Set_greadpan_keyaccomActivity.get_default(context);
                        }
                    }

                    SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", typenum);

                    // This loop runs over every selected pad, even when pad_index is not selected.
                    // Each pad gets its type from its own timbre.
                    Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
                    while (it.hasNext()) {
                        Object key = it.next();
                        int key_int = (int) key;
                        int typenum_dj = 1;
                        if (SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("timbre").getString("classId").equals("打击乐组")) {
                            typenum_dj = 2;
                        }
                        if (SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").getString("chId").equals("-1")) {
                            SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("classId", "0");
                            SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("subClassId", "0");
                            if (typenum_dj == 2) {
                                Set_CadenceActivity.setSelect_cadence("0", set_key_cadence_text.getText().toString(), context);
                            } else {
                                Set_greadpan_keyaccomActivity.get_default(context);
                            }
                        }
                        SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("type", typenum_dj);
                    }
                    SettingFragment_Control.set_refreshkey4();
                    json_pad = SettingFragment_Control.keysArr.getJSONObject(pad_index);
                    // Message 10 reloads the views later. chord is taken from json_pad right away,
                    // because send_chord runs before that message does.
                    handler.sendEmptyMessage(10);

                    chord = json_pad.getJSONObject("chord");

                    // The chord settings go out through Send_connData_tos.send_chord. Selected
                    // pads are only sent when this pad is one of them.
                    Send_connData_tos.send_chord(pad_index,json_pad);
                    if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
                        it = SettingFragment_Control.multi_select_list.keySet().iterator();
                        while (it.hasNext()) {
                            Object key = it.next();
                            int key_int = (int) key;
                            Send_connData_tos.send_chord(key_int, SettingFragment_Control.keysArr.getJSONObject(key_int));
                        }
                    }
                }
                // Runs after both branches.
                SettingFragment_Control.set_refreshkey();
                break;
            case R.id.set_key_bottom_rollcall_add: // +1
                if (isLock) {
                    return;
                }
                // The roll-call ± buttons pass the transposed key name, the roll-call mode and the
                // pad to set_keyrollcall, which does the stepping.
                String skey = Set_DateUtils.sound_trans(json_pad.getString("keyName") + json_pad.getString("keySup"), IntegerUtil.Integer(json_pad.getString("modulation")));
                SystemOtherLogUtil.setOutlog("===tts=" + skey);
                Set_greadpan_keyrollcallActivity.set_keyrollcall("add", text_isspec, pad_index, skey.toString());
                break;
            case R.id.set_key_bottom_rollcall_jian: //-1
                if (isLock) {
                    return;
                }
                skey = Set_DateUtils.sound_trans(json_pad.getString("keyName") + json_pad.getString("keySup"), IntegerUtil.Integer(json_pad.getString("modulation")));
                Set_greadpan_keyrollcallActivity.set_keyrollcall("jian", text_isspec, pad_index, skey);
                break;
            case R.id.set_key_bottom_rollcall_text: //text
                if (isLock) {
                    return;
                }
                String text = set_key_bottom_rollcall_text.getText().toString();
                // In this mode the box only shows "1". The picker instead gets the numbered form
                // of the real key from get_rollcall_name, e.g. key G → "5".
                if (text_isspec && pad_index == 0) {
                    skey = Set_DateUtils.sound_trans(json_pad.getString("keyName") + json_pad.getString("keySup"), IntegerUtil.Integer(json_pad.getString("modulation")));
                    skey = get_rollcall_name(skey);
                    SystemOtherLogUtil.setOutlog("===tts=" + skey);
                    text = skey;

                }
                context.startActivity(new Intent(context, Set_greadpan_keyrollcallActivity.class).putExtra("isspec", text_isspec).putExtra("text", text).putExtra("pad_index", pad_index));
                break;
            case R.id.set_key_bottom_register_add:
                if (isLock) {
                    return;
                }
                // get_Sub_octave("") takes its range from the current key. The add button stops at
                // Max ([0]) and the minus button at Min ([1]). For key C the range is 1..8, so at
                // 8 the add does nothing. The step starts from the shown label.
                int[] octave_mm = get_Sub_octave("");
                int pro_add = IntegerUtil.Integer(set_key_bottom_register_text.getText().toString().trim());
                SystemOtherLogUtil.setOutlog("====pro_add===" + pro_add);
                if (pro_add < octave_mm[0]) {
                    set_blu_octave(pro_add + 1);
                }
                break;
            case R.id.set_key_bottom_register_jian:
                if (isLock) {
                    return;
                }
                int[] octave_mx = get_Sub_octave("");
                int pro_jian = IntegerUtil.Integer(set_key_bottom_register_text.getText().toString().trim());
                if (pro_jian > octave_mx[1]) {
                    set_blu_octave(pro_jian - 1);
                }
                break;
            case R.id.set_key_bottom_register_text:
                if (isLock) {
                    return;
                }
                int[] octave_m = get_Sub_octave("");
                int Max = octave_m[0];
                int Min = octave_m[1];
                int pro_text = Integer.parseInt(set_key_bottom_register_text.getText().toString());

                // While the slider moves, onClick only updates progress_register and the label.
                // The pad is written and the value sent only when onStop calls set_blu_octave.
                final SetSpeed_Dialog setSpeed_Dialog = new SetSpeed_Dialog(context, context.getResources().getString(R.string.register), pro_text, Max, Min, "octave",
                        new SetSpeed_Dialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean isBackCancelable, int progress) {
                                progress_register = progress;
                                set_key_bottom_register_text.setText("" + progress_register);
                            }

                            @Override
                            public void onStop(Dialog dialog, boolean isBackCancelable, int progress) {
                                set_blu_octave(progress);
                            }
                        });
                setSpeed_Dialog.show();
                break;

            case R.id.set_key_cadence_add:
                if (isLock) {
                    return;
                }
                Set_CadenceActivity.setSelect_cadence("add", set_key_cadence_text.getText().toString(), context);
                break;
            case R.id.set_key_cadence_jian:
                if (isLock) {
                    return;
                }
                Set_CadenceActivity.setSelect_cadence("jian", set_key_cadence_text.getText().toString(), context);
                break;
            case R.id.set_key_cadence_text:
                if (isLock) {
                    return;
                }
                name_zz = set_key_cadence_text.getText().toString().trim();
                context.startActivity(new Intent(context, Set_CadenceActivity.class).putExtra("name", name_zz));
                break;

            case R.id.set_key_bottom_volume_add:
                if (isLock) {
                    return;
                }
                int tenuto_add = IntegerUtil.Integer(set_key_bottom_volume_text.getText().toString());
                // Volume is limited to 0..127, counting from the label text. Message 6 redraws it
                // and set_blu_volume stores and sends it.
                if (tenuto_add < 127) {
                    progress_volume = tenuto_add + 1;
                    handler.sendEmptyMessage(6);
                    set_blu_volume(progress_volume);
                }
                break;
            case R.id.set_key_bottom_volume_jian:
                if (isLock) {
                    return;
                }
                tenuto_add = IntegerUtil.Integer(set_key_bottom_volume_text.getText().toString());
                if (tenuto_add > 0) {
                    progress_volume = tenuto_add - 1;
                    handler.sendEmptyMessage(6);
                    set_blu_volume(progress_volume);
                }
                break;
            case R.id.set_key_bottom_volume_text:
                if (isLock) {
                    return;
                }
                int pro_volume = Integer.parseInt(set_key_bottom_volume_text.getText().toString());

                // Slider from 0 to 127. Dragging only relabels, and onStop stores and sends the
                // final value.
                final SetSpeed_Dialog setSpeed_Dialognn = new SetSpeed_Dialog(context, context.getResources().getString(R.string.volume), pro_volume, 127, 0, "volume",
                        new SetSpeed_Dialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean isBackCancelable, int progress) {
                                progress_volume = progress;
                                set_key_bottom_volume_text.setText("" + progress_volume);
                            }

                            @Override
                            public void onStop(Dialog dialog, boolean isBackCancelable, int progress) {
                                handler.sendEmptyMessage(6);
                                set_blu_volume(progress_volume);
                            }
                        });
                setSpeed_Dialognn.show();
                break;
            case R.id.set_key_bottom_porta_add:
                if (isLock) {
                    return;
                }
                int tenuto_jian = IntegerUtil.Integer(set_key_bottom_porta_text.getText().toString());
                // Tenuto is limited to 0..100, counting from the label text, and goes through
                // message 7 and set_blu_porta.
                if (tenuto_jian < 100) {
                    progress_port = tenuto_jian + 1;
                    handler.sendEmptyMessage(7);
                    set_blu_porta(progress_port);
                }
                break;
            case R.id.set_key_bottom_porta_jian:
                if (isLock) {
                    return;
                }
                tenuto_jian = IntegerUtil.Integer(set_key_bottom_porta_text.getText().toString());
                if (tenuto_jian > 0) {
                    progress_port = tenuto_jian - 1;
                    handler.sendEmptyMessage(7);
                    set_blu_porta(progress_port);
                }
                break;
            case R.id.set_key_bottom_porta_text:
                if (isLock) {
                    return;
                }

                int progress_porta = Integer.parseInt(set_key_bottom_porta_text.getText().toString());

                // Slider from 0 to 100 with the same drag/stop split as the volume slider.
                final SetSpeed_Dialog setSpeed_Dialog_porta = new SetSpeed_Dialog(context, context.getResources().getString(R.string.portamento),
                        progress_porta, 100, 0, "tenuto",
                        new SetSpeed_Dialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean isBackCancelable, int progress) {
                                progress_port = progress;
                                set_key_bottom_porta_text.setText("" + progress_port);
                            }

                            @Override
                            public void onStop(Dialog dialog, boolean isBackCancelable, int progress) {
                                handler.sendEmptyMessage(7);
                                set_blu_porta(progress_port);
                            }
                        });
                setSpeed_Dialog_porta.show();
                break;
            case R.id.set_key_bottom_insitu_add:
                if (isLock) {
                    return;
                }
                // The in-situ buttons step through Bottom_insitu_Dialog.select_insitu, passing the
                // current label.
                Bottom_insitu_Dialog.select_insitu("add", set_key_bottom_insitu_text.getText().toString(), context);
                break;
            case R.id.set_key_bottom_insitu_jian: // -
                if (isLock) {
                    return;
                }
                Bottom_insitu_Dialog.select_insitu("jian", set_key_bottom_insitu_text.getText().toString(), context);
                break;
            case R.id.set_key_bottom_insitu_text: // text
                if (isLock) {
                    return;
                }
                Bottom_insitu_Dialog modeCommom_dialog = new Bottom_insitu_Dialog(context);
                modeCommom_dialog.show();
                break;
        }
    }

    /**
     * Looks the name up in sound_num and returns the numbered form at the same index. A name not
     * in the table, such as "Db" (the table holds only sharps), gives "".
     */
    public String get_rollcall_name(String ss) {
        String text_rollcall_zz = "";
        SystemOtherLogUtil.setOutlog("===nn===" + ss);
        for (int i = 0; i < sound_num.length; i++) {
            if (sound_num[i].equals(ss)) {
                text_rollcall_zz = sound_nums[i];
                break;
            }
        }
        return text_rollcall_zz;
    }

    /**
     * Returns {Max, Min} for the register. An empty name means the current pad's transposed key. A
     * name containing A, B, 6 or 7 gives {7, 0}; otherwise one containing C or 1 gives {8, 1}, and
     * any other gives {7, 1}. A/B is tested first: "A#" → {7,0}, "C#" → {8,1}, "E" → {7,1}, "Cb"
     * (uppercased "CB") → {7,0}.
     */
    public static int[] get_Sub_octave(String name) {
        String keyName = name;
        if (IsnullUtilst.getnull(name).equals("")) {
            keyName = Set_DateUtils.sound_trans(json_pad.getString("keyName") + json_pad.getString("keySup"), json_pad.getInteger("modulation"));
        }
        SystemOtherLogUtil.setOutlog("===keyname=====" + keyName);
        int Max = 7, Min = 1;
        if (keyName.toUpperCase().contains("A") || keyName.toUpperCase().toString().contains("B") || keyName.toUpperCase().contains("6") || keyName.toUpperCase().contains("7")) {
            Max = 7;
            Min = 0;
        } else {
            if (keyName.toUpperCase().contains("C") || keyName.toUpperCase().contains("1")) {
                Max = 8;
            }
            Min = 1;
        }
        int[] octave = {Max, Min};
        SystemOtherLogUtil.setOutlog("===Max=====" + Max + "===Min===" + Min);
        return octave;
    }

    /**
     * Applies a picked timbre. The map's fields are copied into the static timbre object, and the
     * pad then gets a new JSONObject built from it. Each selected pad also gets its own new
     * object, so a later put on one pad's timbre lands only there. The timbre's port value also
     * becomes the pad's tenuto.
     */
    public static void set_audio(String text, Map<String, Object> map, boolean blue) {
        text_audio = text;
        SystemOtherLogUtil.setOutlog("===3333===map===" + map);
        SystemOtherLogUtil.setOutlog("===3333======" + SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("timbre"));
        timbre.put("mid", map.get("code"));
        timbre.put("mName", map.get("name_cn"));
        timbre.put("name_sim", map.get("name_cns"));
        timbre.put("name_en_sim", map.get("name_ens"));
        timbre.put("classId", map.get("type_cn"));
        timbre.put("classIds", map.get("type_en"));
        timbre.put("name_en", map.get("name_en"));
        timbre.put("volume", map.get("volume"));
        timbre.put("tenuto", map.get("port"));

        JSONObject json_timbre_pad = new JSONObject();
        json_timbre_pad.putAll(timbre);
        SettingFragment_Control.keysArr.getJSONObject(pad_index).put("timbre", json_timbre_pad);
        SettingFragment_Control.keysArr.getJSONObject(pad_index).put("tenuto", json_timbre_pad.getString("tenuto"));

        // Switching to a percussion timbre on a pad that is not in cadence type picks a default
        // cadence. Switching to another timbre on a pad in cadence type picks a default
        // accompaniment.
        String type_xdj = SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").getString("type");
        if (map.get("type_cn").equals("打击乐组")) {
            if (!type_xdj.equals("2")) {
                Set_CadenceActivity.setSelect_cadence("0", set_key_cadence_text.getText().toString(), context);
            }
        } else {
            if (type_xdj.equals("2")) {
                Set_greadpan_keyaccomActivity.get_default(context);
            }
        }

        SystemOtherLogUtil.setOutlog("===3333======1" + SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord"));
        // The timbre is mirrored only when this pad is itself selected, and the refresh runs once
        // per selected pad.
        if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
            Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                int key_int = (int) key;

                JSONObject json_timbre = new JSONObject();
                json_timbre.putAll(timbre);
                SettingFragment_Control.keysArr.getJSONObject(key_int).remove("timbre");
                SettingFragment_Control.keysArr.getJSONObject(key_int).put("timbre", json_timbre);
                SettingFragment_Control.keysArr.getJSONObject(key_int).put("tenuto", timbre.getString("tenuto"));

                String type_mm = SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").getString("type");
                if (map.get("type_cn").equals("打击乐组")) {
                    if (!type_mm.equals("2")) {
                        Set_CadenceActivity.setSelect_cadence("0", set_key_cadence_text.getText().toString(), context);
                    }
                } else {
                    if (type_mm.equals("2")) {
                        Set_greadpan_keyaccomActivity.get_default(context);
                    }
                }
                SettingFragment_Control.set_refresh();
            }
        }

        // The timbre code is split into code % 128 and code / 128, e.g. 300 → 44 and 2. The first
        // message carries the pad index right after the prefix with no command byte. Then a 12
        // message carries the tenuto, for this pad and each selected pad.
        if (blue) {
            int code = Integer.parseInt("" + timbre.get("mid"));
            int code1 = code % 128;
            int code2 = code / 128;
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02
                    + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(code1) + HexString.getHexString10_16_00(code2) + "F7");
            int tenuto = IntegerUtil.Integer(timbre.getString("tenuto"));
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "12"
                    + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(tenuto) + "F7");
            if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
                Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    int key_int = (int) key;
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02
                            + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(code1) + HexString.getHexString10_16_00(code2) + "F7");
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "12"
                            + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(tenuto) + "F7");
                }
            }
        }
        // The pad array is saved whether or not anything was sent. Message 1 redraws the label,
        // the tenuto and, through 11, the layout.
        Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);
        if (map.get("type_cn").equals("打击乐组")) {
            if (SettingFragment_Control.multi_select_list.size() > 1) {
                SettingFragment_Control.set_refreshkey4();
            }
        }
        handler_static.sendEmptyMessage(1);
    }

    /**
     * Always stores the roll-call text and index and redraws the box. With blue set, it also
     * recomputes the register, octave, modulation and key name of the pad, and sends them.
     */
    public static void set_rollcall(String text, int index, boolean blue, int modulas) {
        SystemOtherLogUtil.setOutlog("====set_rollcall========" + text + "====" + index);
        text_rollcall = text;
        text_rollcall_index = index;
        handler_static.sendEmptyMessage(2);
        if (blue) {
            String keyNames = json_pad.getString("keyName") + json_pad.getString("keySup");
            String key = Set_DateUtils.sound_trans(keyNames, IntegerUtil.Integer(json_pad.getString("modulation")));
            int ins = Set_DateUtils.sound_index(key);
            // modulas is added to the stored modulation. The sum is sent in a 46 message as
            // modulation + 12, so -2 goes out as 10.
            int modulations = IntegerUtil.Integer(json_pad.getString("modulation")) + modulas;
            String keyName_h = text_rollcall.split("/")[0];

            SystemOtherLogUtil.setOutlog("===keyNames===" + keyNames);
            SystemOtherLogUtil.setOutlog("===modulation===" + json_pad.getString("modulation"));
            SystemOtherLogUtil.setOutlog("===keyName_octset===" + key);
            SystemOtherLogUtil.setOutlog("===ins===" + ins);
            SystemOtherLogUtil.setOutlog("===modulas===" + modulas);
            SystemOtherLogUtil.setOutlog("===modulation==2=" + modulations);
            SystemOtherLogUtil.setOutlog("===keyName_h===" + keyName_h);

            // The range comes from the new name up to "/", e.g. "1#/2b" → "1#" → {8, 1}.
            int[] octave_m = get_Sub_octave(keyName_h);
            SystemOtherLogUtil.setOutlog("=======keySub====" + json_pad.getString("keySub") + "===octave==" + json_pad.getString("octave") + "====octOffset==" + json_pad.getString("octOffset"));
            int progress = IntegerUtil.Integer(json_pad.getString("keySub")) + IntegerUtil.Integer(json_pad.getString("octave")) + IntegerUtil.Integer(json_pad.getString("octOffset"));
            // The current register sum is clamped into that range. With key C, a sum of 9 becomes
            // 8. The octave is then solved back as register - octOffset - keySub.
            if (progress > octave_m[0]) {
                progress = octave_m[0];
            } else if (progress < octave_m[1]) {
                progress = octave_m[1];
            }
            progress_register = progress;

            handler_static.sendEmptyMessage(12);

            SystemOtherLogUtil.setOutlog("=====progress_register=====" + progress_register);

            int octaveS = progress - IntegerUtil.Integer(json_pad.getString("octOffset")) - IntegerUtil.Integer(json_pad.getString("keySub"));
            SettingFragment_Control.keysArr.getJSONObject(pad_index).put("octave", octaveS);
            SystemOtherLogUtil.setOutlog("=====octaveS=====" + octaveS);
            SettingFragment_Control.keysArr.getJSONObject(pad_index).put("modulation", modulations);
            SettingFragment_Control.set_keyName(text_rollcall.split("/")[0], pad_index);
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "46"
                    + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(modulations + 12) + "F7");
            // cotas equals register - keySub, clamped to -9..9 and sent in an 11 message as cotas
            // + 9 (0..18). For example register 4 with keySub 0 sends 13.
            int cotas = octaveS + IntegerUtil.Integer(json_pad.getString("octOffset"));
            if (cotas <= -9) {
                cotas = -9;
            } else if (cotas >= 9) {
                cotas = 9;
            }
            SystemOtherLogUtil.setOutlog("=====cotas=====" + cotas);
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "11"
                    + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(cotas + 9) + "F7");
        }
    }

    /**
     * Updates the roll-call from a key name without sending anything. The index is the last entry
     * whose name matches; with no match the old index stays. The register is recomputed from
     * json_pad, and any exception there is dropped.
     */
    public static void set_rollcalls(String typess) {
        SystemOtherLogUtil.setOutlog("====222222===2222=====");
        typess = Set_greadpan_keyrollcallActivity.get_keyrollcall_name(text_isspec, typess);
        text_rollcall = typess;
        List<Map<String, Object>> list;
        List<Map<String, Object>> list_types = new ArrayList<>();
        if (text_isspec) {
            list = Set_greadpan_keyrollcallActivity.getdata();
        } else {
            list = Set_greadpan_keyrollcallActivity.getdatas();
        }
        for (int i = 0; i < list.size(); i++) {
            if (("" + list.get(i).get("name")).equals(text_rollcall)) {
                text_rollcall_index = i;
            }
        }

        try {
            handler_static.sendEmptyMessage(2);

            json_pad = SettingFragment_Control.keysArr.getJSONObject(pad_index);
            progress_register = IntegerUtil.Integer(json_pad.getString("keySub")) + IntegerUtil.Integer(json_pad.getString("octave")) + IntegerUtil.Integer(json_pad.getString("octOffset"));
            handler_static.sendEmptyMessage(12);
        } catch (Exception e) {
        }

    }

    /**
     * Stores typeId first, then runs set_rollcall with sending on, so the 46 and 11 messages go
     * out before the 41 message with the type. The text handed in is replaced when message 3
     * rebuilds text_chord.
     */
    public static void set_chord(String text, String text_rollcall, int index, int rollcall_index, int modulas) {
        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("typeId", index);

        set_rollcall(text_rollcall, rollcall_index, true, modulas);
        text_chord = text;
        handler_static.sendEmptyMessage(3);
        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "41"
                + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(index) + "F7");
    }

    /**
     * index is the accompaniment class (0, 1 or 2) and is saved as classId, while code_sz is its
     * pattern code. Type 1 is written to this pad and, when it is selected, to the selected pads.
     * Outside chord mode only the label changes and nothing is sent.
     */
    public static void set_accom(String text, int index, int code_sz, int subClassId, int chId, boolean blue) {

        SystemOtherLogUtil.setOutlog("=====回传伴奏===index====" + index + "======code=" + code_sz + "====chId===" + chId);
        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("classId", index + "");
        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("subClassId", subClassId + "");
        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("chId", chId + "");
        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", 1);

        if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
            Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                int key_int = (int) key;

                SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("classId", index + "");
                SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("subClassId", subClassId + "");
                SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("chId", chId + "");
                SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("type", 1);
            }
        }
        SettingFragment_Control.set_refresh();
        SettingFragment_Control.set_refreshkey4();

        if (!bool_chord) {
            text_accom = text;
            text_accom_index = index;
            handler_static.sendEmptyMessage(4);
            return;
        }
        if (blue) {
            // Class 0 sends 3E with 01, then code - 1 split into its remainder and quotient by 128
            // as 3F and 40. Code 130 → 129 → 3F 1, 40 1; code 5 → 3F 4, 40 00.
            if (index == 0) {
                chord_decom_code = code_sz;
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                        + HexString.getHexString10_16_00(pad_index) + "01F7");
                int code1 = (chord_decom_code - 1) % 128;
                int code2 = (chord_decom_code - 1) / 128;
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                        + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(code1) + "F7");
                if (code2 > 0) {
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                            + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(code2) + "F7");
                } else {
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                            + HexString.getHexString10_16_00(pad_index) + "00F7");
                }
            } else if (index == 1) {
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                        + HexString.getHexString10_16_00(pad_index) + "02F7");
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                        + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(0) + "F7");
            } else if (index == 2) {
                chord_pp_code = code_sz;
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                        + HexString.getHexString10_16_00(pad_index) + "03F7");
                int code1 = (chord_pp_code) % 128;
                int code2 = (chord_pp_code) / 128;
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                        + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(code1) + "F7");
                if (code2 > 0) {
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                            + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(code2) + "F7");
                } else {
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                            + HexString.getHexString10_16_00(pad_index) + "00F7");
                }
            }

            // The pad's typeId is re-sent in a 41 message. Accuracy goes out under the byte 88 +
            // pad_index (pad 3 → 91) and must be a valid index into Set_DateUtils.param1 and
            // param2.
            int typeId = IntegerUtil.Integer(SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").getString("typeId"));
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "41"
                    + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(typeId) + "F7");

            int accuracy = SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").getInteger("accuracy");
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + HexString.getHexString10_16_00(88 + pad_index)
                    + HexString.getHexString10_16_00(Set_DateUtils.param1[accuracy]) + HexString.getHexString10_16_00(Set_DateUtils.param2[accuracy]) + "F7");


            // Selected pads get the same class codes from chord_decom_code or chord_pp_code, but
            // their own typeId and accuracy.
            if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
                Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    int key_int = (int) key;

                    if (index == 0) {
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                                + HexString.getHexString10_16_00(key_int) + "01F7");
                        int code1 = (chord_decom_code - 1) % 128;
                        int code2 = (chord_decom_code - 1) / 128;
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                                + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(code1) + "F7");
                        if (code2 > 0) {
                            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                                    + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(code2) + "F7");
                        } else {
                            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                                    + HexString.getHexString10_16_00(key_int) + "00F7");
                        }
                    } else if (index == 1) {
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                                + HexString.getHexString10_16_00(key_int) + "02F7");
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                                + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(0) + "F7");
                    } else if (index == 2) {
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                                + HexString.getHexString10_16_00(key_int) + "03F7");
                        int code1 = (chord_pp_code ) % 128;
                        int code2 = (chord_pp_code ) / 128;
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                                + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(code1) + "F7");
                        if (code2 > 0) {
                            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                                    + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(code2) + "F7");
                        } else {
                            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                                    + HexString.getHexString10_16_00(key_int) + "00F7");
                        }
                    }

                    int typeId_dj = IntegerUtil.Integer(SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").getString("typeId"));
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "41"
                            + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(typeId_dj) + "F7");

                    int accuracy_dj = SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").getInteger("accuracy");
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + HexString.getHexString10_16_00(88 + key_int)
                            + HexString.getHexString10_16_00(Set_DateUtils.param1[accuracy_dj]) + HexString.getHexString10_16_00(Set_DateUtils.param2[accuracy_dj]) + "F7");

                }
            }
        }
        // The label is updated whether or not anything was sent.
        text_accom = text;
        text_accom_index = index;
        handler_static.sendEmptyMessage(4);
    }

    /**
     * Writes the cadence's subClassId and chId to the pad. The type is 2 in chord mode and 0
     * otherwise. Only in chord mode does it send 3E with 01 and the code minus one as 3F/40, e.g.
     * code 1 → 3F 00, 40 00. Message 14 calls it too, so loading a cadence pad re-sends.
     */
    public static void setpad_cadence(Map<String, Object> map, int subClassId, int chId) {
        SystemOtherLogUtil.setOutlog("=====回传节奏===2====" + subClassId + "=====" + chId + "====" + map);
        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("subClassId", subClassId + "");
        SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("chId", chId + "");
        if (bool_chord) {
            SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", 2);
        } else {
            SettingFragment_Control.keysArr.getJSONObject(pad_index).getJSONObject("chord").put("type", 0);
        }


        if (bool_chord) {
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                    + HexString.getHexString10_16_00(pad_index) + "01F7");
            int code1 = (IntegerUtil.Integer("" + map.get("code")) - 1) % 128;
            int code2 = (IntegerUtil.Integer("" + map.get("code")) - 1) / 128;
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                    + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(code1) + "F7");
            if (code2 > 0) {
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                        + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(code2) + "F7");
            } else {
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                        + HexString.getHexString10_16_00(pad_index) + "00F7");
            }
        }


        // Selected pads get the same fields and, in chord mode, the same messages, but only when
        // this pad is among them.
        if (SettingFragment_Control.multi_select_list.containsKey(pad_index)) {
            Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                int key_int = (int) key;

                SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("subClassId", subClassId + "");
                SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("chId", chId + "");
                if (bool_chord) {
                    SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("type", 2);
                } else {
                    SettingFragment_Control.keysArr.getJSONObject(key_int).getJSONObject("chord").put("type", 0);
                }

                if (bool_chord) {
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3E"
                            + HexString.getHexString10_16_00(key_int) + "01F7");
                    int code1 = (IntegerUtil.Integer("" + map.get("code")) - 1) % 128;
                    int code2 = (IntegerUtil.Integer("" + map.get("code")) - 1) / 128;
                    MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "3F"
                            + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(code1) + "F7");
                    if (code2 > 0) {
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                                + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(code2) + "F7");
                    } else {
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "40"
                                + HexString.getHexString10_16_00(key_int) + "00F7");
                    }
                }

            }
        }

        // Message 8 then draws the entry's name in the app's language.
        text_cadence_map = map;
        handler_static.sendEmptyMessage(8);
    }

    /**
     * The index must be a valid position in Bottom_insitu_Dialog.getdate. With blue false it only
     * relabels. With blue true it also saves turnRound to keysArr and storage and sends a 42
     * message with the index.
     */
    public static void setpad_insitu(int index, boolean blue) {
        text_insitu = (String) Bottom_insitu_Dialog.getdate(context).get(index);
        handler_static.sendEmptyMessage(9);
        if (blue) {
            SettingFragment_Control.keysArr.getJSONObject(pad_index).put("turnRound", index);
            Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "42"
                    + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(index) + "F7");
        }
    }

    /**
     * Entry point for showing a pad: sets the pad index, lock state, json_pad and timbre, then
     * posts message 10. An exception drops the rest silently and message 10 is not posted.
     */
    public void setpad_index(int index) {
        try {
            SystemOtherLogUtil.setOutlog("=====index==SS===" + index);
            pad_index = index;
            isLock = SettingFragment_Control.keysArr.getJSONObject(index).getBoolean("isLock");
            json_pad = SettingFragment_Control.keysArr.getJSONObject(pad_index);
            timbre = json_pad.getJSONObject("timbre");
            LogUtil.d("===4354353453===json_pad==" + json_pad);
            LogUtil.d("===4354353453===timbre==" + timbre);
            handler.sendEmptyMessage(10);
        } catch (Exception e) {
        }
    }

    /**
     * Only the caption is redrawn. The roll-call value keeps its text until message 2 runs again.
     */
    public void setpad_isspec(Boolean isspec) {
        text_isspec = isspec;
        handler.sendEmptyMessage(5);
    }

    /**
     * Changes chord mode for the views only (message 0). keysArr and the device are left as they
     * are.
     */
    public void setpad_chord(Boolean bool) {
        bool_chord = bool;
        handler.sendEmptyMessage(0);
    }

    /**
     * Only the lock flag changes; no view is redrawn.
     */
    public static void setpad_isLock(Boolean bool) {
        isLock = bool;
    }

    /**
     * Splits an edited register back into octave = register - keySub - octOffset. For register 5
     * with keySub 1 and octOffset 2, octave is 2, cotas is 4 and the 11 message carries 13. Only
     * this pad is saved, sent and refreshed; selected pads are left alone.
     */
    public void set_blu_octave(int progress) {
        SystemOtherLogUtil.setOutlog("====progress=====" + progress);
        progress_register = progress;
        handler.sendEmptyMessage(12);
        SystemOtherLogUtil.setOutlog("=======keySub===" + json_pad.getString("keySub") + "======octave===" + json_pad.getString("octave") + "=======octOffset==" + json_pad.getString("octOffset"));
        int octaveS = progress - IntegerUtil.Integer(json_pad.getString("keySub")) - IntegerUtil.Integer(json_pad.getString("octOffset"));
        int cotas = octaveS + IntegerUtil.Integer(json_pad.getString("octOffset"));
        if (cotas <= -9) {
            cotas = -9;
        } else if (cotas >= 9) {
            cotas = 9;
        }
        int ocp = octaveS;
        SystemOtherLogUtil.setOutlog("====ocpp=====" + ocp);
        SystemOtherLogUtil.setOutlog("====cotas=====" + cotas);
        SettingFragment_Control.keysArr.getJSONObject(pad_index).put("octave", ocp);
        Set_DateUtils.save_keysArr(SettingFragment_Control.keysArr);
        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "11"
                + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(cotas + 9) + "F7");
        SettingFragment_Control.set_refreshkey_upa(pad_index);
    }

    /**
     * Sends a 13 message and stores the volume for this pad, then for every selected pad, whether
     * or not this pad is selected. Nothing is saved through save_keysArr here.
     */
    public void set_blu_volume(int progress) {
        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "13"
                + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(progress) + "F7");
        SettingFragment_Control.keysArr.getJSONObject(pad_index).put("volume", progress);
        Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            int key_int = (int) key;
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "13"
                    + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(progress) + "F7");
            SettingFragment_Control.keysArr.getJSONObject(key_int).put("volume", progress);
        }
    }

    /**
     * Same pattern as set_blu_volume for tenuto, with the 12 message, over this pad and every
     * selected pad.
     */
    public void set_blu_porta(int progress) {
        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "12"
                + HexString.getHexString10_16_00(pad_index) + HexString.getHexString10_16_00(progress) + "F7");
        SettingFragment_Control.keysArr.getJSONObject(pad_index).put("tenuto", progress);
        Iterator it = SettingFragment_Control.multi_select_list.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            int key_int = (int) key;
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "12"
                    + HexString.getHexString10_16_00(key_int) + HexString.getHexString10_16_00(progress) + "F7");
            SettingFragment_Control.keysArr.getJSONObject(key_int).put("tenuto", progress);
        }
    }

}
