/*
 * Offers two EQ modes, normal (0) and popular (1), shows the chosen one and sends it to the device
 * through Send_connData_tos. Unlike the other settings pages, it takes its start value from
 * periInfo's "EQType" rather than from shared preferences. Startup and each click post message 0,
 * which redraws, sends the mode, writes it back to periInfo and saves periInfo.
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

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData_tos;

/**
 * 均衡开关
 */
public class set_param_eq extends Fragment implements View.OnClickListener {

    Activity activity;
    RelativeLayout param_eq_normal,param_eq_popular;    //均衡:普通，流行
    ImageView param_eq_normal_img,param_eq_popular_img;

    int index =0;//EQType   0/普通，1/流行

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.set_param_eq, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        //找控件
        param_eq_normal =  activity.findViewById(R.id.param_eq_normal);
        param_eq_normal_img =  activity.findViewById(R.id.param_eq_normal_img);
        param_eq_popular =  activity.findViewById(R.id.param_eq_popular);
        param_eq_popular_img =  activity.findViewById(R.id.param_eq_popular_img);
        //加监听
        param_eq_normal.setOnClickListener(this);
        param_eq_popular.setOnClickListener(this);

        //启动工作
        index = SettingFragment_Control.periInfo.getInteger("EQType");
        // Because message 0 sends and saves, the stored mode is sent to the device again each time
        // the page opens.
        handler.sendEmptyMessage(0);

    }


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0: //刷新选中状态并发送

                    // Both images are reset before one is marked, so exactly one ends up shown as
                    // chosen.
                    param_eq_normal_img.setImageResource(R.drawable.view_radius_blue54);
                    param_eq_popular_img.setImageResource(R.drawable.view_radius_blue54);

                    new JSONArray();
                    // Only 0 means normal. Any other index falls to the popular branch, which
                    // sends and stores 1, so a stored value such as 2 is written back as 1.
                    if(index ==0){
                        param_eq_normal_img.setImageResource(R.drawable.view_radius_blue6a);

                        Send_connData_tos.send_EQType(0);
                        SettingFragment_Control.periInfo.put("EQType",0);
                        Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);

                    }else{
                        param_eq_popular_img.setImageResource(R.drawable.view_radius_blue6a);

                        Send_connData_tos.send_EQType(1);
                        SettingFragment_Control.periInfo.put("EQType",1);
                        Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                    }

                    break;

            }

        }
    };
    /**
     * Clicks only set index; message 0 does the drawing, sending and saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.param_eq_normal:
                index = 0;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_eq_popular:
                index = 1;
                handler.sendEmptyMessage(0);
                break;
        }
    }
}
