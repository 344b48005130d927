/*
 * Lets the user pick one of three energy levels, draws the choice, sends a matching command over
 * Bluetooth LE and stores it. Startup reads "setparam_11" and takes its "num" as the level; each
 * click sets the level. Both then post message 0, the one place that redraws, builds the command
 * by appending a level-specific suffix to ConfigurationUtils.Blu_8080F035584C02 and writes it.
 * Message 0 then saves the level and command to "setparam_11" and the level as "energyType" in
 * periInfo.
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
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * 能耗档位
 */
public class set_param_energy extends Fragment implements View.OnClickListener {

    Activity activity;
    RelativeLayout param_energ_1,param_energ_2,param_energ_3;
    ImageView param_energ_1img,param_energ_2img,param_energ_3img;

    int index =0;//选中档位：0/未设置，1~3/对应档位


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.set_param_energy, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        //找控件
        param_energ_1 =  activity.findViewById(R.id.param_energ_1);
        param_energ_1img =  activity.findViewById(R.id.param_energ_1img);
        param_energ_2 =  activity.findViewById(R.id.param_energ_2);
        param_energ_2img =  activity.findViewById(R.id.param_energ_2img);
        param_energ_3 =  activity.findViewById(R.id.param_energ_3);
        param_energ_3img =  activity.findViewById(R.id.param_energ_3img);
        //加监听
        param_energ_1.setOnClickListener(this);
        param_energ_2.setOnClickListener(this);
        param_energ_3.setOnClickListener(this);

        //启动工作
        JSONObject jsonObject = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_11"));
        // Because message 0 sends and saves, the stored level is sent to the device and saved
        // again each time the page opens, not only on a click.
        index = jsonObject.getInteger("num");
        handler.sendEmptyMessage(0);

    }


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0: //刷新选中状态并发送

                    // All three images are reset first, so exactly one shows as chosen for levels
                    // 1 to 3 and none for any other value.
                    param_energ_1img.setImageResource(R.drawable.view_radius_blue54);
                    param_energ_2img.setImageResource(R.drawable.view_radius_blue54);
                    param_energ_3img.setImageResource(R.drawable.view_radius_blue54);

                    String code ="";
                    if(index == 1){
                        param_energ_1img.setImageResource(R.drawable.view_radius_blue6a);
                        // The three commands share the prefix and differ only in the suffix:
                        // "230201F7", "230202F7" or "230203F7" for levels 1, 2 and 3.
                        code = ConfigurationUtils.Blu_8080F035584C02+"230201F7";
                    }else if(index == 2){
                        param_energ_2img.setImageResource(R.drawable.view_radius_blue6a);
                        code = ConfigurationUtils.Blu_8080F035584C02+"230202F7";
                    }else if(index == 3){
                        code = ConfigurationUtils.Blu_8080F035584C02+"230203F7";
                        param_energ_3img.setImageResource(R.drawable.view_radius_blue6a);
                    }
                    MainActivity.BluetoothLeService_WriteValue(code);

                    // Stores the level under "num", which startup reads back, together with the
                    // exact command that was sent.
                    JSONObject object = new JSONObject();
                    object.put("num",index);
                    object.put("code",code);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_11",object.toJSONString());
                    SettingFragment_Control.periInfo.put("energyType", index);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);


                    break;

            }

        }
    };

    /**
     * Clicks only set index; all drawing, sending and saving happen in message 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.param_energ_1:
                index = 1;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_energ_2:
                index = 2;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_energ_3:
                index = 3;
                handler.sendEmptyMessage(0);
                break;
        }
    }
}
