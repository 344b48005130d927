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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * Fragment for choosing between a counted input mode (1 to 16) and the fixed mode that sends 16;
 * the choice is sent over Bluetooth and stored under "setparam_1".
 */
public class set_param_input extends Fragment implements View.OnClickListener {

    Activity activity;

    LinearLayout param_input_lin;
    TextView param_input_lin_jian;
    TextView param_input_lin_text;
    TextView param_input_lin_add;
    ImageView param_input_lin_img;

    LinearLayout param_input_lins;
    ImageView param_input_lins_img;

    /**
     * Only changed while type is "0", and the clicks keep it within 1 to 16.
     */
    int input_num=1;
    /**
     * Only "0" and "1" are used; every check compares against "0", so any other value is handled
     * like "1".
     */
    String type="1";//0:输入路数   1:虚电路

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_param_input, container, false);
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();

        param_input_lin=(LinearLayout)activity.findViewById(R.id.param_input_lin);
        param_input_lin_jian=(TextView)activity.findViewById(R.id.param_input_lin_jian);
        param_input_lin_text=(TextView)activity.findViewById(R.id.param_input_lin_text);
        param_input_lin_add=(TextView)activity.findViewById(R.id.param_input_lin_add);
        param_input_lin_img=(ImageView)activity.findViewById(R.id.param_input_lin_img);

        param_input_lins=(LinearLayout)activity.findViewById(R.id.param_input_lins);
        param_input_lins_img=(ImageView)activity.findViewById(R.id.param_input_lins_img);

        param_input_lin.setOnClickListener(this);
        param_input_lin_jian.setOnClickListener(this);
        param_input_lin_add.setOnClickListener(this);
        param_input_lins.setOnClickListener(this);

        param_input_lin_text.setText(input_num+"");

        // If "setparam_1" holds no JSON, store is null and the next line throws.
        JSONObject store = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_1"));
        SystemOtherLogUtil.setOutlog("=num===="+store.getString("num"));
        int num=1;
        String num_str=store.getString("num");
        // A blank or missing "num" keeps the default 1, which selects mode "0" with input_num left
        // at 1.
        if(!IsnullUtilst.getnull(num_str).equals("")){
            // A stored value that is not a whole number makes parseInt throw.
            num=Integer.parseInt(num_str);
        }
        // A stored 16 is read as mode "1" unless its code sent 15, which is how the counted mode
        // stores a count of 16; any other number is taken as the counter value, with no range
        // check.
        if(num==16 && !store.getString("code").endsWith("2306" + HexString.getHexString10_16_00(15) + "F7")){
            type="1";
        }else{
            type="0";
            input_num=num;
        }

        // Message 0 refreshes both indicator images and message 1 re-sends and re-stores the
        // setting, so opening this screen writes to the device even when nothing changed.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1);
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://type
                    if(type.equals("0")){
                        param_input_lin_img.setImageResource(R.drawable.view_radius_blue6a);
                        param_input_lins_img.setImageResource(R.drawable.view_radius_blue54);
                    }else{
                        param_input_lin_img.setImageResource(R.drawable.view_radius_blue54);
                        param_input_lins_img.setImageResource(R.drawable.view_radius_blue6a);
                    }
                    break;
                case 1:
                    if(type.equals("0")) {
                        param_input_lin_text.setText(input_num + "");

                        SystemOtherLogUtil.setOutlog("======4343434======");
                        // The device value is one less than the count shown, so 1..16 on screen is
                        // sent as 0..15.
                        String mima_num = (input_num - 1) + "";
                        String myhexString10_16_mima_num = HexString.getHexString10_16_00(Integer.parseInt(mima_num));
                        // The frame is the shared prefix, then "2306", the value, then "F7".
                        String code = ConfigurationUtils.Blu_8080F035584C02 + "2306" + myhexString10_16_mima_num + "F7";
                        MainActivity.BluetoothLeService_WriteValue(code);

                        JSONObject store = new JSONObject();
                        store.put("num", input_num);
                        store.put("code", code);
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_1", store.toJSONString());
                        SettingFragment_Control.periInfo.put("inputEnterClose", input_num - 1);
                    }else{
                        // Mode "1" sends 16, one past the largest count value 15, so the device
                        // can tell the two modes apart.
                        String mima_num = (16) + "";
                        String myhexString10_16_mima_num = HexString.getHexString10_16_00(Integer.parseInt(mima_num));
                        String code = ConfigurationUtils.Blu_8080F035584C02 + "2306" + myhexString10_16_mima_num + "F7";
                        MainActivity.BluetoothLeService_WriteValue(code);

                        JSONObject store = new JSONObject();
                        // Stored as the string "16" while the other branch stores an int; on
                        // reload getString turns both into text, so parsing works either way.
                        store.put("num", "16");
                        store.put("code", code);
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_1", store.toJSONString());
                        SettingFragment_Control.periInfo.put("inputEnterClose", 16);
                    }
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.param_input_lin:
                // Picking a mode first redraws the indicators and then sends the code for that
                // mode.
                type="0";
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);

                break;
            case R.id.param_input_lin_jian:
                // The minus and plus buttons do nothing in mode "1", so input_num keeps its last
                // value for when mode "0" is chosen again.
                if(type.equals("0")) {
                    if(input_num>1){
                        input_num=input_num-1;
                        handler.sendEmptyMessage(1);
                    }
                }

                break;
            case R.id.param_input_lin_add:
                if(type.equals("0")) {
                    if(input_num<16){
                        input_num=input_num+1;
                        handler.sendEmptyMessage(1);
                    }
                }

                break;
            case R.id.param_input_lins:
                type="1";
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);

                break;
            default:
                break;
        }
    }

}
