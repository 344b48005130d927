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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * Fragment with a 1 to 16 counter; the value is sent over Bluetooth and stored under "setparam_2".
 */
public class set_param_output extends Fragment implements View.OnClickListener {

    Activity activity;

    TextView param_output_jian;
    TextView param_output_text;
    TextView param_output_add;

    int out_num=1;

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
        return inflater.inflate(R.layout.set_param_output, container, false);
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

        param_output_jian=(TextView)activity.findViewById(R.id.param_output_jian);
        param_output_text=(TextView)activity.findViewById(R.id.param_output_text);
        param_output_add=(TextView)activity.findViewById(R.id.param_output_add);

        param_output_jian.setOnClickListener(this);
        param_output_add.setOnClickListener(this);


        // Throws if "setparam_2" holds no JSON, if "num" is missing, or if it is not a whole
        // number.
        JSONObject mJSONObject = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_2"));
        String num=mJSONObject.getString("num");
        out_num=Integer.parseInt(num);
        param_output_text.setText(out_num+"");
        String mima_num = (out_num-1)+"";
        String myhexString10_16_mima_num = HexString.getHexString10_16_00(Integer.parseInt(mima_num));
        // Sends the stored value when the screen opens but does not write it back, unlike the
        // handler.
        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "2307" + myhexString10_16_mima_num + "F7");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    param_output_text.setText(out_num+"");
                    // One less than the number shown, so 16 on screen becomes 15 before it is
                    // converted to hex.
                    String mima_num = (out_num-1)+"";
                    String myhexString10_16_mima_num = HexString.getHexString10_16_00(Integer.parseInt(mima_num));
                    String code=ConfigurationUtils.Blu_8080F035584C02 + "2307" + myhexString10_16_mima_num + "F7";
                    MainActivity.BluetoothLeService_WriteValue(code);

                    JSONObject store = new JSONObject();
                    store.put("num", out_num);
                    store.put("code", code);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_2", store.toJSONString());
                    SettingFragment_Control.periInfo.put("outEnterClose", out_num - 1);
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
            case R.id.param_output_jian:
                // Limits the counter to 1..16, so the value sent to the device stays within 0..15.
                if(out_num>1){
                    out_num=out_num-1;
                    handler.sendEmptyMessage(0);
                }

                break;
            case R.id.param_output_add:
                if(out_num<16){
                    out_num=out_num+1;
                    handler.sendEmptyMessage(0);
                }

                break;
            default:
                break;
        }
    }

}
