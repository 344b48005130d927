/*
 * A settings page with four radio-like rows choosing the force curve; the stored "setparam_7"
 * index picks the starting row. Every selection, the one made on opening included, goes through
 * the handler, which redraws the marks, sends the curve command via
 * MainActivity.BluetoothLeService_WriteValue, stores index and code in shared preferences and
 * saves forceType in SettingFragment_Control.periInfo.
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

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * 力度曲线: one of four choices (fixed force, standard, soft, strong), sent as the 128-step table of
 * command 8080F035584C03 00 that Send_connData sends for the same forceType, and stored under
 * "setparam_7" as index, number and code
 */
public class set_param_curve extends Fragment implements View.OnClickListener {

    Activity activity;
    RelativeLayout param_curve_strength, param_curve_standard, param_curve_soft, param_curve_strong;
    ImageView param_curve_strength_img, param_curve_standard_img, param_curve_soft_img, param_curve_strong_img;

    /**
     * Also used as a position in the handler's image array, so it must stay within 0..3.
     */
    int index = 0;//0 固定力度, 1 标准, 2 轻, 3 重

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_param_curve, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        param_curve_strength = (RelativeLayout) activity.findViewById(R.id.param_curve_strength);
        param_curve_strength_img = (ImageView) activity.findViewById(R.id.param_curve_strength_img);
        param_curve_standard = (RelativeLayout) activity.findViewById(R.id.param_curve_standard);
        param_curve_standard_img = (ImageView) activity.findViewById(R.id.param_curve_standard_img);
        param_curve_soft = (RelativeLayout) activity.findViewById(R.id.param_curve_soft);
        param_curve_soft_img = (ImageView) activity.findViewById(R.id.param_curve_soft_img);
        param_curve_strong = (RelativeLayout) activity.findViewById(R.id.param_curve_strong);
        param_curve_strong_img = (ImageView) activity.findViewById(R.id.param_curve_strong_img);

        param_curve_strength.setOnClickListener(this);
        param_curve_standard.setOnClickListener(this);
        param_curve_soft.setOnClickListener(this);
        param_curve_strong.setOnClickListener(this);

        // The page opens on the stored choice and, through the handler, sends it again.
        JSONObject mJSONObject = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_7"));
        index = IntegerUtil.Integer(mJSONObject.getString("index"));
        // Posting instead of calling runs the refresh after onActivityCreated returns, on the
        // looper the handler was built on.
        handler.sendEmptyMessage(0);
    }

    /**
     * As Send_connData: forceType 0 is 128 × 90, any other the ramp 0..127.
     */
    public static String get_curve(int index) {
        // Entry j of the table is 90 when index is 0, else j itself; each entry is appended as the
        // hex text HexString.getHexString10_16_00 gives for it.
        String curve = "";
        for (int j = 0; j < 128; j++) {
            curve += HexString.getHexString10_16_00(index == 0 ? 90 : j);
        }
        return curve;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {//刷新选中状态并发送
                // All four marks are reset before the chosen one is lit, so exactly one shows
                // selected.
                param_curve_strength_img.setImageResource(R.drawable.view_radius_blue54);
                param_curve_standard_img.setImageResource(R.drawable.view_radius_blue54);
                param_curve_soft_img.setImageResource(R.drawable.view_radius_blue54);
                param_curve_strong_img.setImageResource(R.drawable.view_radius_blue54);
                // Order matches index: strength 0, standard 1, soft 2, strong 3.
                ImageView[] imgs = {param_curve_strength_img, param_curve_standard_img, param_curve_soft_img, param_curve_strong_img};
                imgs[index].setImageResource(R.drawable.view_radius_blue6a);

                // Command layout: the Blu_8080F035584C03 prefix, a "00" field, the 128 hex
                // entries, then "F7".
                String code = ConfigurationUtils.Blu_8080F035584C03 + "00" + get_curve(index) + "F7";
                // Sent on every refresh, including the one made when the page opens.
                MainActivity.BluetoothLeService_WriteValue(code);

                JSONObject store = new JSONObject();
                store.put("index", index);
                // num repeats the index value.
                store.put("num", index);
                store.put("code", code);
                SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_7", store.toJSONString());
                // Keeps forceType in step with the stored index; periInfo is saved at once.
                SettingFragment_Control.periInfo.put("forceType", index);
                Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each row only sets index and re-runs the refresh, which does all the sending and saving.
        switch (v.getId()) {
            case R.id.param_curve_strength:
                index = 0;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_curve_standard:
                index = 1;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_curve_soft:
                index = 2;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_curve_strong:
                index = 3;
                handler.sendEmptyMessage(0);
                break;
        }
    }
}
