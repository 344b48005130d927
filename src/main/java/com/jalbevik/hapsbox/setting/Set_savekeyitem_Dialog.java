/*
 * Saves the current set of key settings as a new named custom fingering and pushes it to the
 * connected device. onCreate pre-fills the name field with a localized prefix plus num. Tapping
 * confirm runs these steps in order: copy each entry of the shared SettingFragment_Control.keysArr
 * into an items map, store it under "-num" in the custom timbre sets, append a matching entry to
 * the timbre list, mirror that list into the shared SettingFragment_Control.periInfo and save each
 * store, then send two Bluetooth messages built from num and the new list position. Cancel hides
 * the keyboard and dismisses.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

import java.util.List;

public class Set_savekeyitem_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    EditText keyitem_edit;
    TextView keyitem_comple;
    ImageView keyitem_clen;
    /**
     * Caller-supplied values: octave is written only into the timbre-list entry, while speed and
     * tenuto go into both the custom set and the list entry.
     */
    int modulation, octave;
    String speed, tenuto;
    /**
     * Chooses the storage key "-num" and the default name suffix; the constructor overwrites the
     * default 1.
     */
    int num = 1;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    public Set_savekeyitem_Dialog(Context context, int modulation, int octave, String speed, String tenuto, int num) {
        super(context, R.style.dialog);//设置自定义format
        this.context = context;
        this.modulation = modulation;
        this.octave = octave;
        this.speed = speed;
        this.tenuto = tenuto;
        this.num = num;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_savekeyitem_dialog);
        // Outside touches do not close the dialog; onTouchEvent below uses them only to hide the
        // keyboard.
        setCanceledOnTouchOutside(false);
        keyitem_edit = findViewById(R.id.keyitem_edit);
        keyitem_comple = findViewById(R.id.keyitem_comple);
        keyitem_clen = findViewById(R.id.keyitem_clen);
        keyitem_comple.setOnClickListener(this);
        keyitem_clen.setOnClickListener(this);
        JSONArray timbreArray = Set_DateUtils.get_timbreArray(context, "diy");
        keyitem_edit.setText(context.getResources().getString(R.string.func_mode_userdiyn) + num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyitem_clen:

                InputMethodUtils.dismiss(context, keyitem_edit);
                dismiss();
                break;

            case R.id.keyitem_comple:

                String Sedit = keyitem_edit.getText().toString().trim();
                // A name that is empty after trimming shows a toast and keeps the dialog open, so
                // nothing is saved or sent.
                if (IsnullUtilst.getnull(Sedit).equals("")) {
                    ToastUtils.showSHORT(context, context.getResources().getString(R.string.save_keyitem_edname));
                    return;
                }
                JSONObject customTimbreSets = Set_DateUtils.get_customTimbreSets();

                // The key is num with a leading minus, e.g. num 3 gives "-3"; saving the same num
                // again replaces the earlier set under that key, while the timbre list below gets
                // one more entry.
                String keys = "-" + num;
                SystemOtherLogUtil.setOutlog("====keys====" + keys);
                //准备存入本地的定制数据
                JSONObject skeyinfo = new JSONObject();
                JSONObject itemsDic = new JSONObject();
                // Copies each key entry field by field, keyed by its position as a string ("0",
                // "1", ...); isLock and linkLock are set to false whatever the source holds.
                for (int i = 0; i < SettingFragment_Control.keysArr.size(); i++) {
                    JSONObject datakeys = SettingFragment_Control.keysArr.getJSONObject(i);
                    JSONObject datas = new JSONObject();
                    datas.put("octOffset", datakeys.getInteger("octOffset"));
                    datas.put("tuningOffset", datakeys.getInteger("tuningOffset"));
                    datas.put("chord", datakeys.getJSONObject("chord"));
                    datas.put("isLock", false);
                    datas.put("volume", datakeys.getInteger("volume"));
                    datas.put("linkLock", false);
                    datas.put("turnRound", datakeys.getInteger("turnRound"));
                    datas.put("octave", datakeys.getInteger("octave"));
                    datas.put("tenuto", datakeys.getInteger("tenuto"));
                    datas.put("initialTone", datakeys.getInteger("initialTone"));
                    datas.put("modulation", datakeys.getInteger("modulation"));
                    datas.put("timbre", datakeys.getJSONObject("timbre"));
                    datas.put("index", datakeys.getInteger("index"));
                    datas.put("keyId", datakeys.getString("keyId"));
                    itemsDic.put("" + i, datas);
                }
                LogUtil.d("===itemsDic====" + itemsDic);
                skeyinfo.put("itemsDic", itemsDic);
                skeyinfo.put("speed", speed);
                skeyinfo.put("tenuto", tenuto);

                // The list entry built below points back at this set through mid = keys.
                customTimbreSets.put(keys, skeyinfo);
                SystemOtherLogUtil.setOutlog("====speed=======" + speed);
                SystemOtherLogUtil.setOutlog("====tenuto=======" + tenuto);
                Set_DateUtils.save_customTimbreSets(customTimbreSets);

                /**
                 * 更新timbreArray新定制的指法
                 */
                SystemOtherLogUtil.setOutlog("===mid====" + keys);
                JSONArray timbreArray = Set_DateUtils.get_timbreArray();
                // Every name field takes the typed text, isCustom marks the entry, and index,
                // modulation, tuningOffset, type and accuracy are fixed at 0.
                JSONObject timbres = new JSONObject();
                timbres.put("speed", speed);
                timbres.put("volume", SettingFragment_Control.periInfo.getInteger("volume"));
                timbres.put("mid", keys);
                timbres.put("index", 0);
                timbres.put("modulation", 0);
                timbres.put("isCustom", true);
                timbres.put("octave", octave);
                timbres.put("type", 0);
                timbres.put("colletion", false);
                timbres.put("tenuto", tenuto);
                timbres.put("tuningOffset", 0);
                timbres.put("mName", Sedit);
                timbres.put("name_sim", Sedit);
                timbres.put("accuracy", 0);
                timbres.put("name_en", Sedit);
                timbres.put("name_en_sim",Sedit);
                timbres.put("linkLock", 0);
                timbreArray.add(timbres);
                Set_DateUtils.save_timbreArray(timbreArray);
                // The array held in periInfo is emptied and refilled with the saved list before
                // periInfo is saved as a whole.
                SettingFragment_Control.periInfo.getJSONArray("timbreArray").clear();
                SettingFragment_Control.periInfo.getJSONArray("timbreArray").addAll(timbreArray);
                Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);



                SystemOtherLogUtil.setOutlog("===timbre====" + timbres);
                SystemOtherLogUtil.setOutlog("===timbre====" + timbreArray.size());
                // Built after the saves, so its size already counts the new entry; it is used only
                // to place custom keys in the second message.
                List<List<String>> stringList = Set_DateUtils.setdata_listdata_allsize(context);


                int Inum1 = Math.abs(IntegerUtil.Integer(keys));//自定义
                int lefttNumber = Inum1 - 1;
                // First message: the fixed prefix, "2901", a field formatted by
                // HexString.getHexString10_16_00 from abs(key) - 1, and "F7"; e.g. key "-3" puts 3
                // - 1 = 2 in that field.
                String step_0 = ConfigurationUtils.Blu_8080F035584C02 + "2901" + HexString.getHexString10_16_00(lefttNumber) + "F7";
                MainActivity.BluetoothLeService_WriteValue(step_0);

                int Inum = IntegerUtil.Integer(keys);/*查找指法*/
                // NUM adds the new entry's index to the base from "2A", e.g. a list of 10 after
                // the add gives base + 9.
                int NUM = HexString.getHexString16_10("2A") + (timbreArray.size() - 1);
                SystemOtherLogUtil.setOutlog("==code===" + Inum);
                SystemOtherLogUtil.setOutlog("==NUM===" + NUM);
                SystemOtherLogUtil.setOutlog("==NUM===" + (timbreArray.size() - 1));

                if (Inum < 0) {  //是自定义指法
                    // A negative key is moved past the list rows: size - 3 - Inum, e.g. key -3
                    // with 20 rows gives 20 - 3 + 3 = 20.
                    Inum = stringList.size() - 3 - Inum;
                }
                // The position is split into 7-bit parts sent low part first, e.g. 200 gives right
                // 72 and lefttNumber 1; anything below 128 has lefttNumber 0.
                lefttNumber = Inum / 128;
                int right = Inum % 128;

                String step_1 = ConfigurationUtils.Blu_8080F035584C02 + HexString.getHexString10_16_00(NUM) + HexString.getHexString10_16_00(right) + HexString.getHexString10_16_00(lefttNumber) + "F7";
                MainActivity.BluetoothLeService_WriteValue(step_1);
                Set_greadpan_keyaudioActivity.set_audio_jian_add("saves");
                InputMethodUtils.dismiss(context, keyitem_edit);

                dismiss();
                break;

        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because outside cancel is off, a tap beyond the window only hides the keyboard and super
        // does not close the dialog.
        if (this.isShowing()) {// 当dialog显示的时候
            if (shouldCloseOnTouch(this.getContext(), event)) {
                InputMethodUtils.dismiss(context, keyitem_edit);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否触摸到了外部
     *
     * @param context
     * @param event   点击事件处理
     * @return
     */
    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        // Only the initial press counts, so a drag that starts inside and leaves the window does
        // not trigger it; the decor view must also exist.
        final boolean isOutOfBounds = event.getAction() == MotionEvent.ACTION_DOWN //ACTION_DOWN 按下屏幕
                && isOutOfBounds(context, event);
        return isOutOfBounds && getWindow().peekDecorView() != null;
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // A touch is outside only beyond the slop margin on some side, e.g. with slop 24 and a
        // 600-wide decor, x = -30 or 630 is outside but x = -10 or 610 is not.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
