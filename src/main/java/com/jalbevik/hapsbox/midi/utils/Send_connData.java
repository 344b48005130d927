/*
 * Pushes a configuration received as JSON onto the connected device. It first stores peripheral
 * info, key arrays, timbre lists and custom timbre sets locally, then writes a fixed sequence of
 * hex-string messages through MainActivity.BluetoothLeService_WriteValue. The order is: timbre
 * slots, both custom key schemes, global switches and the velocity table, per-channel speed, each
 * custom timbre set's per-key values, the standard per-key values when a non-custom timbre exists,
 * and finally the selected timbre. Most messages are a prefix, a command byte, data bytes and a
 * closing F7, and sleeps block the calling thread throughout.
 */
package com.jalbevik.hapsbox.midi.utils;

import static com.jalbevik.hapsbox.ConfigurationUtils.Blu_8080F035584C02;
import static com.jalbevik.hapsbox.ConfigurationUtils.Blu_8080F035584C04;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.List;

/**
 * Holds only static logic and the callback interface; there is no instance state.
 */
public class Send_connData {

    /**
     * jsonItem must hold periInfo, customTimbreSets and customKeys. If periInfo or
     * customTimbreSets is missing, a NullPointerException is thrown before the listener is
     * reached. Everything runs on the calling thread, which returns only after the final wait.
     */
    public static void synchrodata(Context context, JSONObject jsonItem, final OnCloseListener listener) {
        JSONObject jsonObject;

        // 保存设备同步下来的参数和音色数据
        SystemOtherLogUtil.setOutlog("=======修改本地使用参数==========");
        // Local saves happen before any device write, so the stored settings change even if a
        // later parse or write step throws.
        Set_DateUtils.save_periInfo(jsonItem.getJSONObject("periInfo"));
        Set_DateUtils.save_keysArr(jsonItem.getJSONObject("periInfo").getJSONArray("keysArr"));
        Set_DateUtils.save_keysArs(jsonItem.getJSONObject("periInfo").getJSONArray("keysArr"));
        //=============重新保存 音色参数 和自定义按键配置
        Set_DateUtils.save_timbreArray(jsonItem.getJSONObject("periInfo").getJSONArray("timbreArray"));
        Set_DateUtils.save_customTimbreSets(jsonItem.getJSONObject("customTimbreSets"));
        // Overwrites P_keysArr with the text of an empty JSON array, so no earlier key list
        // survives this sync.
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("P_keysArr", new JSONArray().toJSONString());// 清空 P_keysArr

//		============================发送端与设备同步数据==================================
        SystemOtherLogUtil.setOutlog("=======开始与设备同步数据==========");
        try {
            // Sleeps are in milliseconds. An interrupt only prints a stack trace, and the sync
            // carries on.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SystemOtherLogUtil.setOutlog("=======开始与设备同步数据==========");
        // The opening message, command 1F with data bytes 0 and 19, goes out before any timbre
        // data.
        MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "1F" + HexString.getHexString10_16_00(0)
                + HexString.getHexString10_16_00(19) + "F7");

        String changetype = jsonItem.getString("type");
        jsonObject = jsonItem.getJSONObject("periInfo");
        JSONArray timbreArray_ = jsonObject.getJSONArray("timbreArray");
        LogUtil.d("========timbreArray=======："+timbreArray_);
        // all is used only for its size, which turns negative timbre ids into device slot numbers
        // further down.
        List all = Set_DateUtils.setdata_listdata_allsize(context);// 获取 与设备同步数据
        // 是否存在非自定义音色
        boolean fabulous = false;
        for (int i = 0; i < timbreArray_.size(); i++) {
            try {
                Thread.sleep(8);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            JSONObject jsonObj_item = timbreArray_.getJSONObject(i);

            // getBoolean returns a Boolean that is unboxed here, so an entry without isCustom
            // throws a NullPointerException.
            boolean iscustom = jsonObj_item.getBoolean("isCustom");

            String mid = jsonObj_item.getString("mid");
            if (fabulous == false) {
                if (iscustom == false) {
                    fabulous = true;
                }
            }
            int d_code = IntegerUtil.Integer(mid);
            SystemOtherLogUtil.setOutlog("=====mid=：" + mid + "=======code：" + d_code);

            // Each timbre position i gets its own command code, counting up by one from the value
            // parsed from "2A". The order of timbreArray therefore decides which code each entry
            // is sent with.
            int ind = HexString.getHexString16_10("2A") + i;
            // 负数编号换算为列表中的位置
            if (d_code < 0) {
                d_code = all.size() - 3 - d_code;
            }
            SystemOtherLogUtil.setOutlog("=====code：" + d_code + "=======ind:=" + ind + "=====list：" + all.size());

            String s = HexString.getHexString10_16_00(ind);//指令
            // The id is split so the first data byte stays below 128: id 300 sends 44, then 2.
            String s_l = HexString.getHexString10_16_00(d_code % 128);
            String s_d = HexString.getHexString10_16_00(d_code / 128);

            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + s + s_l + s_d + "F7");
        }

        // customKeys may arrive either as an object holding custom_1 or as an array. Both forms
        // become an array, it is saved, and only its first element drives the key schemes.
        JSONArray customKeys_ = new JSONArray();
        if (jsonItem.get("customKeys") instanceof JSONObject) {
            customKeys_.add(jsonItem.getJSONObject("customKeys").getJSONObject("custom_1"));
        } else {
            customKeys_ = jsonItem.getJSONArray("customKeys");
        }
        Set_DateUtils.save_customKeys(customKeys_);
        JSONObject JSON_customKeys = customKeys_.getJSONObject(0);

        // 自定义 15键参数方案 1
        JSONObject key_setting1 = JSON_customKeys.getJSONObject("keysScheme_1");
        // Entries are looked up by the string keys "0" to size-1. A missing or empty entry is
        // skipped rather than sent.
        for (int k = 0; k < key_setting1.size(); k++) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            JSONObject jsonItem_15 = key_setting1.getJSONObject(k + "");
            // Each present entry sends command 21 with keyId and keyType as its two data bytes.
            if (jsonItem_15 != null && jsonItem_15.size() > 0) {
                String keyName = jsonItem_15.getString("keyName");
                String keyId = jsonItem_15.getString("keyId");
                String keyType = jsonItem_15.getString("keyType");
                // 设置按键动作id和类型
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "21"
                        + HexString.getHexString10_16_00(IntegerUtil.Integer(keyId))
                        + HexString.getHexString10_16_00(IntegerUtil.Integer(keyType)) + "F7");
            }
        }

        // 自定义 15键参数方案 2
        JSONObject key_setting2 = JSON_customKeys.getJSONObject("keysScheme_2");
        for (int k = 0; k < key_setting2.size(); k++) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            JSONObject jsonItem_15 = key_setting2.getJSONObject(k + "");
            if (jsonItem_15 != null && jsonItem_15.size() > 0) {
                SystemOtherLogUtil.setOutlog("=======Scheme====" + k + "=====" + jsonItem_15.toJSONString());
                String keyName = jsonItem_15.getString("keyName");
                String keyId = jsonItem_15.getString("keyId");
                String keyType = jsonItem_15.getString("keyType");
                // Scheme 2 uses the same command but adds 9 to keyId, so keyId 3 in this scheme is
                // sent as 12.
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "21"
                        + HexString.getHexString10_16_00(IntegerUtil.Integer(keyId) + 9)
                        + HexString.getHexString10_16_00(IntegerUtil.Integer(keyType)) + "F7");
            }
        }
        // 同步数据 恢复为键盘音色
        MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "290000F7");
        //声音类型
        String soundType = jsonObject.getString("soundType");
        // Fields such as soundType, energyType, outEnterClose and autoClose are parsed with
        // IntegerUtil.Integer and sent as one data byte after a two-byte command such as 2304.
        MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "2304"
                + HexString.getHexString10_16_00(IntegerUtil.Integer(soundType)) + "F7");
        //能量开关
        boolean energyOpen = jsonObject.getBoolean("energyOpen");
        // Boolean switches send 7F for on and 00 for off. Because energyOpen is unboxed, a missing
        // value throws.
        if (energyOpen) {
            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "23017FF7");//（开启）
        } else {
            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "230100F7");//（关闭）
        }
        String energyType = jsonObject.getString("energyType");
        MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "2302"
                + HexString.getHexString10_16_00(IntegerUtil.Integer(energyType)) + "F7");
        //底光
        String lightColorType = jsonObject.getString("lightColorType");
        // The pad light colour, effect types and EQ type are handed to Send_connData_tos at their
        // fixed places in this sequence.
        Send_connData_tos.send_padcolor(lightColorType, context, jsonObject);
        String outEnterClose = jsonObject.getString("outEnterClose");
        MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "2307"
                + HexString.getHexString10_16_00(IntegerUtil.Integer(outEnterClose)) + "F7");
        // inputEnterClose is read as an Integer and unboxed, so a missing value throws here.
        int inputEnterClose = jsonObject.getInteger("inputEnterClose");
        MainActivity.BluetoothLeService_WriteValue(
                Blu_8080F035584C02 + "2306" + HexString.getHexString10_16_00(inputEnterClose) + "F7");
        //效果器类型
        Send_connData_tos.send_effectsTypes(jsonObject.getJSONArray("effectsTypes"));
        //背景光
        boolean lightOpen = jsonObject.getBoolean("lightOpen");
        if (lightOpen) {
            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "23037FF7");//（开启）
        } else {
            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "230300F7");//（关闭）
        }
        //自动关机
        String autoClose = jsonObject.getString("autoClose");
        MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "2305" + HexString
                .getHexString10_16_00(IntegerUtil.Integer(autoClose)) + "F7");
        //均衡器类型
        String background = jsonObject.getString("EQType");
        Send_connData_tos.send_EQType(IntegerUtil.Integer(background));
        //满力度数据
        String forceType = jsonObject.getString("forceType");
        String force = "";
        // forceType "0" fills all 128 entries with 90, and any other value sends the ramp 0 to
        // 127. Both go out as one message: 00 followed by 128 data bytes.
        if (forceType.equals("0")) {
            for (int j = 0; j < 128; j++) {
                int zz = 90;
                String hexString = HexString.getHexString10_16_00(zz);
                force += hexString;
            }
            force = ConfigurationUtils.Blu_8080F035584C03 + "00" + force + "F7";
        } else {

            for (int j = 0; j < 128; j++) {
                String hexString = HexString.getHexString10_16_00(j);
                force += hexString;
            }
            force = ConfigurationUtils.Blu_8080F035584C03 + "00" + force + "F7";
        }
        MainActivity.BluetoothLeService_WriteValue(force);

        boolean isCustomNotes = jsonObject.getBoolean("isCustomNotes");
        // With custom notes off, a single message 141000 is sent. With them on, per-key outNote
        // messages are sent instead, but only inside the standard per-key block, which itself
        // needs fabulous.
        if (!isCustomNotes) {
            force = ConfigurationUtils.Blu_8080F035584C02 + "141000F7";
            MainActivity.BluetoothLeService_WriteValue(force);
        }

        int speed = jsonObject.getInteger("speed");
        // The same speed is sent to command codes 72 to 87, one per channel, split into low and
        // high parts: speed 200 gives 72, then 1.
        for (int i = 0; i < 16; i++) {
            String vv = HexString.getHexString10_16_00(72 + i);
            String v_d = HexString.getHexString10_16_00(speed % 128);
            String v_h = HexString.getHexString10_16_00(speed / 128);
            MainActivity.BluetoothLeService_WriteValue(
                    Blu_8080F035584C02 + vv + v_d + v_h + "F7");
        }

        // 自定义音色配置
        int n = 6;
        JSONObject customTimbreSets = jsonItem.getJSONObject("customTimbreSets");
        LogUtil.d("======customTimbreSets====="+customTimbreSets);
        // At least six custom slots are probed, or more if the object holds more entries. Slot i
        // corresponds to the key "-(i+1)", so "-1" is slot 0, and absent keys are skipped.
        if (customTimbreSets.size() >= 6) {
            n = customTimbreSets.size();
        }
        // 同步设置15测按键 相关数据 节拍 音量
        String vv = "";
        String v_h = "";
        String v_d = "";
        for (int i = 0; i < n; i++) {
            String index = "-" + (i + 1);// 自定义音色键
            if (customTimbreSets.containsKey(index)) {
                SystemOtherLogUtil.setOutlog("=====自定义音色=======" + index + "=======" + i);
                //		指定音色位置
                MainActivity.BluetoothLeService_WriteValue(
                        Blu_8080F035584C02 + "2901" + HexString.getHexString10_16_00(i) + "F7");
                // Slot i is announced with command 2901 before any of this set's speed or key
                // messages, so that order must be kept.
                JSONObject jSONObject2 = customTimbreSets.getJSONObject(index);
                /**
                 * 设置速度，是16个通道的速度
                 */
                int speed2 = jSONObject2.getInteger("speed");
                // Uses the same 16-channel speed layout as the global one, but with this set's own
                // speed.
                for (int j = 0; j < 16; j++) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    vv = HexString.getHexString10_16_00(72 + j);
                    v_d = HexString.getHexString10_16_00(speed2 % 128);
                    v_h = HexString.getHexString10_16_00(speed2 / 128);
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + vv + v_d + v_h + "F7");
                }
                String tenuto = jSONObject2.getString("tenuto");
                // 获取 集合列表
                JSONObject itemsDic = jSONObject2.getJSONObject("itemsDic");
                // itemsDic is read with the keys "0" to size-1. Unlike the key schemes, a gap here
                // is not skipped: jsonitem becomes null and the next read throws.
                for (int k = 0; k < itemsDic.size(); k++) {
                    try {
                        Thread.sleep(18);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SystemOtherLogUtil.setOutlog(
                            "=======与设备同步数据====自定义15个按键====-" + (i + 1) + "======" + k);
                    String index_ = "" + k;
                    JSONObject jsonitem = itemsDic.getJSONObject(index_);
                    SystemOtherLogUtil.setOutlog("====jsonitem====" + jsonitem);
                    // 音量 大小
                    int volume = jsonitem.getInteger("volume");
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "13" + HexString.getHexString10_16_00(k)
                                    + HexString.getHexString10_16_00((volume)) + "F7");

                    // 调制
                    int stepLen = jsonitem.getInteger("modulation");
                    // Modulation is offset by 12 before sending, so -12 becomes 0 and 0 becomes
                    // 12.
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "46" + HexString.getHexString10_16_00(k)
                                    + HexString.getHexString10_16_00(((stepLen) + 12)) + "F7");

                    int turnRound = jsonitem.getInteger("turnRound");
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "42" + HexString.getHexString10_16_00(k)
                                    + HexString.getHexString10_16_00(turnRound) + "F7");

                    // 八度，限制在 -9~9
                    int octave = jsonitem.getInteger("octave") + jsonitem.getInteger("octOffset");
                    // octave plus octOffset is clamped to -9..9 and then sent shifted by 9, giving
                    // 0..18. For example, 5 + 6 = 11 clamps to 9 and sends 18, while -12 clamps to
                    // -9 and sends 0.
                    if (octave <= -9) {
                        octave = -9;
                    } else {
                        if (octave >= 9) {
                            octave = 9;
                        }
                    }

                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "11" + HexString.getHexString10_16_00(k)
                                    + HexString.getHexString10_16_00((octave + 9)) + "F7");

                    // Pitch comes from Set_DateUtils.sound and Set_DateUtils.octave for key k, not
                    // from jsonitem. It is sound_index plus 12 per octave above -1: index 2 with
                    // octave 3 gives 2 + 48 = 50. k must stay within both arrays.
                    int pitch_sound = Set_DateUtils.sound_index(Set_DateUtils.sound[k])
                            + (12 * (Set_DateUtils.octave[k] + 1));
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "10" + HexString.getHexString10_16_00((k))
                                    + HexString.getHexString10_16_00((pitch_sound)) + "F7");

                    //持续奏鸣
                    int keyTenuto = jsonitem.getInteger("tenuto");
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "12" + HexString.getHexString10_16_00((k))
                                    + HexString.getHexString10_16_00(keyTenuto) + "F7");

                // 和弦功能的参数
                JSONObject chord = jsonitem.getJSONObject("chord");
                // A chord is sent through send_chord only when chId is not "-1" and type is not
                // "0". Otherwise command 3E with data 00 is written for key k.
                String chordindexN = chord.getString("type");
                String chordId = chord.getString("chId");
                //和弦参数  //非0
                if (!chordId.equals("-1") && !chordindexN.equals("0")) {
                    Send_connData_tos.send_chord(k, jsonitem);
                } else {
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00(k) + "00F7");
                }
                // 音色id
                String idx = jsonitem.getJSONObject("timbre").getString("mid");
                // Uses the same negative-id mapping as the timbre slots. This message has no
                // command byte of its own: just the key index, the low part and the high part.
                int idx_ = IntegerUtil.Integer(idx);

                if (idx_ < 0) {
                    idx_ = all.size() - 3 - idx_;
                }
                String s_l_ = HexString.getHexString10_16_00(idx_ % 128);
                String s_d_ = HexString.getHexString10_16_00(idx_ / 128);
                SystemOtherLogUtil.setOutlog("==dsd=====dsd_s====" + (idx_ % 128) + "=======" + (idx_ / 128));
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02
                        + HexString.getHexString10_16_00((k)) + s_l_ + s_d_ + "F7");
                }
            }
        }
        // 同步设置15测按键 相关数据 音类型
        if (fabulous) {
            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "290000F7");
            JSONArray keysArr = jsonObject.getJSONArray("keysArr");
            for (int k = 0; k < keysArr.size(); k++) {
                SystemOtherLogUtil.setOutlog("=======与设备同步数据====15个按键======" + k);
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JSONObject keysjson = keysArr.getJSONObject(k);
                int modulation = keysjson.getInteger("modulation");//调制
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "46"
                        + HexString.getHexString10_16_00(k)
                        + HexString.getHexString10_16_00(((modulation) + 12)) + "F7");

                int volume = keysjson.getInteger("volume");//音量
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "13"
                        + HexString.getHexString10_16_00(k)
                        + HexString.getHexString10_16_00((volume)) + "F7");

                // Same clamp and +9 shift as in the custom-set loop: -10 clamps to -9 and sends 0.
                int octave = keysjson.getInteger("octave") + keysjson.getInteger("octOffset");
                if (octave <= -9) {
                    octave = -9;
                } else {
                    if (octave >= 9) {
                        octave = 9;
                    }
                }

                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "11"
                        + HexString.getHexString10_16_00(k)
                        + HexString.getHexString10_16_00((octave + 9)) + "F7");

                int pitch_sound = Set_DateUtils.sound_index(Set_DateUtils.sound[k]) + (12 * (Set_DateUtils.octave[k] + 1));
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "10"
                        + HexString.getHexString10_16_00((k))
                        + HexString.getHexString10_16_00((pitch_sound)) + "F7");
                SystemOtherLogUtil.setOutlog("==" + k + "====keysjson====" + keysjson);
                //=====================音色数据===
                JSONObject jsontimbre = keysjson.getJSONObject("timbre");
                SystemOtherLogUtil.setOutlog("======timbre====" + jsontimbre);
                // 音色切换
                int idx_ = IntegerUtil.Integer(jsontimbre.getString("mid"));
                if (idx_ < 0) {
                    idx_ = all.size() - 3 - idx_;
                }
                String s_l_ = HexString.getHexString10_16_00(idx_ % 128);
                String s_d_ = HexString.getHexString10_16_00(idx_ / 128);
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02
                        + HexString.getHexString10_16_00((k)) + s_l_ + s_d_ + "F7");

                int keyTurnRound = keysjson.getInteger("turnRound");
                MainActivity.BluetoothLeService_WriteValue(
                        Blu_8080F035584C02 + "42" + HexString.getHexString10_16_00(k) + HexString.getHexString10_16_00(keyTurnRound) + "F7");

                int keyTenuto = keysjson.getInteger("tenuto");
                MainActivity.BluetoothLeService_WriteValue(
                        Blu_8080F035584C02 + "12" + HexString.getHexString10_16_00((k))+ HexString.getHexString10_16_00(keyTenuto) + "F7");

                // 和弦功能的参数
                JSONObject chord = keysjson.getJSONObject("chord");
                String chordId = chord.getString("chId");
                String chordindexN = chord.getString("type");
                //开启或关闭--功能开启或者有选择的和弦方案
                if (!chordId.equals("-1") && !chordindexN.equals("0")) {//非0
                    Send_connData_tos.send_chord(k, keysjson);
                } else {
                    MainActivity.BluetoothLeService_WriteValue(
                            Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00(k)
                                    + "00F7");
                }

                int keyTone = keysjson.getInteger("tone");
                // Tone is offset by 64, so tone 0 sends 64 and tone -5 sends 59.
                int tone = keyTone  + 64;
                MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02
                        + "1B"
                        + HexString.getHexString10_16_00((k))
                        + HexString.getHexString10_16_00((tone))
                        + "F7");

                //======是否输出单键奏鸣
                if (isCustomNotes) {
                    int outNote = keysjson.getInteger("outNote");
                    MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02
                            + "14"
                            + HexString.getHexString10_16_00((k))
                            + HexString.getHexString10_16_00((outNote))
                            + "F7");
                }
            }
        }
        // 恢复当前弹奏的音色
        JSONObject jsonItem2 = timbreArray_.getJSONObject(jsonObject.getInteger("timbreIndex"));
        String idx2 = jsonItem2.getString("mid");
        boolean iscustom = jsonItem2.getBoolean("isCustom");
        if (iscustom) {
            // 自定义音色
            int cs = Math.abs(IntegerUtil.Integer(idx2)) - 1;
            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02
                    + "2901" + HexString.getHexString10_16_00(cs) + "F7");
        } else {
            // 键盘音色
            MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "290000F7");
        }
        // 等待发送队列处理完
        long QueueLength = MainActivity.queue.QueueLength() * 15;
        try {
            Thread.sleep(QueueLength);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SystemOtherLogUtil.setOutlog("=====获取设备版本=======");
        // 获取设备版本
        MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C04 + "030000F7");
        SystemOtherLogUtil.setOutlog("=======与设备同步数据完成==========");

        // Reached only on the normal path. An exception anywhere above propagates and skips this
        // call.
        listener.onClick(true);
    }

    /**
     * Callback for the end of synchrodata, which always passes true.
     */
    public interface OnCloseListener {
        public void onClick(boolean isRefreshList);
    }
}
