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
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * Fragment for picking one of seven lamp effects; the choice is sent over Bluetooth and stored
 * under "setparam_10".
 */
public class set_param_lampeffect extends Fragment implements View.OnClickListener {

    Activity activity;

    RelativeLayout param_lamp_no;
    ImageView param_lamp_no_img;

    RelativeLayout param_lamp_dream;
    ImageView param_lamp_dream_img;

    RelativeLayout param_lamp_sunny;
    ImageView param_lamp_sunny_img;

    RelativeLayout param_lamp_rotat;
    ImageView param_lamp_rotat_img;

    RelativeLayout param_lamp_colorwave;
    ImageView param_lamp_colorwave_img;

    RelativeLayout param_lamp_hybrid;
    ImageView param_lamp_hybrid_img;

    RelativeLayout param_lamp_dance;
    ImageView param_lamp_dance_img;

    /**
     * Holds 0 to 6, one per effect row, in the same order as the onClick cases.
     */
    int index=0;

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
        return inflater.inflate(R.layout.set_param_lampeffect, container, false);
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

        param_lamp_no=(RelativeLayout)activity.findViewById(R.id.param_lamp_no);
        param_lamp_no_img=(ImageView)activity.findViewById(R.id.param_lamp_no_img);
        param_lamp_dream=(RelativeLayout)activity.findViewById(R.id.param_lamp_dream);
        param_lamp_dream_img=(ImageView)activity.findViewById(R.id.param_lamp_dream_img);
        param_lamp_sunny=(RelativeLayout)activity.findViewById(R.id.param_lamp_sunny);
        param_lamp_sunny_img=(ImageView)activity.findViewById(R.id.param_lamp_sunny_img);
        param_lamp_rotat=(RelativeLayout)activity.findViewById(R.id.param_lamp_rotat);
        param_lamp_rotat_img=(ImageView)activity.findViewById(R.id.param_lamp_rotat_img);
        param_lamp_colorwave=(RelativeLayout)activity.findViewById(R.id.param_lamp_colorwave);
        param_lamp_colorwave_img=(ImageView)activity.findViewById(R.id.param_lamp_colorwave_img);
        param_lamp_hybrid=(RelativeLayout)activity.findViewById(R.id.param_lamp_hybrid);
        param_lamp_hybrid_img=(ImageView)activity.findViewById(R.id.param_lamp_hybrid_img);
        param_lamp_dance=(RelativeLayout)activity.findViewById(R.id.param_lamp_dance);
        param_lamp_dance_img=(ImageView)activity.findViewById(R.id.param_lamp_dance_img);

        param_lamp_no.setOnClickListener(this);
        param_lamp_dream.setOnClickListener(this);
        param_lamp_sunny.setOnClickListener(this);
        param_lamp_rotat.setOnClickListener(this);
        param_lamp_colorwave.setOnClickListener(this);
        param_lamp_hybrid.setOnClickListener(this);
        param_lamp_dance.setOnClickListener(this);

        // Throws if "setparam_10" holds no JSON or has no "num", because getInteger then returns
        // null and unboxing fails.
        JSONObject mJSONObject = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_10"));
        index=mJSONObject.getInteger("num");



        // Draws the selection and also re-sends the stored effect each time the screen opens.
        handler.sendEmptyMessage(0);
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // All seven indicators are reset first so that only the selected one is
                    // highlighted below.
                    param_lamp_no_img.setImageResource(R.drawable.view_radius_blue54);
                    param_lamp_dream_img.setImageResource(R.drawable.view_radius_blue54);
                    param_lamp_sunny_img.setImageResource(R.drawable.view_radius_blue54);
                    param_lamp_rotat_img.setImageResource(R.drawable.view_radius_blue54);
                    param_lamp_colorwave_img.setImageResource(R.drawable.view_radius_blue54);
                    param_lamp_hybrid_img.setImageResource(R.drawable.view_radius_blue54);
                    param_lamp_dance_img.setImageResource(R.drawable.view_radius_blue54);

                    String code="";


                    // The last byte of the code equals index, so effect 3 sends "230403F7".
                    if(index==0){
                        code = ConfigurationUtils.Blu_8080F035584C02 + "230400F7";
                        param_lamp_no_img.setImageResource(R.drawable.view_radius_blue6a);
                    }else if(index==1){
                        code = ConfigurationUtils.Blu_8080F035584C02 + "230401F7";
                        param_lamp_dream_img.setImageResource(R.drawable.view_radius_blue6a);
                    }else if(index==2){
                        code = ConfigurationUtils.Blu_8080F035584C02 + "230402F7";
                        param_lamp_sunny_img.setImageResource(R.drawable.view_radius_blue6a);
                    }else if(index==3){
                        code = ConfigurationUtils.Blu_8080F035584C02 + "230403F7";
                        param_lamp_rotat_img.setImageResource(R.drawable.view_radius_blue6a);
                    }else if(index==4){
                        code = ConfigurationUtils.Blu_8080F035584C02 + "230404F7";
                        param_lamp_colorwave_img.setImageResource(R.drawable.view_radius_blue6a);
                    }else if(index==5){
                        code = ConfigurationUtils.Blu_8080F035584C02 + "230405F7";
                        param_lamp_hybrid_img.setImageResource(R.drawable.view_radius_blue6a);
                    }else if(index==6){
                        code = ConfigurationUtils.Blu_8080F035584C02 + "230406F7";
                        param_lamp_dance_img.setImageResource(R.drawable.view_radius_blue6a);
                    }

                    // If index is outside 0..6, none of the branches run and code stays empty, yet
                    // it is still written and stored.
                    MainActivity.BluetoothLeService_WriteValue(code);

                    JSONObject store = new JSONObject();
                    store.put("num", index);
                    store.put("code", code);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_10", store.toJSONString());
                    SettingFragment_Control.periInfo.put("soundType", index);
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
            // Each case only sets index; the handler builds the code, redraws the rows and saves
            // the setting.
            case R.id.param_lamp_no:     //F7(结束符) 8080  (正式模式 F035584C02)   23 04  00 F7
                index=0;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_lamp_dream://F7(结束符) 8080  (正式模式 F035584C02)   23 04  01 F7
                index=1;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_lamp_sunny://F7(结束符) 8080  (正式模式 F035584C02)   23 04  02 F7
                index=2;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_lamp_rotat://F7(结束符) 8080  (正式模式 F035584C02)   23 04  03 F7
                index=3;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_lamp_colorwave://F7(结束符) 8080  (正式模式 F035584C02)   23 04  04 F7
                index=4;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_lamp_hybrid://F7(结束符) 8080  (正式模式 F035584C02)   23 04  05 F7
                index=5;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_lamp_dance://F7(结束符) 8080  (正式模式 F035584C02)   23 04  06 F7
                index=6;
                handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

}
