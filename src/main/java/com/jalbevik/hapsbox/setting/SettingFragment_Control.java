/*
 * Drives a screen of sixteen round pads. It sizes the pads from the display, turns pad touches
 * into hex command strings handed to BluetoothLeService_WriteValue, and keeps pad labels and
 * images in step with the shared static JSON model keysArr and the settings object periInfo.
 * Static entry points such as set_trans, set_oc, set_audio and the set_refresh family change that
 * model, then post numbered messages to the fragment's Handler. That Handler is reachable
 * statically as handler_static once onActivityCreated has run, and it redraws labels, recolors
 * pads and opens or closes the top and bottom key dialogs. Selection state (select_inde,
 * multi_select, multi_select_list) is static and shared with those dialogs, so the order in which
 * messages are queued decides what each redraw sees.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData_tos;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.ButtomDialogView;
import com.jalbevik.hapsbox.view.Connection_Dialog;
import com.jalbevik.hapsbox.view.HVScrollView;
import com.jalbevik.hapsbox.view.SettingImgText;
import com.jalbevik.hapsbox.view.WaveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jalbevik.hapsbox.ConfigurationUtils.Blu_8080F035584C00;
import static com.jalbevik.hapsbox.ConfigurationUtils.Blu_8080F035584C02;
import static com.jalbevik.hapsbox.MainActivity.BluetoothLeService_WriteValue;
import static com.jalbevik.hapsbox.MainActivity.Blu_isconnect;

public class SettingFragment_Control extends Fragment implements View.OnClickListener {
    /**
     * Pad views in index order. onActivityCreated also puts them into list_view, so one index
     * picks the same pad in keysArr, in the margin arrays and in the image arrays.
     */
    SettingImgText  control_0, control_1, control_2, control_3, control_4, control_5, control_6, control_7, control_8, control_9;
    SettingImgText  control_10, control_11, control_12, control_13, control_14, control_15;  // 16个音键
    /**
     * Toolbar images. control_lamp and control_electri swap between their on and off images in
     * onClick and in Handler case 11.
     */
    ImageView control_drum, control_greadpan_setkey1, control_greadpan_setkey2, control_electri, control_lamp
            ,control_off;                                                   //电能 灯光 关机
    /**
     * Static so the static setters can show it. A new instance is created in every
     * onActivityCreated, replacing the one built for an earlier view.
     */
    static Connection_Dialog commomDialog;
    /**
     * Holds the instance Handler of the most recently created view. It is set in
     * onActivityCreated, so static methods that post without a null check need that method to have
     * run first.
     */
    static Handler handler_static;
    /**
     * Host activity, kept statically because set_audio reads default and timbre data through it.
     */
    static Activity activity;
    RelativeLayout control_drum_lin,control_drum_linkey,set_key_bottom_rela;
    //底部选中 底部锁定
    ImageView set_key_bottom_select,set_key_bottom_lock;
    /**
     * Static list of the sixteen pads, index 0 to 15, matching keysArr positions. set_trans loops
     * over its size, while set_oc loops over keysArr's size.
     */
    static List<SettingImgText> list_view;
    ButtomDialogView dialogView;
    /**
     * When true, Handler case 4 toggles the tapped pad in and out of multi_select_list instead of
     * only selecting it.
     */
    public static boolean multi_select=false;//多选开关
    
    /**
     * Keys are pad indexes. The stored value is a placeholder; only containsKey and size are read.
     * It is cleared whenever multi-select is switched off.
     */
    static Map<Integer,Object> multi_select_list = new HashMap<Integer,Object>();
    /**
     * Set by set_dialogcontent and shown by Handler case 1, which also stores it under midi_name.
     */
    public static String device_name = "";
    /**
     * Set true when case 2 or case 3 shows a key dialog, and false again after the collapse in
     * case 0 or case 9.
     */
    public static boolean top_bottom = false;            //底部半弹
    Set_greadpan_keyTopDialog dialog_top;
    Set_greadpan_keyBottomDialog dialog_bottom;    // 琴键底部按钮设置
    /**
     * Selected pad. 0..15 is a pad; -1 means the key dialogs are open with no pad chosen; -2 means
     * nothing is selected, and case 4 then resets every pad image.
     */
    static int select_inde = -2;       //琴键弹出那个底部的 position
    /**
     * -2 makes case 7 redraw every pad. Any other value redraws only that pad, after which case 7
     * sets it back to -2.
     */
    static int up_padindex = -2;       //刷新显示单独某个主页键盘的数值
    /**
     * "no" gives normal note names in case 7. Any other value switches to twelve-tone labels
     * counted from pad 0.
     */
    static String spec_type = "no";          //特殊十二音

    /**
     * One JSONObject per pad, with keyName, keySup, keySub, modulation, octave, octOffset, isLock,
     * linkLock, volume, tenuto, chord and timbre entries. set_audio and onActivityCreated assign a
     * new array to this field, so code holding the old reference keeps working on the old array.
     */
    public static JSONArray keysArr = new JSONArray();
    /**
     * Global settings such as lightOpen, timbreIndex, timbreArray, speed, tenuto and
     * isCustomTimbre, written back through Set_DateUtils.save_periInfo.
     */
    public static JSONObject periInfo = new JSONObject();

    /**
     * Lets case 4 add or remove the selected pad from the multi set. Case 0 clears it so the
     * collapse pass does not change membership.
     */
    static boolean multi_select_up = true; //多选刷新按钮

    /**
     * Whether the previously applied timbre was custom. set_audio compares it with the incoming
     * timbre to pick where new key data comes from, then overwrites it.
     */
    static boolean isCustom_ss = true; //记忆是否自定义
    /**
     * Scratch semitone shift used by set_trans and set_trans_midi; both set it back to 0 once a
     * full pass ends. index_oc plays the same role for octave shifts in set_oc and set_oc_midi.
     */
    public static int index_trans = 0; //移调
    public static int index_oc = 0; //移动八度

    /**
     * Set by set_keyName so the next case 7 skips posting message 8. Case 7 clears it again.
     */
    static boolean bool_keyName = false; //是否刷新音键音名显示
    
    /**
     * Posts 0 to collapse the key dialogs. handler_static must already be set.
     */
    public static void set_dialogdismiss(){
       handler_static.sendEmptyMessage(0);
    }
    /**
     * Stores the name first so Handler case 1 can show it in the connection dialog.
     */
    public static void set_dialogcontent(String device_name){
        SettingFragment_Control.device_name = device_name;
        handler_static.sendEmptyMessage(1);
    }

    /**
     * Null-checked form of set_dialogdismiss. Before onActivityCreated has run it does nothing.
     */
    public static void set_dismissdialog(){
        if(handler_static!=null) {
            handler_static.sendEmptyMessage(0);
        }
    }
    /**
     * Same behavior as set_dismissdialog.
     */
    public static void set_dismissdialog_s(){
        if(handler_static!=null){
            handler_static.sendEmptyMessage(0);
        }
    }

    /**
     * When disconnected, shows the connection dialog if it exists and ignores any exception from
     * show. When connected, posts 11 to refresh the lamp and energy icons, which needs
     * handler_static set.
     */
    public static void set_commomDialog(){
        if (!Blu_isconnect) {
            if(commomDialog!=null) {
                SystemOtherLogUtil.setOutlog("===commomDialog===="+commomDialog);
                try {
                    commomDialog.show();
                }catch (Exception e){

                }
            }
        }else {
            // Not null-checked, unlike the refresh helpers below.
            handler_static.sendEmptyMessage(11);
        }
    }
    /**
     * Posts 7, which redraws every pad label unless up_padindex was set to one pad.
     */
    public static void set_refresh(){
       if(handler_static!=null){
           handler_static.sendEmptyMessage(7);
       }
    }
    /**
     * Same message as set_refresh, preceded by a log line.
     */
    public static void set_refreshkey(){
        SystemOtherLogUtil.setOutlog("======刷新显示数值======="+handler_static);
       if(handler_static!=null){
           handler_static.sendEmptyMessage(7);
       }
    }
    /**
     * Stores the index before posting 7 so case 7 redraws that pad alone. The index is stored only
     * when the handler exists.
     */
    public static void set_refreshkey_upa(int up_padindex){
        SystemOtherLogUtil.setOutlog("======刷新显示单独某个数值======="+handler_static);
        if(handler_static!=null){
            SettingFragment_Control.up_padindex = up_padindex;
            handler_static.sendEmptyMessage(7);
        }
    }
    /**
     * Posts 12, which dismisses the top dialog and drops it so that the next message 3 builds a
     * fresh one.
     */
    public static void set_refresh_dialog_top(){
        if(handler_static!=null){
            handler_static.sendEmptyMessage(12);
        }
    }
    /**
     * Posts 4, which recolors every pad according to its chord and single-note state.
     */
    public static void set_refreshkey4(){
        SystemOtherLogUtil.setOutlog("======刷新和弦单音=======" + handler_static);
        if (handler_static != null) {
            handler_static.sendEmptyMessage(4);

        }
    }
    /**
     * Switches between normal and twelve-tone labels and posts 5, which forwards to 7 for a full
     * redraw.
     */
    public static void set_spec(String spec_type){
        SettingFragment_Control.spec_type = spec_type;
        handler_static.sendEmptyMessage(5);
    }

    //整体移调
    public static void set_trans(int index_trans){
        // Transposes every unlocked pad and sends the results. Pad 0 moves by the raw index_trans.
        // Every later pad reuses modulation_s, the index change measured on pad 0's note name. Per
        // pad, the moved note index shifts octOffset, the modulation is recomputed through
        // Set_DateUtils, and a transpose and an octave command are sent. Locked pads are left
        // untouched.
        SettingFragment_Control.index_trans = index_trans;
        // Needs keysArr to hold pad 0. Its name is used to measure how the shift lands in
        // note-index terms.
        JSONObject json_first = keysArr.getJSONObject(0);
        int modulation_first = IntegerUtil.Integer(json_first.getString("modulation")) + SettingFragment_Control.index_trans;
        String keyName_first = json_first.getString("keyName") + json_first.getString("keySup");
        String sound_old = Set_DateUtils.sound_trans(keyName_first, IntegerUtil.Integer(json_first.getString("modulation")));
        String sound_new = Set_DateUtils.sound_trans(keyName_first, modulation_first);
        int sound_index_old = Set_DateUtils.sound_index(sound_old);
        // Index after the shift minus index before it. For example, indexes 9 before and 0 after
        // give modulation_s -9, and that is the shift applied to pads 1..15.
        int modulation_s = Set_DateUtils.sound_index(sound_new) - sound_index_old;
        SystemOtherLogUtil.setOutlog("===modulation_s====" + modulation_s);
        for (int i = 0; i < list_view.size(); i++) {
            // From the second pass on, the static index_trans is overwritten with pad 0's measured
            // change, so pads 1..15 all move by modulation_s.
            if (i != 0) {
                SettingFragment_Control.index_trans = modulation_s;
            }
            SystemOtherLogUtil.setOutlog("==" + i + "===index_trans====" + SettingFragment_Control.index_trans);
            JSONObject json_key = keysArr.getJSONObject(i);
            // Locked pads keep their data and get no commands.
            if (!json_key.getBoolean("isLock")) {
                String keyName = json_key.getString("keyName") + json_key.getString("keySup");
                String sound = Set_DateUtils.sound_trans(keyName, IntegerUtil.Integer(json_key.getString("modulation")));
                // Current note index of this pad plus the shift; values outside 0..11 mean the
                // note crossed an octave boundary.
                int sound_moved = Set_DateUtils.sound_index(sound) + SettingFragment_Control.index_trans;
                SystemOtherLogUtil.setOutlog("==" + i + "===octset_modd==1==" + keyName);
                SystemOtherLogUtil.setOutlog("==" + i + "===octset_modd==2==" + json_key.getString("modulation"));
                SystemOtherLogUtil.setOutlog("==" + i + "===octset_modd==3==" + sound);
                SystemOtherLogUtil.setOutlog("==" + i + "===octset_modd==4==" + Set_DateUtils.sound_index(sound));
                SystemOtherLogUtil.setOutlog("==" + i + "===octset_modd==5==" + sound_moved);
                //越过八度边界时调整八度偏移
                int octset;
                // Example: index 10 plus a shift of 3 gives 13, above 11, so octset is 1. Index 2
                // with a shift of -5 gives -3, so octset is -1.
                if (sound_moved > 11) {
                    octset = 1;
                } else {
                    octset = 0;
                }
                if (sound_moved < 0) {
                    octset = -1;
                }
                // Pad 0 never changes its octOffset here.
                if (i == 0) {
                    octset = 0;
                }
                // New offset is the stored octOffset plus the crossing. The clamp below keeps it
                // within -1..1, so a stored 1 plus octset 1 stays 1.
                int octOffset = IntegerUtil.Integer(json_key.getString("octOffset")) + octset;
                SystemOtherLogUtil.setOutlog("==" + i + "===octOffset=keySub===" + json_key.getString("keySub"));
                SystemOtherLogUtil.setOutlog("==" + i + "===octOffset=octave===" + json_key.getString("octave"));
                SystemOtherLogUtil.setOutlog("==" + i + "===octOffset=octOffset===" + json_key.getString("octOffset"));
                SystemOtherLogUtil.setOutlog("==" + i + "===octOffset=octset===" + octset);
                SystemOtherLogUtil.setOutlog("==" + i + "===octOffset==octOffset==" + octOffset);
                if (octOffset > 1) {
                    octOffset = 1;
                } else if (octOffset < -1) {
                    octOffset = -1;
                }
                SystemOtherLogUtil.setOutlog("==" + i + "===octOffset====" + octOffset);
                keysArr.getJSONObject(i).put("octOffset", octOffset);
                // New modulation is the index of the shifted name minus the index of the current
                // name, plus the old modulation. For example, indexes 2 and 0 with old modulation
                // 3 give 5.
                String sound_trans = Set_DateUtils.sound_trans(keyName,
                        IntegerUtil.Integer(json_key.getString("modulation")) + SettingFragment_Control.index_trans);
                int sound_index = Set_DateUtils.sound_index(sound);
                int modulation = Set_DateUtils.sound_index(sound_trans) - sound_index
                        + IntegerUtil.Integer(json_key.getString("modulation"));
                SystemOtherLogUtil.setOutlog("===modulation===" + modulation);
                keysArr.getJSONObject(i).put("modulation", modulation);
                // Built as prefix, the literal 46, pad index, then modulation+12. A modulation of
                // -12 is therefore passed as 0.
                BluetoothLeService_WriteValue(Blu_8080F035584C02 + "46" + HexString.getHexString10_16_00(i)
                        + HexString.getHexString10_16_00(modulation + 12) + "F7");//移调
                // The value sent is the stored octave plus the new octOffset, clamped to -9..9 and
                // shifted by 9 into 0..18. For example, octave 8 with offset 1 becomes 9 and is
                // sent as 18. The stored octave itself is not changed here.
                int octave = json_key.getInteger("octave") + octOffset;
                SystemOtherLogUtil.setOutlog("=====octave=====" + i + "=======" + octave);
                if (octave <= -9) {
                    octave = -9;
                } else if (octave >= 9) {
                    octave = 9;
                }
                int octave_s = octave + 9;
                SystemOtherLogUtil.setOutlog("=====octave=====" + i + "=======" + octave + "======" + octave_s);
                BluetoothLeService_WriteValue(Blu_8080F035584C02 + "11" + HexString.getHexString10_16_00(i)
                        + HexString.getHexString10_16_00(octave_s) + "F7");//八度
            }
        }
        // Resets the scratch shift, then posts 5 so that case 7 redraws every label.
        SettingFragment_Control.index_trans = 0;
        handler_static.sendEmptyMessage(5);
    }

    //单键移调(只改数据)
    public static void set_trans_midi(int pad_index, int modulation_new){
        // Applies a new modulation value to one pad's data and sends nothing. The shift is new
        // minus stored modulation. For pads other than 0 it is replaced by the index change
        // measured on this pad's own name. Message 5 is posted only when pad_index is 15 or more,
        // so a caller that updates every pad in order gets one redraw after the last pad.
        // index_trans stays set between calls until then.
        JSONObject json_pad = keysArr.getJSONObject(pad_index);
        int modulation_old = IntegerUtil.Integer(json_pad.getString("modulation"));
        SystemOtherLogUtil.setOutlog("=====mm=====" + modulation_old + "====" + modulation_new);
        // Example: stored modulation 2 and new value 5 give a raw shift of 3.
        index_trans = modulation_new - modulation_old;
        int modulation_moved = IntegerUtil.Integer(json_pad.getString("modulation")) + index_trans;
        String keyName_pad = json_pad.getString("keyName") + json_pad.getString("keySup");
        String sound_old = Set_DateUtils.sound_trans(keyName_pad, IntegerUtil.Integer(json_pad.getString("modulation")));
        String sound_new = Set_DateUtils.sound_trans(keyName_pad, modulation_moved);
        int sound_index_old = Set_DateUtils.sound_index(sound_old);
        int modulation_s = Set_DateUtils.sound_index(sound_new) - sound_index_old;
        SystemOtherLogUtil.setOutlog("===modulation_s====" + modulation_s);
        if (pad_index != 0) {
            index_trans = modulation_s;
        }
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===index_trans====" + index_trans);
        JSONObject json_key = keysArr.getJSONObject(pad_index);
        // A locked pad is skipped, but the last pad still performs the final reset and redraw.
        if (json_key.getBoolean("isLock")) {
            if (pad_index >= 15) {
                index_trans = 0;
                handler_static.sendEmptyMessage(5);
            }
            return;
        }
        String keyName = json_key.getString("keyName") + json_key.getString("keySup");
        // From here on the steps match set_trans, restricted to pad_index.
        String sound = Set_DateUtils.sound_trans(keyName, IntegerUtil.Integer(json_key.getString("modulation")));
        int sound_moved = Set_DateUtils.sound_index(sound) + index_trans;
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octset_modd==1==" + keyName);
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octset_modd==2==" + json_key.getString("modulation"));
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octset_modd==3==" + sound);
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octset_modd==4==" + Set_DateUtils.sound_index(sound));
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octset_modd==5==" + sound_moved);
        int octset;
        if (sound_moved > 11) {
            octset = 1;
        } else {
            octset = 0;
        }
        if (sound_moved < 0) {
            octset = -1;
        }
        // Pad 0 keeps its octOffset, as in set_trans.
        if (pad_index == 0) {
            octset = 0;
        }
        // Clamped to -1..1 below, exactly as set_trans does.
        int octOffset = IntegerUtil.Integer(json_key.getString("octOffset")) + octset;
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octOffset=keySub===" + json_key.getString("keySub"));
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octOffset=octave===" + json_key.getString("octave"));
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octOffset=octOffset===" + json_key.getString("octOffset"));
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octOffset=octset===" + octset);
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octOffset==octOffset==" + octOffset);
        if (octOffset > 1) {
            octOffset = 1;
        } else if (octOffset < -1) {
            octOffset = -1;
        }
        SystemOtherLogUtil.setOutlog("==" + pad_index + "===octOffset====" + octOffset);
        keysArr.getJSONObject(pad_index).put("octOffset", octOffset);
        // Same modulation formula as set_trans, written back to this pad only.
        String sound_trans = Set_DateUtils.sound_trans(keyName,
                IntegerUtil.Integer(json_key.getString("modulation")) + index_trans);
        int sound_index = Set_DateUtils.sound_index(sound);
        int modulation = Set_DateUtils.sound_index(sound_trans) - sound_index
                + IntegerUtil.Integer(json_key.getString("modulation"));
        SystemOtherLogUtil.setOutlog("===modulation===" + modulation);
        keysArr.getJSONObject(pad_index).put("modulation", modulation);
        // Only the last pad ends the batch: the scratch shift is cleared and labels are redrawn.
        if (pad_index >= 15) {
            index_trans = 0;
            handler_static.sendEmptyMessage(5);
        }
    }

    //整体移动八度
    public static void set_oc(int index_oc){
        // Shifts every unlocked pad by index_oc octaves and sends the result. The full octave
        // keySub+octave+octOffset+index_oc is clamped by get_Suboctave for the pad's transposed
        // note. Then octOffset and keySub are subtracted again, so only octave is stored. Example:
        // keySub 4, octave 0, octOffset 0 and shift +5 on a C give 9, which is clamped to 8 and
        // stored as octave 4. The loop runs over keysArr.size().
        SettingFragment_Control.index_oc = index_oc;
        for (int i = 0; i < keysArr.size(); i++) {
            JSONObject json_key = keysArr.getJSONObject(i);
            if (!json_key.getBoolean("isLock")) {
                // The transposed name, not the raw keyName, decides the allowed range.
                int octave = get_Suboctave(Set_DateUtils.sound_trans(json_key.getString("keyName")
                        + json_key.getString("keySup"), json_key.getInteger("modulation")),
                        IntegerUtil.Integer(json_key.getString("keySub"))
                        + IntegerUtil.Integer(json_key.getString("octave"))
                        + IntegerUtil.Integer(json_key.getString("octOffset")) + index_oc)
                        - IntegerUtil.Integer(json_key.getString("octOffset"))
                        - IntegerUtil.Integer(json_key.getString("keySub"));
                keysArr.getJSONObject(i).put("octave", octave);
                SystemOtherLogUtil.setOutlog("=====octave=====" + i + "=======" + json_key.getString("octOffset"));
                SystemOtherLogUtil.setOutlog("=====octave=====" + i + "=======" + json_key.getString("keySub"));
                SystemOtherLogUtil.setOutlog("=====octave=====" + i + "=======" + json_key.getString("octave"));
                SystemOtherLogUtil.setOutlog("=====octave=====" + i + "=======" + octave);
                // The value sent adds octOffset back, is clamped to -9..9 and is shifted by 9, as
                // in set_trans.
                int octave_all = octave + IntegerUtil.Integer(json_key.getString("octOffset"));
                SystemOtherLogUtil.setOutlog("=====octave=====" + i + "=======" + octave_all);
                if (octave_all <= -9) {
                    octave_all = -9;
                } else if (octave_all >= 9) {
                    octave_all = 9;
                }
                int octave_s = octave_all + 9;
                BluetoothLeService_WriteValue(Blu_8080F035584C02 + "11" + HexString.getHexString10_16_00(i)
                        + HexString.getHexString10_16_00(octave_s) + "F7");//八度
            }
        }
        // Clears the shift and posts 6, which forwards to 7 for a full redraw.
        SettingFragment_Control.index_oc = 0;
        handler_static.sendEmptyMessage(6);
    }

    //单键移动八度
    public static void set_oc_midi(int pad_index, int octave_new){
        // Sets one pad's octave from an absolute target. The shift is the difference from the
        // stored octave, and the clamp and command are the same as in set_oc. Unlike
        // set_trans_midi, it does send the octave command. The redraw is posted only when
        // pad_index is 15 or more.
        JSONObject json_key = keysArr.getJSONObject(pad_index);
        // The difference goes into both the local and the static index_oc. For example, stored
        // octave 2 and target 0 give -2.
        int octave_moved = index_oc = octave_new - IntegerUtil.Integer(json_key.getString("octave"));
        if (json_key.getBoolean("isLock")) {
            if (pad_index >= 15) {
                index_oc = 0;
                handler_static.sendEmptyMessage(6);
            }
            return;
        }
        // Same get_Suboctave clamp as set_oc, using this pad's own keySub and octOffset.
        int octave = get_Suboctave(Set_DateUtils.sound_trans(json_key.getString("keyName")
                + json_key.getString("keySup"), json_key.getInteger("modulation")),
                IntegerUtil.Integer(json_key.getString("keySub"))
                + IntegerUtil.Integer(json_key.getString("octave"))
                + IntegerUtil.Integer(json_key.getString("octOffset")) + octave_moved)
                - IntegerUtil.Integer(json_key.getString("octOffset"))
                - IntegerUtil.Integer(json_key.getString("keySub"));
        keysArr.getJSONObject(pad_index).put("octave", octave);
        SystemOtherLogUtil.setOutlog("=====octave=====" + pad_index + "=======" + json_key.getString("octOffset"));
        SystemOtherLogUtil.setOutlog("=====octave=====" + pad_index + "=======" + json_key.getString("keySub"));
        SystemOtherLogUtil.setOutlog("=====octave=====" + pad_index + "=======" + json_key.getString("octave"));
        SystemOtherLogUtil.setOutlog("=====octave=====" + pad_index + "=======" + octave);
        int octave_all = octave + IntegerUtil.Integer(json_key.getString("octOffset"));
        SystemOtherLogUtil.setOutlog("=====octave=====" + pad_index + "=======" + octave_all);
        if (octave_all <= -9) {
            octave_all = -9;
        } else if (octave_all >= 9) {
            octave_all = 9;
        }
        // Clamped to -9..9 and shifted by 9, so the value passed lies between 0 and 18.
        int octave_s = octave_all + 9;
        BluetoothLeService_WriteValue(Blu_8080F035584C02 + "11" + HexString.getHexString10_16_00(pad_index)
                + HexString.getHexString10_16_00(octave_s) + "F7");//八度
        // The last pad clears index_oc and triggers the shared redraw.
        if (pad_index >= 15) {
            index_oc = 0;
            handler_static.sendEmptyMessage(6);
        }
    }

    /**
     * Redraws one pad's label after its name changed. bool_keyName keeps case 7 from posting
     * message 8 this time. The keyName argument is only logged.
     */
    public static void set_keyName(String keyName,int up_padindex){
        bool_keyName = true;
        SettingFragment_Control.up_padindex = up_padindex;
        SystemOtherLogUtil.setOutlog("===keyName=====" + keyName + "=======" + SettingFragment_Control.up_padindex);
        handler_static.sendEmptyMessage(7);
    }
    /**
     * Posts 11 to refresh the lamp and energy icons from the connection state. handler_static must
     * be set.
     */
    public static void set_connimg(){
        handler_static.sendEmptyMessage(11);
    }


    /**
     * Only inflates the layout. Every view lookup happens later, in onActivityCreated, through the
     * activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_fragment_control,container,false);
    }
    /**
     * Filled by getAndroiodScreenProperty. width and height in pixels drive the layout sizes in
     * onActivityCreated.
     */
    int screenWidth = 0; //得到屏幕的宽度(dp)
    int screenHeight = 0;//得到屏幕的高度(dp)
    int width = 0; //得到屏幕的宽度(像素)
    int height = 0;//得到屏幕的高度(像素)
    int densityDpi = 0;//设备密度
    HVScrollView control_scorll;
    protected boolean isDataInitiated;
    LinearLayout control_greadpan_lin3;
    /**
     * Mirrors the hidden flag from onHiddenChanged and starts as true.
     */
    protected boolean isView_dismiss = true;
    /**
     * True while the scroll view may be scrolled. Case 2 turns it off when the dialogs open, and
     * case 0 turns it back on.
     */
    boolean is_scorll = true;

    /**
     * Scroll offsets that center the enlarged drum area. They are computed in onActivityCreated
     * and reused whenever case 2 or the lamp button scrolls back.
     */
    int count_height = 0;
    int count_width = 0;

    boolean bool_0 = false;
    boolean bool_1 = false;
    boolean bool_2 = false;
    boolean bool_3 = false;
    boolean bool_4 = false;
    boolean bool_5 = false;
    boolean bool_6 = false;
    boolean bool_7 = false;
    boolean bool_8 = false;
    boolean bool_9 = false;
    boolean bool_10 = false;
    boolean bool_11 = false;
    boolean bool_12 = false;
    boolean bool_13 = false;
    boolean bool_14 = false;
    boolean bool_15 = false;
    /**
     * Loaded from periInfo lightOpen on each view creation, toggled by the lamp button, and read
     * by case 11 to choose the icon.
     */
    boolean boool_lamp = true;     //灯光开关
    /**
     * Starts true. It is kept only in memory and under energyOpen in SharedPreferences.
     */
    boolean boool_electri = true;  //电能开关

    /**
     * Per-pad image tables indexed like list_view. Entry 0 and entries 6..15 use the d image and
     * entries 1..5 the up image; pads 1..5 are also the ones whose label inset is placed on top.
     * new_pad_1 is the plain background and new_pad_3 the selected one. new_pad_g, _b, _y and _r
     * mark chord classes and percussion, and new_pad_8 and new_pad_9 are the multi-select and lock
     * overlays.
     */
    int[] new_pad_1 = {R.mipmap.new_pad_d_1,R.mipmap.new_pad_up_1,R.mipmap.new_pad_up_1,R.mipmap.new_pad_up_1,R.mipmap.new_pad_up_1,R.mipmap.new_pad_up_1,
                        R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1,
                        R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1,R.mipmap.new_pad_d_1};
    int[] new_pad_3 = {R.mipmap.new_pad_d_3,R.mipmap.new_pad_up_3,R.mipmap.new_pad_up_3,R.mipmap.new_pad_up_3,R.mipmap.new_pad_up_3,R.mipmap.new_pad_up_3,
            R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3,
            R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3,R.mipmap.new_pad_d_3};
    //样式四
    int[] new_pad_g = {R.mipmap.new_pad_d_4,R.mipmap.new_pad_up_4,R.mipmap.new_pad_up_4,R.mipmap.new_pad_up_4,R.mipmap.new_pad_up_4,R.mipmap.new_pad_up_4,
            R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4,
            R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4,R.mipmap.new_pad_d_4};
    //蓝色
    int[] new_pad_b = {R.mipmap.new_pad_d_5,R.mipmap.new_pad_up_5,R.mipmap.new_pad_up_5,R.mipmap.new_pad_up_5,R.mipmap.new_pad_up_5,R.mipmap.new_pad_up_5,
            R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5,
            R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5,R.mipmap.new_pad_d_5};
    //黄色
    int[] new_pad_y = {R.mipmap.new_pad_d_6,R.mipmap.new_pad_up_6,R.mipmap.new_pad_up_6,R.mipmap.new_pad_up_6,R.mipmap.new_pad_up_6,R.mipmap.new_pad_up_6,
            R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6,
            R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6,R.mipmap.new_pad_d_6};
    //红色
    int[] new_pad_r = {R.mipmap.new_pad_d_7,R.mipmap.new_pad_up_7,R.mipmap.new_pad_up_7,R.mipmap.new_pad_up_7,R.mipmap.new_pad_up_7,R.mipmap.new_pad_up_7,
            R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7,
            R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7,R.mipmap.new_pad_d_7};
    //多选
    int[] new_pad_8 = {R.mipmap.new_pad_d_8,R.mipmap.new_pad_up_8,R.mipmap.new_pad_up_8,R.mipmap.new_pad_up_8,R.mipmap.new_pad_up_8,R.mipmap.new_pad_up_8,
            R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8,
            R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8,R.mipmap.new_pad_d_8};
    //锁定
    int[] new_pad_9 = {R.mipmap.new_pad_d_9,R.mipmap.new_pad_up_9,R.mipmap.new_pad_up_9,R.mipmap.new_pad_up_9,R.mipmap.new_pad_up_9,R.mipmap.new_pad_up_9,
            R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9,
            R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9,R.mipmap.new_pad_d_9};
    /**
     * Sets up the whole screen each time the view is created. It stores the activity and handler
     * statically, measures the display, sizes the drum area and the sixteen pads, and attaches all
     * listeners. It loads key data only if none is held yet, then queues 77 to blank the labels.
     * handler_static is assigned here, before any static setter can post to it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        handler_static = handler;
        // A new connection dialog per view, so static callers always use one tied to the current
        // activity.
        commomDialog = new Connection_Dialog(activity);
        // Must follow the activity assignment, because it reads the window service through
        // activity.
        getAndroiodScreenProperty();

        control_drum = (ImageView)activity.findViewById(R.id.control_drum);
        control_drum_lin =(RelativeLayout)activity.findViewById(R.id.control_drum_lin);
        control_drum_linkey =(RelativeLayout)activity.findViewById(R.id.control_drum_linkey);
        control_scorll = (HVScrollView)activity.findViewById(R.id.control_scorll);
        control_greadpan_lin3= (LinearLayout) activity.findViewById(R.id.control_greadpan_lin3);

        // The drum views are as tall as the screen and a third wider. With margins of 300 and 10
        // the scroll area gains 600 in height and 20 in width, so count_height is always 300. For
        // a 1080 px wide screen, widths is 1440 and count_width is (1460-1080)/2 = 190.
        int  heigh = height  ;
        int  all_height =heigh+300+300;
        count_height = (all_height-height)/2;
        int  widths = width+width/3 ;
        int  all_widths =widths+10+10;
        count_width = (all_widths-width)/2;
         // The drum image, its container and the key container all get the same size and margins
         // so they overlap exactly.
         RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams) control_drum.getLayoutParams();
        layoutParams.width = widths;
        layoutParams.height = heigh;
        layoutParams.bottomMargin = 300;
        layoutParams.topMargin = 100;
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        control_drum.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1  = (RelativeLayout.LayoutParams) control_drum_lin.getLayoutParams();
        layoutParams1.width = widths;
        layoutParams1.height = heigh;
        layoutParams1.bottomMargin = 300;
        layoutParams1.topMargin = 100;
        layoutParams1.leftMargin = 10;
        layoutParams1.rightMargin = 10;
        control_drum_lin.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2  = (RelativeLayout.LayoutParams) control_drum_linkey.getLayoutParams();
        layoutParams2.width = widths;
        layoutParams2.height = heigh;
        layoutParams2.bottomMargin = 300;
        layoutParams2.topMargin = 100;
        layoutParams2.leftMargin = 10;
        layoutParams2.rightMargin = 10;
        control_drum_linkey.setLayoutParams(layoutParams1);

        SystemOtherLogUtil.setOutlog("=====heigh====="+heigh);
        SystemOtherLogUtil.setOutlog("=====all_height====="+all_height);
        // Posted so the scroll runs after the pending layout pass has measured the enlarged
        // children.
        control_scorll.post(new Runnable() {
            @Override
            public void run() {
                //第一个参数是横向滑动值，第二个参数是纵向滑动值
                control_scorll.scrollTo(count_width, count_height);
            }
        });

        // Header buttons all share this fragment's onClick, which dispatches on view id.
        LinearLayout control_greadpan_lin1= (LinearLayout)activity.findViewById(R.id.control_greadpan_lin1);
        LinearLayout control_greadpan_lin2= (LinearLayout)activity.findViewById(R.id.control_greadpan_lin2);
        control_greadpan_setkey1 = (ImageView)activity.findViewById(R.id.control_greadpan_setkey1);
        control_greadpan_setkey2 = (ImageView)activity.findViewById(R.id.control_greadpan_setkey2);
        View control_drum_left = (View)activity.findViewById(R.id.control_drum_left);
        View control_drum_right = (View)activity.findViewById(R.id.control_drum_right);
        control_lamp = (ImageView)activity.findViewById(R.id.control_lamp);        //灯光
        control_electri = (ImageView)activity.findViewById(R.id.control_electri);  //电能
        control_off = (ImageView)activity.findViewById(R.id.control_off);        //关机
        ImageView control_save = (ImageView)activity.findViewById(R.id.control_save);    //保存
        control_greadpan_setkey1.setOnClickListener(this);                                       //keydialog
        control_greadpan_setkey1.setImageResource(R.mipmap.hand_sn);
        control_greadpan_setkey2.setOnClickListener(this);                                       //功能键
        control_greadpan_setkey2.setImageResource(R.mipmap.hand_sn);
        control_drum_left.setOnClickListener(this);                                              //左边拨动
        control_drum_right.setOnClickListener(this);                                             //右边拨动
        control_lamp.setOnClickListener(this);                                                   //灯光
        control_electri.setOnClickListener(this);                                                //电能
        control_off.setOnClickListener(this);                                                    //关机
        control_save.setOnClickListener(this);                                                     //保存

        // The energy button is hidden, though its click handling and icon refresh stay wired.
        control_electri.setVisibility(View.GONE);

        // Swaps in the pressed image on DOWN and restores it on UP or CANCEL. Returning false lets
        // the click listener still fire.
        control_greadpan_setkey1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
                    control_greadpan_setkey1.setImageResource(R.mipmap.hand_sn);
                }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                    control_greadpan_setkey1.setImageResource(R.mipmap.hand_s);
                }
                return false;
            }
        });
        // Same pressed-image swap for the second hand button.
        control_greadpan_setkey2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
                    control_greadpan_setkey2.setImageResource(R.mipmap.hand_sn);
                }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                    control_greadpan_setkey2.setImageResource(R.mipmap.hand_s);
                }
                return false;
            }
        });

        // Two identical ripple animations: radius 15 growing to 70 over 5000 ms, white fill.
        WaveView waveView = (WaveView) activity.findViewById(R.id.control_greadpan_wave);
        waveView.setInitialRadius(15f);
        waveView.setDuration(5000);
        waveView.setMaxRadius(70);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(Color.parseColor("#ffffff"));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();

        WaveView waveView_s = (WaveView) activity.findViewById(R.id.control_greadpan_waves);
        waveView_s.setInitialRadius(15f);
        waveView_s.setDuration(5000);
        waveView_s.setMaxRadius(70);
        waveView_s.setStyle(Paint.Style.FILL);
        waveView_s.setColor(Color.parseColor("#ffffff"));
        waveView_s.setInterpolator(new LinearOutSlowInInterpolator());
        waveView_s.start();

        //底部选中 底部锁定
        set_key_bottom_rela = (RelativeLayout)activity.findViewById(R.id.set_key_bottom_rela);
        // The bottom lock and select bar starts hidden; case 2 shows it together with the bottom
        // dialog.
        set_key_bottom_rela.setVisibility(View.GONE);
        set_key_bottom_select = (ImageView)activity.findViewById(R.id.set_key_bottom_select);
        set_key_bottom_select.setOnClickListener(this);
        set_key_bottom_lock=(ImageView)activity.findViewById(R.id.set_key_bottom_lock);
        set_key_bottom_lock.setOnClickListener(this);
        //音键按钮
        control_0  =(SettingImgText) activity.findViewById(R.id.control_0);
        control_1  =(SettingImgText) activity.findViewById(R.id.control_1);
        control_2  =(SettingImgText) activity.findViewById(R.id.control_2);
        control_3  =(SettingImgText) activity.findViewById(R.id.control_3);
        control_4  =(SettingImgText) activity.findViewById(R.id.control_4);
        control_5  =(SettingImgText) activity.findViewById(R.id.control_5);
        control_6  =(SettingImgText) activity.findViewById(R.id.control_6);
        control_7  =(SettingImgText) activity.findViewById(R.id.control_7);
        control_8  =(SettingImgText) activity.findViewById(R.id.control_8);
        control_9  =(SettingImgText) activity.findViewById(R.id.control_9);
        control_10  =(SettingImgText) activity.findViewById(R.id.control_10);
        control_11  =(SettingImgText) activity.findViewById(R.id.control_11);
        control_12  =(SettingImgText) activity.findViewById(R.id.control_12);
        control_13  =(SettingImgText) activity.findViewById(R.id.control_13);
        control_14  =(SettingImgText) activity.findViewById(R.id.control_14);
        control_15  =(SettingImgText) activity.findViewById(R.id.control_15);
        // Built in the same order as the ids, so list position equals pad index everywhere else in
        // the class.
        list_view = new ArrayList<SettingImgText>();
        list_view.add(control_0);
        list_view.add(control_1);
        list_view.add(control_2);
        list_view.add(control_3);
        list_view.add(control_4);
        list_view.add(control_5);
        list_view.add(control_6);
        list_view.add(control_7);
        list_view.add(control_8);
        list_view.add(control_9);
        list_view.add(control_10);
        list_view.add(control_11);
        list_view.add(control_12);
        list_view.add(control_13);
        list_view.add(control_14);
        list_view.add(control_15);
        // The pad unit ws is 68 on screens at least 1900 px tall, otherwise 60. The scale d is 2
        // below 1080 px wide, otherwise 3.
        int  ws;
        if(height>=1900){
            ws=68;
        }else {
            ws=60;
        }
        SystemOtherLogUtil.setOutlog("===ws===" + ws + "====" + height + "=====" +width );
        int d = 3;
        if(width<1080){
            d = 2;
        }else {
            d = 3;
        }
        // Example with ws 60 and d 3, using integer division: ds 180, ws12 195, ws4 315, ws6 330,
        // ws_2 270, ws_12 105, ws1_2 75, ws1_2s 120, ws1s2 165. With ws 68 and d 2, ds is 136.
        int ds = ws*d;                           //主直径
        int ws2 = ws*2;                           //间距
        int ws4 = (ws2-(ws/4))*d;               //距离
        int ws6 = (ws2-(ws/6))*d;
        int ws_2 = (ws/2+ws)*d;
        int ws_12 = (ws/2+ws/12)*d;
        int ws12 = (ws+ws/12)*d;
        int ws1_2 = (ws/2-ws/12)*d;
        int ws1_2s = (ws/2+ws/6)*d;
        int ws1s2 = (ws-ws/12)*d;
        //bottom间距
        int[] view_bottoms = {0, ws12, ws1_2, -ws1_2s, -ws1_2s, ws1_2, ws12, ws4, ws4, ws12, 0, -ws12, -ws4, -ws4, -ws12, 0};
        //top间距
        int[] view_tops = {0, -ws12,-ws1_2, ws1_2s, ws1_2s,-ws1_2, -ws12, -ws4, -ws4, -ws12, 0, ws12, ws4, ws4,ws12, 0};
        //左间距
        int[] view_lefts = {0, 0, ws1s2, ws_12, -ws_12, -ws1s2, -ws_2,-ws_12,ws_12, ws_2, ws6, ws_2, ws_12, -ws_12, -ws_2, -ws6};
        //右间距
        int[] view_rights = {0, 0, -ws1s2, -ws_12, ws_12, ws1s2, ws_2, ws_12,-ws_12, -ws_2,-ws6, -ws_2, -ws_12, -ws_12, ws_2, ws6};
        // Each margin array is read at the pad's index. int_c is the label inset, for example 12
        // when d is 3; it goes above the label for pads 1..5 and below it for the rest.
        int int_c = d*4;
        for (int i = 0; i < list_view.size() ; i++) {
            if (i==1||i==2||i==3||i==4||i==5){
                list_view.get(i).set_lin_text_Margins(0, int_c,0,0);
            }else {
                list_view.get(i).set_lin_text_Margins(0,0,0,int_c);
            }
            // Every pad is a ds by ds square placed only through these four margins.
            RelativeLayout.LayoutParams layoutParams3  = (RelativeLayout.LayoutParams) list_view.get(i).getLayoutParams();
            layoutParams3.width = ds;
            layoutParams3.height = ds;
            layoutParams3.bottomMargin = view_bottoms[i];
            layoutParams3.topMargin = view_tops[i];
            layoutParams3.leftMargin = view_lefts[i];
            layoutParams3.rightMargin = view_rights[i];
            list_view.get(i).setLayoutParams(layoutParams3);
        }
        
        
        /**
         * 获取本地数据
         */
        if(keysArr.size()<1){
            // Defaults are loaded only while the static array is still empty, so a recreated view
            // keeps keys changed earlier in the same process. periInfo and isCustom_ss are loaded
            // together with them.
            keysArr = Set_DateUtils.get_defaultdata(activity);
            LogUtil.d("======4444====");
            periInfo = Set_DateUtils.get_periInfo();    
            isCustom_ss = periInfo.getBooleanValue("isCustomTimbre"); //启动时的音色是否自定义
        }
        // The lamp flag is reread from periInfo on every view creation, even when keys were
        // already held.
        boool_lamp = periInfo.getBooleanValue("lightOpen");
        // Listeners are attached first. Then 77 is queued to blank all sixteen labels until a
        // later 7 fills them.
        onImageClick();
        handler.sendEmptyMessage(77);
        Set_DateUtils.getxlsdata_decom(activity);
        Set_DateUtils.getxlsdata_pp(activity);
        Set_DateUtils.setdata_listdata(activity);
        LogUtil.d("=====ParamData======"+Set_DateUtils.getParamData(activity));
    }

    /**
     * Records visibility. When hidden, posts 0 so the key dialogs and multi-select close while the
     * fragment is not shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isView_dismiss = hidden;
        SystemOtherLogUtil.setOutlog("=====isViewInitiated===555==="+isView_dismiss);
        if(hidden){
            set_dismissdialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemOtherLogUtil.setOutlog("======onPause======");
    }

    /**
     * Attaches the same touch behavior to all sixteen pads, differing only in the index. While
     * connected, DOWN sends a press string for that pad, selects it and posts 2 to open the
     * dialogs; UP or CANCEL sends the matching release string. While disconnected, touches do
     * nothing. The two strings differ only in the digit right after the prefix, and 100 is passed
     * in both.
     */
    public void onImageClick(){
        control_0.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                SystemOtherLogUtil.setOutlog("===event===="+event);
                if (Blu_isconnect) {
                    // UP and CANCEL are handled alike, so a touch dragged away still sends the
                    // release string.
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(0)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(0)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        // select_inde is set before posting 2 so that case 2 opens the bottom
                        // dialog for this pad.
                        select_inde = 0;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_1.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(1)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(1)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 1;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_2.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(2)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(2)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 2;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_3.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(3)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(3)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 3;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_4.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(4)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(4)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 4;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_5.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(5)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(5)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 5;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_6.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(6)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(6)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 6;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_7.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(7)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(7)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 7;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_8.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(8)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(8)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 8;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_9.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(9)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(9)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 9;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_10.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(10)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(10)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 10;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_11.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(11)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(11)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 11;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_12.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(12)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(12)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 12;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_13.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(13)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(13)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 13;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_14.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(14)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(14)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 14;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        control_15.setOnTextTouchListener(new SettingImgText.OnTextTouchListener() {
            @Override
            public void onImageTouch(MotionEvent event) {
                if (Blu_isconnect) {
                    if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                        String data = Blu_8080F035584C00+"0"+HexString.getHexString10_16(15)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                    }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        String data = Blu_8080F035584C00+"1"+HexString.getHexString10_16(15)+"00"+HexString.getHexString10_16(100)+"F7";
                        BluetoothLeService_WriteValue(data);
                        select_inde = 15;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        // Opens the key dialogs with no pad selected (-1). Case 4 then gives no pad the selected
        // image, and case 2 skips the bottom dialog.
        View control_greadpan_setkey3 = activity.findViewById(R.id.control_greadpan_setkey3);
        control_greadpan_setkey3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Blu_isconnect){
                        select_inde = -1;
                        handler_static.sendEmptyMessage(2);
                }
            }
        });

    }
    /**
     * Toolbar and bottom-bar buttons. Most actions need a connection; without one they show
     * commomDialog unless it is already showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_key_bottom_lock:    //锁定
                 // Reads the selected pad's lock state, so select_inde must be 0..15. Case 2 shows
                 // the bar holding this button only for such an index.
                 boolean islock = keysArr.getJSONObject(select_inde).getBoolean("isLock");
                // Locking or unlocking takes the pad out of the multi set. If that empties the
                // set, multi-select is switched off and 2 refreshes the screen.
                if(multi_select_list.containsKey(select_inde)){
                    multi_select_list.remove(select_inde);
                    if(multi_select_list.size()<=0){
                        multi_select = false;
                        set_key_bottom_select.setImageResource(R.mipmap.many_1);
                        multi_select_list.clear();
                        handler.sendEmptyMessage(2);
                    }
                }
                // isLock and linkLock are flipped together. The overlay shows new_pad_9 while
                // locked, is cleared to 0 when unlocked, and the bottom dialog is told the new
                // state.
                if(islock){
                    keysArr.getJSONObject(select_inde).put("isLock",false);
                    keysArr.getJSONObject(select_inde).put("linkLock", false);
                    list_view.get(select_inde).setimg_dh(0);
                    set_key_bottom_lock.setImageResource(R.mipmap.lock_1);
                    Set_greadpan_keyBottomDialog.setpad_isLock(false);
                }else {
                    keysArr.getJSONObject(select_inde).put("isLock",true);
                    keysArr.getJSONObject(select_inde).put("linkLock", true);
                    list_view.get(select_inde).setimg_dh(new_pad_9[select_inde]);
                    set_key_bottom_lock.setImageResource(R.mipmap.lock_2);

                    Set_greadpan_keyBottomDialog.setpad_isLock(true);
                }
                break;
            case R.id.set_key_bottom_select:
                // Turning multi-select on adds the current pad at once through the 2 then 4 pass.
                // Turning it off clears the set before that pass, so nothing is toggled.
                multi_select_up = true;
                if(multi_select){
                    multi_select=false;
                    set_key_bottom_select.setImageResource(R.mipmap.many_1);
                    multi_select_list.clear();
                    handler.sendEmptyMessage(2);
                }else {
                    multi_select=true;
                    set_key_bottom_select.setImageResource(R.mipmap.many_2);
                    handler.sendEmptyMessage(2);
                }
                break;
            case R.id.control_greadpan_setkey1:
                if(!Blu_isconnect){
                    // commomDialog exists once onActivityCreated has run; the isShowing check
                    // avoids a second show.
                    if (!commomDialog.isShowing()) {
                        commomDialog.show();
                    }
                }else {
                        // Connected: open the key dialogs without a selected pad, as the third
                        // hand button does.
                        select_inde = -1;
                        handler_static.sendEmptyMessage(2);
                }
                break;
            case R.id.control_greadpan_setkey2:
                if(!Blu_isconnect){
                    if (!commomDialog.isShowing()) {
                        commomDialog.show();
                    }
                }else {
                    // The second hand button opens the function dialog instead of the key dialogs.
                    new Set_greadpan_funcDialog(activity,activity,true,true).show();
                }
                break;
            case R.id.control_drum_left: //左边拨动
                // Both drum side areas collapse the dialogs through message 0.
                handler.sendEmptyMessage(0);
                break;
            case R.id.control_drum_right:  //右边拨动
                handler.sendEmptyMessage(0);
                break;
            case R.id.control_lamp:      //灯光
                // Scrolls back to the centered position before toggling, whether or not a device
                // is connected.
                control_scorll.smoothScrollTo(count_width,count_height);
                if(!Blu_isconnect){
                    if (!commomDialog.isShowing()) {
                        commomDialog.show();
                    }
                }else {
                    // Toggles the flag, sends one of two fixed strings, and stores the flag and
                    // the sent string as JSON under lightOpen. periInfo is saved too, so the next
                    // onActivityCreated restores the flag.
                    String hex = "";
                    if(boool_lamp){
                        boool_lamp=false;
                        hex = Blu_8080F035584C02+"230300F7";
                        BluetoothLeService_WriteValue(hex);
                        control_lamp.setImageResource(R.mipmap.set_lamp_of) ;
                    }else {
                        boool_lamp=true;
                        hex = Blu_8080F035584C02+"23037FF7";
                        BluetoothLeService_WriteValue(hex);
                        control_lamp.setImageResource(R.mipmap.set_lamp_on) ;
                    }
                    JSONObject openJson = new JSONObject();
                    openJson.put("bool", boool_lamp);
                    openJson.put("code", hex);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("lightOpen",openJson.toJSONString());
                    periInfo.put("lightOpen", boool_lamp);
                    Set_DateUtils.save_periInfo(periInfo);
                }
                break;
            case R.id.control_electri:  //电能
                if(!Blu_isconnect){
                    if (!commomDialog.isShowing()) {
                        commomDialog.show();
                    }
                }else {
                    // Same pattern as the lamp, but the state goes only to SharedPreferences
                    // energyOpen, not to periInfo.
                    String hex = "";
                    if(boool_electri){
                        boool_electri=false;
                        hex = Blu_8080F035584C02+"230100F7";
                        BluetoothLeService_WriteValue(hex);
                        control_electri.setImageResource(R.mipmap.set_electricity_of) ;
                    }else {
                        boool_electri=true;
                        hex = Blu_8080F035584C02+"23017FF7";
                        BluetoothLeService_WriteValue(hex);
                        control_electri.setImageResource(R.mipmap.set_electricity_on) ;
                    }
                    JSONObject openJson = new JSONObject();
                    openJson.put("bool", boool_electri);
                    openJson.put("code", hex);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("energyOpen",openJson.toJSONString());
                }
                break;
            case R.id.control_off://关机
                if(!Blu_isconnect){
                    if (!commomDialog.isShowing()) {
                        commomDialog.show();
                    }
                }else {
                     new Shutdown_Dialog(activity).show();
                }
                break;
            case R.id.control_save://保存
                if(!Blu_isconnect){
                    if (!commomDialog.isShowing()) {
                        commomDialog.show();
                    }
                }else {
                    // A new save dialog is built on every press.
                    dialogView = new ButtomDialogView(activity);
                    dialogView.show();
                }
                break;
        }
    }

    /**
     * Chord type names, read in case 7 by a chord's typeId. The list is filled when the fragment
     * instance is constructed, before any view exists.
     */
    List<Map<String,Object>> list_Mm =Set_greadpan_keyrollcallActivity.listdata2();

    /**
     * Messages posted from inside a case run after that case returns, in posting order. Case 2,
     * for example, queues 4, then 3, then possibly 7.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0: //点击收缩标题栏
                    // Scrolling is re-enabled, labels blanked and the drum buttons shown again
                    // only if case 2 had disabled scrolling.
                    if (!is_scorll) {
                        is_scorll = true;
                        control_scorll.setScroll(is_scorll);
                        handler.sendEmptyMessage(77);
                        control_greadpan_lin3.setVisibility(View.VISIBLE);
                    }
                    if(dialog_bottom!=null){
                        // Exceptions from dismissing the bottom dialog are ignored so the rest of
                        // the reset still runs.
                        try {
                            dialog_bottom.dismiss();
                        }catch (Exception e){

                        }
                        set_key_bottom_rela.setVisibility(View.GONE);
                    }
                    if(dialog_top!=null){
                        dialog_top.dismiss();
                    }
                    top_bottom=false;
                    // Shows the drum container again, which case 3 hides while the top dialog is
                    // up.
                    control_drum_lin.setVisibility(View.VISIBLE);
                    // multi_select_up is cleared so the following 4 leaves the set alone.
                    // select_inde -2 makes 4 restore every pad to its plain image with no overlay.
                    multi_select=false;
                    multi_select_up = false;
                    //多选设置为空
                    multi_select_list.clear();
                    SystemOtherLogUtil.setOutlog("======multi_select_list====1=="+ multi_select_list.toString());
                    select_inde = -2;
                    handler.sendEmptyMessage(4);
                    break;
                case 1://弹出框显示设备名称
                   SystemOtherLogUtil.setOutlog("=======commomDialog====="+commomDialog);
                    // Shows the connection dialog if needed, then fills in the connected title and
                    // device_name.
                    if(!commomDialog.isShowing()){
                        commomDialog.show();
                    }
                    commomDialog.setTitle(getResources().getString(R.string.device_con_d));
                    commomDialog.setName(device_name);
                    // midi_name keeps the last connected device name in SharedPreferences. Message
                    // 11 then updates the toolbar icons.
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("midi_name",""+device_name);
                    handler.sendEmptyMessage(11);
                    break;
                case 2://点击弹出标题栏
                    // Re-arms membership toggling for the 4 queued next. 4 runs before 3, so pad
                    // colors are settled before the top dialog is shown.
                    multi_select_up = true; //按下音键后多选可再增减
                    handler.sendEmptyMessage(4);
                    handler.sendEmptyMessage(3);
                    // Runs only on the first open after a collapse. It locks the scroll at the
                    // centered offset and queues 7 to fill the labels.
                    if (is_scorll) {
                        is_scorll = false;
                        control_scorll.post(new Runnable() {
                            @Override
                            public void run() {
                                //第一个参数是横向滑动值，第二个参数是纵向滑动值
                                control_scorll.scrollTo(count_width, count_height);
                            }
                        });
                        control_scorll.setScroll(is_scorll);
                        handler.sendEmptyMessage(7);
                        control_greadpan_lin3.setVisibility(View.INVISIBLE);
                    }
                    // The bottom dialog is created once and reused. Each open passes it the spec
                    // flag, the pad index and the pad's current label (content plus superscript)
                    // for its name display.
                    if(select_inde>=0) {
                        if (dialog_bottom == null) {
                            dialog_bottom = new Set_greadpan_keyBottomDialog(activity, false, false);
                        }
                        if (!dialog_bottom.isShowing()) {
                            set_key_bottom_rela.setVisibility(View.VISIBLE);
                            dialog_bottom.show();
                            top_bottom = true;
                        }
                        if (spec_type.equals("no")) {
                            dialog_bottom.setpad_isspec(false);
                        } else {
                            dialog_bottom.setpad_isspec(true);
                        }
                        dialog_bottom.setpad_index(select_inde);
                        String key_ch = list_view.get(select_inde).getText_content() + list_view.get(select_inde).getText_tops();
                        Set_greadpan_keyBottomDialog.set_rollcalls(key_ch);
                    }
                    break;
                case 3://打开二级菜单栏
                    // The first open builds the top dialog. After case 12 has dropped it, a fresh
                    // one is built here.
                    if(dialog_top==null){
                        SystemOtherLogUtil.setOutlog("======dialog_top===new==");
                        control_scorll.smoothScrollTo(count_width,count_height);
                        dialog_top = new Set_greadpan_keyTopDialog(activity,false,false);
                        dialog_top.show();
                        top_bottom=true;
                        control_drum_lin.setVisibility(View.GONE);
                    }
                    if(!dialog_top.isShowing()){
                        dialog_top.show();
                        top_bottom=true;
                        control_drum_lin.setVisibility(View.GONE);
                    }
                    break;
                case 4://刷新和弦和单弦音
                    try {
                        SystemOtherLogUtil.setOutlog("======select_inde=====" + select_inde);
                        // The select icon follows multi_select on every pass.
                        if (multi_select) {
                            set_key_bottom_select.setImageResource(R.mipmap.many_2);
                        } else {
                            set_key_bottom_select.setImageResource(R.mipmap.many_1);
                        }
                        // Membership is toggled on every pass while multi_select_up is true, so
                        // tapping a member a second time removes it.
                        if (select_inde >= 0) {
                            //多选
                            SystemOtherLogUtil.setOutlog("======多选=====" + multi_select + "=======" + multi_select_up);
                            if (multi_select && multi_select_up) {
                                if (multi_select_list.containsKey(select_inde)) {
                                    multi_select_list.remove(select_inde);
                                } else {
                                    multi_select_list.put(select_inde, "C");
                                }
                            }
                            SystemOtherLogUtil.setOutlog("======select_inde=====" + select_inde);
                            SystemOtherLogUtil.setOutlog("======multi_select_list=====" + multi_select_list);
                            SystemOtherLogUtil.setOutlog("======multi_select_list=====" + multi_select_list.containsKey(0));
                            //是否锁定设置
                            boolean islock = keysArr.getJSONObject(select_inde).getBoolean("isLock");
                            if (islock) {
                                set_key_bottom_lock.setImageResource(R.mipmap.lock_2);
                            } else {
                                set_key_bottom_lock.setImageResource(R.mipmap.lock_1);
                            }
                            // A pad inside the multi set cannot stay locked. It is unlocked in
                            // data and its lock icon reset; its overlay is set further down.
                            if (multi_select_list.containsKey(select_inde) && islock) {
                                keysArr.getJSONObject(select_inde).put("isLock", false);
                                keysArr.getJSONObject(select_inde).put("linkLock", false);
                                set_key_bottom_lock.setImageResource(R.mipmap.lock_1);
                            }
                        }
                        //刷新当前数值
                        if (select_inde >= -1) {
                            for (int i = 0; i < list_view.size(); i++) {
                                int im = new_pad_1[i];
                                SystemOtherLogUtil.setOutlog("====setimg_dh====="+i);
                                //选中
                                if (i ==select_inde) {
                                    SystemOtherLogUtil.setOutlog("======select_inde==RRR===" +select_inde);
                                    im = new_pad_3[i];
                                } else {
                                    String chord_type;
                                    String chord_classId;
                                    chord_type = keysArr.getJSONObject(i).getJSONObject("chord").getString("type");
                                    chord_classId = keysArr.getJSONObject(i).getJSONObject("chord").getString("classId");
                                    String chord_ch=keysArr.getJSONObject(i).getJSONObject("chord").getString("chId");
                                    if (chord_type.equals("2") || keysArr.getJSONObject(i).getJSONObject("timbre").getString("classId").equals("打击乐组")) {
                                        im = new_pad_r[i];
                                    } else if (!chord_type.equals("0") && !chord_ch.equals("-1")) {
                                        if (chord_classId.equals("0")) {
                                                im = new_pad_g[i];
                                        } else if (chord_classId.equals("1")) {
                                                im = new_pad_b[i];
                                        } else if (chord_classId.equals("2")) {
                                                im = new_pad_y[i];
                                        }
                                    }
                                }
                                list_view.get(i).setImg_bg(im);
                                SystemOtherLogUtil.setOutlog("======multi_select_list====1=="+ multi_select_list.toString());
                                // Overlays appear only while the top dialog is showing. Multi
                                // membership wins over lock; otherwise the overlay is removed.
                                if (dialog_top!=null&&dialog_top.isShowing()){
                                    if (multi_select_list.containsKey(i)) {
                                        list_view.get(i).setimg_dh(new_pad_8[i]);
                                    } else {
                                        if (keysArr.getJSONObject(i).getBoolean("isLock")) {
                                            list_view.get(i).setimg_dh(new_pad_9[i]);
                                        } else {
                                            list_view.get(i).setimg_dh(0);
                                        }
                                    }
                                }else {
                                    list_view.get(i).setimg_dh(0);
                                }

                            }
                        } else {
                            // select_inde -2: every pad goes back to its plain image with no
                            // overlay.
                            for (int i = 0; i < list_view.size(); i++) {
                                list_view.get(i).setimg_dh(0);
                                list_view.get(i).setImg_bg(new_pad_1[i]);
                            }
                        }
                    }catch (Exception e){

                    }
                    break;
                case 5://十二音
                    handler.sendEmptyMessage(7);
                 break;
                case 6://八度
                   handler.sendEmptyMessage(7);
                    break;
                case 7:      //刷新文字显示
                    // Any exception, for example from a missing chord or timbre entry, ends the
                    // label pass at that pad; the periInfo save step after the try still runs.
                    SystemOtherLogUtil.setOutlog("=====7777======="+keysArr.size());
                    try {
                        String modulation_b="";
                        String first_key=Set_DateUtils.sound_trans(keysArr.getJSONObject(0).getString("keyName")+keysArr.getJSONObject(0).getString("keySup"),IntegerUtil.Integer(keysArr.getJSONObject(0).getString("modulation")));  //第一个音键移调后的音名
                        for (int i = 0; i < list_view.size(); i++) {  //刷新显示当前
                            SystemOtherLogUtil.setOutlog("======json_da==up_padindex=" +i+"======"+up_padindex);
                            // Only the pad in up_padindex is redrawn, unless it is -2.
                            if(up_padindex==-2||i==up_padindex) {
                                JSONObject json_da = keysArr.getJSONObject(i);
                                SystemOtherLogUtil.setOutlog("");
                                SystemOtherLogUtil.setOutlog("======json_da===" + i + "==" + json_da);
                                SystemOtherLogUtil.setOutlog("======上标===" + i + "==" + json_da.getString("keySup"));
                                SystemOtherLogUtil.setOutlog("======音名===" + i + "==" + json_da.getString("keyName"));
                                SystemOtherLogUtil.setOutlog("======下标===" + i + "==" + json_da.getString("keySub"));
                                SystemOtherLogUtil.setOutlog("======移调===" + i + "==" + json_da.getString("modulation"));
                                SystemOtherLogUtil.setOutlog("======八度===" + i + "==" + json_da.getString("octave"));
                                SystemOtherLogUtil.setOutlog("======octOffset===" + i + "==" + json_da.getString("octOffset"));
                                String octave_s = json_da.getString("keySub");
                                String keyName = json_da.getString("keyName") + json_da.getString("keySup");  //获取音名称
                                // The displayed octave number is keySub + octave + octOffset. For
                                // example, 4 + 1 + (-1) shows 4.
                                int octset = IntegerUtil.Integer(json_da.getString("keySub"))+IntegerUtil.Integer(json_da.getString("octave"))+IntegerUtil.Integer(json_da.getString("octOffset")); //持续变换计算
                                String modulation = "" + octset;
                                modulation_b=Set_DateUtils.sound_trans(keyName,IntegerUtil.Integer(json_da.getString("modulation")));
                                SystemOtherLogUtil.setOutlog("======keyName===" + i + "==" + modulation_b);
                                // Key 0's name is the reference for twelve-note display (read
                                // before the loop, so a one-pad pass has it too) and is passed to
                                // the top dialog.
                                if(i==0){
                                     // Only pad 0 tells the top dialog its transposed name.
                                     Set_greadpan_keyTopDialog.set_adjus(modulation_b,0);
                                     first_key = modulation_b;
                                }
                                // When getnull gives an empty string, the name falls back to C.
                                if(IsnullUtilst.getnull(modulation_b).equals("")){
                                    modulation_b="C";
                                }
                                //正常显示
                                if (spec_type.equals("no")) {
                                    //正常显示
                                    char[] c = Set_DateUtils.sound12_CD(modulation_b, 0).toCharArray();
                                    String key = "" + c[0];
                                    String keys = "";
                                    if (c.length > 1) {
                                        keys = "" + c[1];
                                    }
                                    list_view.get(i).setText_top("");
                                    list_view.get(i).setText_tops(keys);
                                    list_view.get(i).setText_bottom("");
                                    list_view.get(i).setText_content(key);
                                    list_view.get(i).setText_bottoms(modulation);
                                } else {
                                    //十二音显示(相对第一个音键)
                                    int index = Set_DateUtils.getIndex(first_key);
                                    int indexs = Set_DateUtils.getIndex(modulation_b);
                                    int index_s = indexs - index;
                                    SystemOtherLogUtil.setOutlog("==========Index==" + index + "===Indexs=" + indexs + "===index=" + index_s);
                                    char[] c = Set_DateUtils.sound12_CD_ss(index_s).toCharArray();
                                    String key = "" + c[0];
                                    String keys = "";
                                    if (c.length > 1) {
                                        keys = "" + c[1];
                                    }
                                    list_view.get(i).setText_top("");
                                    list_view.get(i).setText_tops(keys);
                                    list_view.get(i).setText_bottom("");
                                    list_view.get(i).setText_bottoms("");
                                    list_view.get(i).setText_content(key);
                                    if(i==0){
                                        list_view.get(i).setText_content("1");
                                    }
                                    // Dots mark distance from octave 4: above 4, oc-4 dots go on
                                    // top; below 4, 4-oc dots go underneath. A pad whose note
                                    // index is below pad 0's counts one octave lower. For example,
                                    // octave 4 with index_s -3 gives oc 3 and one dot below, and
                                    // octave 6 gives two dots on top.
                                    int oc =  Integer.parseInt(modulation);  //持续变换计算
                                    if (index_s < 0) {
                                        oc = oc - 1;
                                    }
                                    //小于4 或大于4 显示
                                    if (oc > 4) {
                                        String keyss = "";
                                        for (int i_s = 0; i_s < oc - 4; i_s++) {
                                            keyss = keyss + "•";
                                        }
                                        list_view.get(i).setText_top(keyss);
                                    } else if (oc < 4) {
                                        String keyss = "";
                                        for (int i_s = 0; i_s < 4 - oc; i_s++) {
                                            keyss = keyss + "•";
                                        }
                                        list_view.get(i).setText_bottom(keyss);
                                    } else {
                                        list_view.get(i).setText_top("");
                                        list_view.get(i).setText_bottom("");
                                    }
                                }

                                // The size is reset on every pass, so a pad that lost its chord
                                // returns from 8 to 16.
                                list_view.get(i).setText_content_size(16);
                                //显示和弦
                                JSONObject json_da_s = json_da.getJSONObject("chord");
                                String chord_type = json_da_s.getString("type");
                                String chord_ch = json_da_s.getString("chId");
                                SystemOtherLogUtil.setOutlog("======"+i+"======"+json_da_s.toJSONString());
                                // With a chord set, the label becomes the note name plus the chord
                                // suffix from list_Mm (no suffix for M), and all small texts are
                                // cleared. Names longer than five characters use size 8.
                                if (chord_ch.equals("-1") || chord_type.equals("0")) {
                                    //让音名正常显示
                                } else {
                                    int chord_Index = IntegerUtil.Integer(json_da_s.getString("typeId")); //音类型序号
                                    // typeId indexes list_Mm directly, so it has to lie within
                                    // that list.
                                    String raventio = list_Mm.get(chord_Index).get("name").toString();
                                    SystemOtherLogUtil.setOutlog("======"+i+"======"+modulation_b);
                                    SystemOtherLogUtil.setOutlog("======"+i+"======"+chord_Index);
                                    SystemOtherLogUtil.setOutlog("======"+i+"======"+raventio);
                                    if (!raventio.equals("M")) {
                                        modulation_b = modulation_b + raventio;
                                    }
                                    if (modulation_b.length() > 5) {
                                        list_view.get(i).setText_content_size(8);
                                    } else {
                                        list_view.get(i).setText_content_size(16);
                                    }
                                    list_view.get(i).setText_content(modulation_b);
                                    list_view.get(i).setText_top("");
                                    list_view.get(i).setText_tops("");
                                    list_view.get(i).setText_bottom("");
                                    list_view.get(i).setText_bottoms("");
                                }
                            }
                        }
                        // Reached only after a pass without exception. Otherwise up_padindex keeps
                        // its value for the next 7.
                        up_padindex = -2;
                    }catch (Exception e){
                    }
                      // Unless set_keyName asked for a single label update, 8 is queued so the
                      // bottom dialog picks up the new name.
                      if(!bool_keyName) {
                            handler.sendEmptyMessage(8);
                    }

                    bool_keyName = false;
                    // Keys are saved through Set_DateUtils.save_keysArr only when the timbreArray
                    // entry at timbreIndex is not custom. This step runs outside the try, even
                    // after a failed label pass.
                    int timbreIndex = periInfo.getInteger("timbreIndex");
                   boolean isCustom = periInfo.getJSONArray("timbreArray").getJSONObject(timbreIndex).getBoolean("isCustom");
                                if (!isCustom) {
                                    Set_DateUtils.save_keysArr(keysArr);
                                }
                    break;
                case 8://刷新音名长按键数
                    // Needs an existing bottom dialog and a real pad. The dialog gets the same
                    // spec flag and label text that case 2 passes.
                    if(dialog_bottom!=null&&select_inde>=0) {
                        if (spec_type.equals("no")) {
                            dialog_bottom.setpad_isspec(false);
                        } else {
                            dialog_bottom.setpad_isspec(true);
                        }
                        String key_chs = list_view.get(select_inde).getText_content() + list_view.get(select_inde).getText_tops();
                        Set_greadpan_keyBottomDialog.set_rollcalls(key_chs);
                    }
                    break;
                case 9: //收缩所有小弹出框
                    // Like case 0, but scrolling, the drum container and the labels are left as
                    // they are.
                    if(dialog_bottom!=null) {
                        dialog_bottom.dismiss();
                        set_key_bottom_rela.setVisibility(View.GONE);
                    }
                    if(dialog_top!=null){
                        dialog_top.dismiss();
                    }
                    top_bottom=false;
                    multi_select=false;
                    multi_select_list.clear();
                    select_inde = -2;
                    handler.sendEmptyMessage(4);
                    break;
                case 10: //重置多选图标
                    set_key_bottom_select.setImageResource(R.mipmap.many_1);
                    break;
                case 11: //刷新灯光电能图标
                    // While disconnected, both icons show off regardless of the stored flags.
                    if(Blu_isconnect) {
                        if(boool_lamp) {
                            control_lamp.setImageResource(R.mipmap.set_lamp_on);
                        }else {
                            control_lamp.setImageResource(R.mipmap.set_lamp_of);
                        }
                        if(boool_electri) {
                            control_electri.setImageResource(R.mipmap.set_electricity_on);
                        }else {
                            control_electri.setImageResource(R.mipmap.set_electricity_of);
                        }
                    }else {
                        control_lamp.setImageResource(R.mipmap.set_lamp_of);
                        control_electri.setImageResource(R.mipmap.set_electricity_of);
                    }
                    break;
                case 12: //关闭并释放顶部弹框
                    // Dropping the reference makes the next message 3 build a new top dialog.
                    if(dialog_top!=null){
                      dialog_top.dismiss();
                      dialog_top=null;
                  }
                    break;
                case 77: //清空音键文字
                    // Blanks all five text slots of every pad; the next 7 refills them.
                    for (int i = 0; i < list_view.size(); i++) {
                        list_view.get(i).setText_top("");
                        list_view.get(i).setText_tops("");
                        list_view.get(i).setText_bottom("");
                        list_view.get(i).setText_content("");
                        list_view.get(i).setText_bottoms("");
                    }
                    break;
            }
        }
    };

    /**
     * Applies a timbre to the pads. With isTimbreChanged it rebuilds keysArr: from the stored
     * custom set for a custom timbre, otherwise from remembered system-timbre keys with the new
     * timbre written into every unlocked pad, and then saves periInfo. With bool_s it sends every
     * pad's settings; without it, it resends chords only when one had to be remapped. It ends by
     * refreshing the top dialog and posting 2.
     */
    public static void set_audio(JSONObject timbre,int key_paizh,String devic_name,boolean isTimbreChanged,boolean bool_s) {
        // The literal device name Initialize resets keysArr to the initial set before anything
        // else.
        if (devic_name.equals("Initialize")) {
            keysArr.clear();
            keysArr =Set_DateUtils.get_keysArr_Initialize();
        }
        boolean isCustom = timbre.getBoolean("isCustom");
        String mid = timbre.getString("mid");
        SystemOtherLogUtil.setOutlog("===mid====="+mid);
        SystemOtherLogUtil.setOutlog("===isCustom====="+isCustom);
        SystemOtherLogUtil.setOutlog("====isCustom_ss=====0=="+ isCustom_ss);
        SystemOtherLogUtil.setOutlog("====timbre======="+timbre);

        // For a system timbre, a matching listdata entry for mid supplies tenuto from its port
        // value. The timbre object passed in is modified.
        if(!isCustom){
            SystemOtherLogUtil.setOutlog("===4334====1="+Set_DateUtils.setdata_listdata_map(activity));
             Map listss = (Map) Set_DateUtils.setdata_listdata_map(activity).get(mid);
            SystemOtherLogUtil.setOutlog("===4334====2="+listss);
             if(listss!=null&&listss.size()>0){
                   timbre.put("tenuto",listss.get("port"));
             }

        }
        boolean is_send_all = false;
        if (isTimbreChanged) {
            periInfo.clear();
            periInfo = Set_DateUtils.get_periInfo();
            // Switching between two system timbres keeps multi-select but drops the selected pad
            // from the set. Any other switch clears multi-select and posts 10 to reset the icon.
            if (!isCustom&&!isCustom_ss&&!devic_name.equals("Initialize")) {
                if(multi_select) {
                    if (multi_select_list.containsKey(select_inde)) {
                        multi_select_list.remove(select_inde);
                    }
                }
            }else {
                multi_select=false;
                multi_select_up = false;
                multi_select_list.clear();
                handler_static.sendEmptyMessage(10);
            }
            // On a move from a system timbre to a custom one, the current keys are saved under
            // P_keysArr so that a later switch back can restore them.
            if (isCustom&&!isCustom_ss) {
                SystemOtherLogUtil.setOutlog("========new_keysArr========0=");
                SystemOtherLogUtil.setOutlog("======添加=1=====");
                SharedPreferencesUtil.mSharedPreferencesUtil.putSP("P_keysArr", keysArr.toJSONString());
            }
            SystemOtherLogUtil.setOutlog("======添加=1====s=" + SharedPreferencesUtil.mSharedPreferencesUtil.getSP("P_keysArr"));
            if (isCustom) {
                //自定义
                keysArr.clear();
                // Custom timbre: defaults are reloaded, and each pad unlocked in them takes its
                // fields from itemsDic entry "0", "1", and so on. The loop runs over itemsDic's
                // size, so keysArr must hold at least that many pads.
                keysArr =Set_DateUtils.get_defaultdata(activity);
                JSONObject timbre_json = Set_DateUtils.get_customTimbreSets().getJSONObject(mid).getJSONObject("itemsDic");
                for (int i = 0; i < timbre_json.size(); i++) {
                    boolean islock = keysArr.getJSONObject(i).getBoolean("isLock");
                    if (!islock) {
                        JSONObject json_key = timbre_json.getJSONObject("" + i);
                        keysArr.getJSONObject(i).put("octOffset", json_key.getInteger("octOffset"));//键
                        keysArr.getJSONObject(i).put("tuningOffset", json_key.getInteger("tuningOffset"));//键
                        JSONObject json_key_chord = keysArr.getJSONObject(i).getJSONObject("chord");
                        JSONObject json_key_chord_c = json_key.getJSONObject("chord");
                        json_key_chord.put("classId", json_key_chord_c.getString("classId"));//键和弦
                        json_key_chord.put("name", json_key_chord_c.getString("name"));
                        json_key_chord.put("type", json_key_chord_c.getInteger("type"));
                        json_key_chord.put("chId", json_key_chord_c.getString("chId"));
                        json_key_chord.put("subClassId", json_key_chord_c.getString("subClassId"));
                        json_key_chord.put("accuracy", json_key_chord_c.getInteger("accuracy"));
                        json_key_chord.put("soundId", json_key_chord_c.getInteger("soundId"));
                        json_key_chord.put("index", json_key_chord_c.getInteger("index"));
                        json_key_chord.put("typeId", IntegerUtil.Integer(""+json_key_chord_c.getInteger("typeId")));
                        keysArr.getJSONObject(i).put("chord", json_key_chord);
                        keysArr.getJSONObject(i).put("isLock", json_key.getBoolean("isLock"));//键isLock
                        keysArr.getJSONObject(i).put("volume", json_key.getInteger("volume"));
                        keysArr.getJSONObject(i).put("linkLock", json_key.getBoolean("linkLock"));
                        keysArr.getJSONObject(i).put("turnRound", json_key.getInteger("turnRound"));
                        keysArr.getJSONObject(i).put("octave", json_key.getInteger("octave"));
                        keysArr.getJSONObject(i).put("tenuto", json_key.getInteger("tenuto"));
                        keysArr.getJSONObject(i).put("initialTone", json_key.getInteger("initialTone"));
                        keysArr.getJSONObject(i).put("modulation", json_key.getInteger("modulation"));
                        keysArr.getJSONObject(i).put("timbre", json_key.getJSONObject("timbre"));//键timbre
                        keysArr.getJSONObject(i).put("index", json_key.getInteger("index"));
                        keysArr.getJSONObject(i).put("keyId", json_key.getString("keyId"));//键id
                    }
                }
                // Marks the stored settings as using a custom timbre; the system branch sets it
                // back to false.
                periInfo.put("isCustomTimbre",true);
            } else {
                SystemOtherLogUtil.setOutlog("====timbre===" + timbre);
                //获取所有系统音色的记忆
                JSONArray new_keysArr_s= new JSONArray();
                // Source of system-timbre keys: the initial set for Initialize; the P_keysArr
                // snapshot when coming from a custom timbre, falling back to get_keysArs when that
                // parse gives null or an empty array; otherwise the current pad entries.
                if (devic_name.equals("Initialize")) {
                    new_keysArr_s = Set_DateUtils.get_keysArr_Initialize();
                }else {
                    SystemOtherLogUtil.setOutlog("========new_keysArr========1=");
                    SystemOtherLogUtil.setOutlog("=====isCustom===" + isCustom +"====="+ isCustom_ss);
                    if(isCustom_ss){
                        new_keysArr_s = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("P_keysArr"));
                        LogUtil.d("======添加=1====="+new_keysArr_s);
                        if(new_keysArr_s!=null&&new_keysArr_s.size()>0) {
                            SystemOtherLogUtil.setOutlog("========new_keysArr========2=");
                        }else {
                            SystemOtherLogUtil.setOutlog("========new_keysArr========3=");
                            new_keysArr_s= Set_DateUtils.get_keysArs();
                        }
                    }else {
                        SystemOtherLogUtil.setOutlog("========new_keysArr========4=");
                        SystemOtherLogUtil.setOutlog("=====isCustom==11=");
                        new_keysArr_s.clear();
                        new_keysArr_s.addAll(keysArr);
                    }

                }
                JSONObject timbre_json = new JSONObject();
                // Lock state is read from the current keysArr, not from the source. A locked pad
                // copies all its current fields over the source entry, so locking survives a
                // timbre change. keysArr must be at least as long as the source.
                for (int i = 0; i < new_keysArr_s.size(); i++) {
                    boolean islock = keysArr.getJSONObject(i).getBoolean("isLock");
                    if(islock){
                        new_keysArr_s.getJSONObject(i).putAll(keysArr.getJSONObject(i));
                    }else {
                        timbre_json = new JSONObject();
                        // Each pad gets its own timbre object, parsed from the timbre's JSON text,
                        // plus the timbre's tenuto.
                        timbre_json.put("timbre",JSONObject.parseObject(timbre.toJSONString()));
                        new_keysArr_s.getJSONObject(i).put("timbre", timbre_json.get("timbre"));
                        new_keysArr_s.getJSONObject(i).put("tenuto", timbre.getString("tenuto"));
                        String chord_ch = new_keysArr_s.getJSONObject(i).getJSONObject("chord").getString("chId");
                        if(!chord_ch.equals("-1")) {
                            String timbre_classId = timbre.getString("classId") + "";
                            int c_chIds = IntegerUtil.Integer(new_keysArr_s.getJSONObject(i).getJSONObject("chord").getString("chId"));
                            int c_classId = IntegerUtil.Integer(new_keysArr_s.getJSONObject(i).getJSONObject("chord").getString("classId"));
                            String c_type = new_keysArr_s.getJSONObject(i).getJSONObject("chord").getString("type");
                            // Chord ids stay on the side of 164 that fits the timbre. A percussion
                            // timbre raises ids below 164 to 164 with type 2; any other timbre
                            // lowers ids of 164 or more to 156 with type 1. The class becomes 0
                            // and is_send_all marks the chords for resending. Example: chId 100
                            // under percussion becomes 164.
                            if(timbre_classId.equals("打击乐组")){
                                if(c_chIds<164){
                                    c_type = "2";
                                    c_classId = 0;
                                    c_chIds = 164;
                                    is_send_all=true;
                                }
                            }else {
                                    if (c_chIds >= 164) {
                                        c_chIds = 156;
                                        c_type = "1";
                                        is_send_all = true;
                                        c_classId = 0;
                                    }
                            }
                            new_keysArr_s.getJSONObject(i).getJSONObject("chord").put("chId", c_chIds);
                            new_keysArr_s.getJSONObject(i).getJSONObject("chord").put("classId", c_classId);
                            new_keysArr_s.getJSONObject(i).getJSONObject("chord").put("type", c_type);
                        }
                    }
                }
                // The new array replaces keysArr, and the timbre's tenuto is also kept in
                // periInfo.
                periInfo.put("tenuto",timbre.getString("tenuto"));
                keysArr.clear();
                keysArr = new_keysArr_s;
                periInfo.put("isCustomTimbre",false);
            }
             // Remembered so the next call can choose its key source.
             isCustom_ss = isCustom;
            SystemOtherLogUtil.setOutlog("====isCustom_ss=====1==" + isCustom_ss);
            periInfo.put("timbreIndex", key_paizh);
            periInfo.put("timbreType", mid);
            Set_DateUtils.save_periInfo(periInfo);
            LogUtil.d("====keysArr===="+keysArr);


        }
        //音色需要全部发送
        if (bool_s) {
            // Full send per pad: timbre mid, tenuto (12), slide at index i+72, volume (13), chord,
            // transpose (46) and octave (11).
            List<List<String>> lists_data = Set_DateUtils.setdata_listdata_allsize(activity);
            for (int i = 0; i < keysArr.size(); i++) {
                JSONObject json_data = keysArr.getJSONObject(i);
                SystemOtherLogUtil.setOutlog("===json_da==="+json_data.getString("octave"));
                int mid_s= IntegerUtil.Integer(""+(json_data.getJSONObject("timbre").get("mid")));
                // A negative mid counts from the list end. With 200 lists and mid -2, the sent
                // value is 200-3+2 = 199.
                if(mid_s<0){
                    mid_s=lists_data.size()-3-mid_s;
                }
                // Split in base 128, low part first. For example, mid 300 gives low 44 and high 2.
                int lmid = mid_s%128;
                int hmid = mid_s/128;
                String data = Blu_8080F035584C02+HexString.getHexString10_16_00(i)+HexString.getHexString10_16_00(lmid)+HexString.getHexString10_16_00(hmid)+"F7";//键mid
                BluetoothLeService_WriteValue(data);

                int tenutos = IntegerUtil.Integer(json_data.getString("tenuto"));//键
                data = Blu_8080F035584C02+"12"+HexString.getHexString10_16_00(i)+HexString.getHexString10_16_00(tenutos)+"F7";//连音
                BluetoothLeService_WriteValue(data);

                LogUtil.d("=====speed==777====0=="+Set_DateUtils.get_timbreArray());
                SystemOtherLogUtil.setOutlog("=====speed==777====01=="+key_paizh);
                SystemOtherLogUtil.setOutlog("=====speed==777====1=="+isCustom);

                // Slide comes from periInfo speed, or from the timbre's own speed for a custom
                // timbre. It is sent low part first, so 200 goes out as 72 then 1.
                int slide = IntegerUtil.Integer(periInfo.getString("speed"));
                SystemOtherLogUtil.setOutlog("=====speed==777====2=="+slide);
                if(isCustom){
                    slide = IntegerUtil.Integer(timbre.getString("speed"));
                    SystemOtherLogUtil.setOutlog("=====speed==777====3=="+slide);
                }

                SystemOtherLogUtil.setOutlog("=====speed==777===="+slide);
                int slides = slide/128;
                int slidess = slide%128;
                data = Blu_8080F035584C02+HexString.getHexString10_16_00(i+72)+HexString.getHexString10_16_00(slidess)+HexString.getHexString10_16_00(slides)+"F7";//滑音
                BluetoothLeService_WriteValue(data);


                int volume = json_data.getInteger("volume");//键
                data = Blu_8080F035584C02+"13"+HexString.getHexString10_16_00(i)+HexString.getHexString10_16_00(volume)+"F7";//音量
                BluetoothLeService_WriteValue(data);

                // Chord data is sent by Send_connData_tos from the pad's JSON.
                Send_connData_tos.send_chord(i, json_data);
                int modulation = json_data.getInteger("modulation");
                // Passed as modulation+12, as in set_trans.
                data = Blu_8080F035584C02+"46"+HexString.getHexString10_16_00(i)+HexString.getHexString10_16_00(modulation+12)+"F7";//移调
                BluetoothLeService_WriteValue(data);
                // Octave plus octOffset, clamped to -9..9 and sent shifted by 9, as in set_trans.
                int octave =json_data.getInteger("octave")+json_data.getInteger("octOffset"); //持续变换计算
                SystemOtherLogUtil.setOutlog("=====octave====="+i+"======="+octave);
                if(octave<=-9){
                    octave =-9;
                }else if(octave>=9){
                    octave = 9;
                }
                data = Blu_8080F035584C02+"11"+HexString.getHexString10_16_00(i)+HexString.getHexString10_16_00(octave+9)+"F7";//八度
                BluetoothLeService_WriteValue(data);
            }
        }else {
            // Without a full send, chords are resent only when remapping changed one. Pad 0 is
            // sent once before the loop and again inside it.
            if (is_send_all){
                Send_connData_tos.send_chord(0, keysArr.getJSONObject(0));
                for (int i = 0; i < keysArr.size(); i++) {
                    Send_connData_tos.send_chord(i, keysArr.getJSONObject(i));
                }
            }
        }
        // Refreshes the top dialog and reopens through 2. Exceptions here, such as handler_static
        // still being null, are ignored.
        try {
            Set_greadpan_keyTopDialog.set_refresh();
            handler_static.sendEmptyMessage(2);
        }catch (Exception e){
        }
        SystemOtherLogUtil.setOutlog("=====7777======2="+keysArr.size());
    }
    /**
     * Reads the default display's metrics through the stored activity. width and height are in
     * pixels; screenWidth and screenHeight divide them by density, so 1080 px at density 3 gives
     * 360.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        width = dm.widthPixels; //得到屏幕的宽度(像素)
        height = dm.heightPixels;//得到屏幕的高度(像素)
        float density = dm.density; //设备密度
        densityDpi = dm.densityDpi;
        screenWidth = (int) (width / density);  //得到屏幕的宽度(dp)
        screenHeight = (int) (height / density);//得到屏幕的高度(dp)
    }

    /**
     * 按音名把八度限制在有效范围内
     */
    public static int get_Suboctave(String sound, int jik) {
        // Checks run in order on the upper-cased name. Any A, B, 6 or 7 limits the value to 0..7;
        // otherwise any C or 1 limits it to 1..8; everything else to 1..7. Examples: ("A", -2)
        // gives 0, ("C", 10) gives 8, ("D", 0) gives 1, and ("E", 5) stays 5. A name holding both
        // B and C takes the first range.
        int ji = jik;
        if (sound.toUpperCase().contains("A") || sound.toUpperCase().toString().contains("B") || sound.toUpperCase().contains("6") || sound.toUpperCase().contains("7")) {
            if (jik > 0) {
                if (jik >= 7) {
                    ji = 7;
                }
            } else {
                ji = 0;
            }
        } else if (sound.toUpperCase().contains("C") || sound.toUpperCase().contains("1")) {
            if (jik > 1) {
                if (jik >= 8) {
                    ji = 8;
                }
            } else {
                ji = 1;
            }
        }else {
            if (jik > 1) {
                if (jik >= 7) {
                    ji = 7;
                }
            } else {
                ji = 1;
            }
        }
        return ji;
    }


    /**
     * Waits one second on a background thread, then dismisses the connection dialog. It does this
     * only if handler_static is set and the dialog was showing when the task started.
     */
    static class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if(handler_static != null&&commomDialog!=null&&commomDialog.isShowing()) {
                try {
                    Thread.sleep(1000);
                    commomDialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
    /**
     * Starts a new task on every call, so repeated calls each schedule their own dismissal.
     */
    public  static void set_dismiss_commomDialog(){
        new MyAsyncTask().execute();
    }



}
