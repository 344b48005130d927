/*
 * Shows and edits three sound-effect settings: a reverb group (a switch plus a room or hall
 * choice), a chorus group (a switch plus a chorus or edge choice) and a 3D on/off switch. Each
 * change is pushed to the device. On start it reads the stored "setparam_4" array, whose entries
 * 0, 1 and 2 hold one "num" per group, and replays it through the handler to set flags and images
 * without sending anything. A click posts a handler message to update flags and images, sends a
 * value through Send_connData_tos, writes it into slot 0, 1 or 2 of periInfo's "effectsTypes" and
 * saves periInfo. All three slots are then copied back into "setparam_4".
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
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData_tos;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * 效果器
 */
public class set_param_effect extends Fragment implements View.OnClickListener {

    Activity activity;
    RelativeLayout param_effect_rever, param_effect_room, param_effect_hall;    //效果器：混响，房间，大厅
    ImageView param_effect_rever_img, param_effect_room_img, param_effect_hall_img;

    RelativeLayout param_effect_chorusl, param_effect_chorus, param_effect_edge; //效果器：和声开关，合声，边
    ImageView param_effect_chorusl_img, param_effect_chorus_img, param_effect_edge_img;

    RelativeLayout param_effect_3d;    //3D环绕声
    ImageView param_effect_3d_img;


    /**
     * Flags shared by onClick and the handler; they must match the images. onClick reads them
     * before its queued handler message flips them, so they still hold the state from before the
     * click when the value to send is chosen.
     */
    boolean bool_rever = false, bool_room = false, bool_hall = false;
    boolean bool_chorusl = false, bool_chorus = false, bool_edge = false;
    boolean bool_3d = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.set_param_effect, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Views are looked up on the activity rather than on the inflated view, which works
        // because the fragment's layout is attached to the activity by onActivityCreated.
        activity = getActivity();

        //找控件
        param_effect_rever =  activity.findViewById(R.id.param_effect_rever);
        param_effect_rever_img =  activity.findViewById(R.id.param_effect_rever_img);

        param_effect_room =  activity.findViewById(R.id.param_effect_room);
        param_effect_room_img =  activity.findViewById(R.id.param_effect_room_img);
        param_effect_hall =  activity.findViewById(R.id.param_effect_hall);
        param_effect_hall_img =  activity.findViewById(R.id.param_effect_hall_img);

        param_effect_chorusl =  activity.findViewById(R.id.param_effect_chorusl);
        param_effect_chorusl_img =  activity.findViewById(R.id.param_effect_chorusl_img);
        param_effect_chorus =  activity.findViewById(R.id.param_effect_chorus);
        param_effect_chorus_img =  activity.findViewById(R.id.param_effect_chorus_img);
        param_effect_edge =  activity.findViewById(R.id.param_effect_edge);
        param_effect_edge_img =  activity.findViewById(R.id.param_effect_edge_img);

        param_effect_3d =  activity.findViewById(R.id.param_effect_3d);
        param_effect_3d_img =  activity.findViewById(R.id.param_effect_3d_img);

        //加监听
        param_effect_rever.setOnClickListener(this);
        param_effect_room.setOnClickListener(this);
        param_effect_hall.setOnClickListener(this);

        param_effect_chorusl.setOnClickListener(this);
        param_effect_chorus.setOnClickListener(this);
        param_effect_edge.setOnClickListener(this);

        param_effect_3d.setOnClickListener(this);





        //启动工作
        JSONArray jsonArray_effects = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_4"));
        //混响器：效果器类型，值：0/关闭，1/房间，2/大厅
        String num = jsonArray_effects.getJSONObject(0).getString("num");
        // Startup only renders. For "0", bool_rever is preset to true so that message 0 takes its
        // turn-off path, showing the switch off and clearing room and hall. For "1" and "2", the
        // option flag is preset to false so that messages 1 and 2 select it and switch the group
        // on. Any other value leaves the defaults.
        if(num.equals("0")){
            bool_rever = true;
            handler.sendEmptyMessage(0);
        }else if(num.equals("1")){
            bool_room = false;
            handler.sendEmptyMessage(1);
        }else if(num.equals("2")){
            bool_hall = false;
            handler.sendEmptyMessage(2);
        }
        //合唱类型，值：0/关闭，1/合声，2/边
        String num2 = jsonArray_effects.getJSONObject(1).getString("num");
        // Same replay for the chorus group: "0" switches it off through message 3, "1" selects
        // chorus through 4 and "2" selects edge through 5.
        if(num2.equals("0")){
            bool_chorusl = true;
            handler.sendEmptyMessage(3);
        }else if(num2.equals("1")){
            bool_chorus = false;
            handler.sendEmptyMessage(4);
        }else if(num2.equals("2")){
            bool_edge = false;
            handler.sendEmptyMessage(5);
        }
        //3D环绕
        String num3 = jsonArray_effects.getJSONObject(2).getString("num");
        // Unlike the groups, 3D sets its flag directly, because message 6 only draws it; "0" is
        // off and any other value is on.
        if(num3.equals("0")){
            bool_3d = false;
            handler.sendEmptyMessage(6);
        }else{
            bool_3d = true;
            handler.sendEmptyMessage(6);
        }

    }

    /**
     * Built on the thread that creates the fragment, so sendEmptyMessage only queues work that
     * runs after the current callback returns. Codes 0 to 6 toggle or select one control and
     * redraw every image it touches. Switch images use switch_on/switch_of; option images use
     * blue6a for chosen and blue54 for not chosen.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){

                case 0:
                    if(bool_rever){
                        bool_rever = false;
                        param_effect_rever_img.setImageResource(R.mipmap.switch_of);
                        //关闭时清除子选项
                        bool_room = false;
                        param_effect_room_img.setImageResource(R.drawable.view_radius_blue54);
                        bool_hall = false;
                        param_effect_hall_img.setImageResource(R.drawable.view_radius_blue54);

                    }else{
                        // Switching the group on also selects room by chaining message 1.
                        // bool_room is false after the turn-off path, so message 1 takes its
                        // select branch.
                        bool_rever = true;
                        param_effect_rever_img.setImageResource(R.mipmap.switch_on);
                        handler.sendEmptyMessage(1);
                    }

                    break;
                case 1:
                    if(bool_room){
                        bool_room = false;
                        param_effect_room_img.setImageResource(R.drawable.view_radius_blue54);
                    }else{
                        // Choosing an option also switches its group on, so this branch is valid
                        // even when the switch was off, as in the startup replay.
                        bool_rever = true;
                        param_effect_rever_img.setImageResource(R.mipmap.switch_on);

                        bool_room = true;
                        param_effect_room_img.setImageResource(R.drawable.view_radius_blue6a);
                        // Room and hall are exclusive, so the other image and its flag are
                        // reset.
                        bool_hall = false;
                        param_effect_hall_img.setImageResource(R.drawable.view_radius_blue54);
                    }

                    break;
                case 2:
                    if(bool_hall){
                        bool_hall = false;
                        param_effect_hall_img.setImageResource(R.drawable.view_radius_blue54);
                    }else{
                        // Mirror of case 1 with the roles swapped: hall becomes chosen and room is
                        // cleared, keeping at most one option selected.
                        bool_rever = true;
                        param_effect_rever_img.setImageResource(R.mipmap.switch_on);

                        bool_hall = true;
                        param_effect_hall_img.setImageResource(R.drawable.view_radius_blue6a);
                        bool_room = false;
                        param_effect_room_img.setImageResource(R.drawable.view_radius_blue54);
                    }

                    break;

                case 3:

                    if(bool_chorusl){
                        bool_chorusl = false;
                        param_effect_chorusl_img.setImageResource(R.mipmap.switch_of);
                        //关闭时清除子选项
                        bool_chorus = false;
                        param_effect_chorus_img.setImageResource(R.drawable.view_radius_blue54);
                        bool_edge = false;
                        param_effect_edge_img.setImageResource(R.drawable.view_radius_blue54);

                    }else{
                        // Switching chorus on chains message 4, which selects chorus as the
                        // default option, the same way the reverb switch selects room.
                        bool_chorusl = true;
                        param_effect_chorusl_img.setImageResource(R.mipmap.switch_on);
                        handler.sendEmptyMessage(4);
                    }

                    break;
                case 4:
                    if(bool_chorus){
                        bool_chorus = false;
                        param_effect_chorus_img.setImageResource(R.drawable.view_radius_blue54);
                    }else{
                        bool_chorusl = true;
                        param_effect_chorusl_img.setImageResource(R.mipmap.switch_on);

                        // Chorus and edge are exclusive, like room and hall, so edge is cleared
                        // whenever chorus is chosen.
                        bool_chorus = true;
                        param_effect_chorus_img.setImageResource(R.drawable.view_radius_blue6a);
                        bool_edge = false;
                        param_effect_edge_img.setImageResource(R.drawable.view_radius_blue54);
                    }

                    break;
                case 5:
                    if(bool_edge){
                        bool_edge = false;
                        param_effect_edge_img.setImageResource(R.drawable.view_radius_blue54);
                    }else{
                        bool_chorusl = true;
                        param_effect_chorusl_img.setImageResource(R.mipmap.switch_on);

                        bool_edge = true;
                        param_effect_edge_img.setImageResource(R.drawable.view_radius_blue6a);
                        bool_chorus = false;
                        param_effect_chorus_img.setImageResource(R.drawable.view_radius_blue54);
                    }

                    break;

                case 6:
                    // Only redraws; the caller sets bool_3d before posting message 6.
                    if(bool_3d){
                        param_effect_3d_img.setImageResource(R.mipmap.switch_on);
                    }else{
                        param_effect_3d_img.setImageResource(R.mipmap.switch_of);
                    }

                    break;
            }
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.param_effect_rever:   //混响
                // Message 0 is only queued, so bool_rever below still holds the pre-click value.
                // If it was on, this sends "0" and stores 0 (off). If it was off, this sends "1"
                // and stores 1, matching room, which message 0 then chains to select.
                handler.sendEmptyMessage(0);
                Send_connData_tos.send_effectsTypes_HX(bool_rever ? "0" : "1");
                SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(0,bool_rever ? 0 : 1);
                Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                break;
            case R.id.param_effect_room:    //房间
                // Options are only accepted while their group switch is on. Otherwise the click
                // does nothing and nothing is sent. Tapping the chosen option again deselects it
                // and sends none (0).
                if(bool_rever){
                    handler.sendEmptyMessage(1);
                    // Example: room not chosen and reverb on. The click reads bool_room as false,
                    // sends "1" and stores 1, and message 1 then marks room chosen.
                    Send_connData_tos.send_effectsTypes_HX(bool_room ? "0" : "1");
                    SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(0,bool_room ? 0 : 1);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                }
                break;
            case R.id.param_effect_hall:    //大厅
                if(bool_rever){
                    handler.sendEmptyMessage(2);
                    // Hall uses code 2 where room uses 1; tapping the chosen hall sends and stores
                    // 0.
                    Send_connData_tos.send_effectsTypes_HX(bool_hall ? "0" : "2");
                    SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(0,bool_hall ? 0 : 2);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                }
                break;

            case R.id.param_effect_chorusl: //和声开关
                handler.sendEmptyMessage(3);
                // Same pattern as the reverb switch, on slot 1. On goes to "0"; off goes to "1",
                // matching chorus, which message 3 selects through message 4.
                Send_connData_tos.send_effectsTypes_HC(bool_chorusl ? "0" : "1");
                SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(1,bool_chorusl ? 0 : 1);
                Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                break;
            case R.id.param_effect_chorus:    //合声
                if(bool_chorusl){
                    handler.sendEmptyMessage(4);
                    // Example: chorus not chosen and the group on. The click sends "1", stores 1
                    // in slot 1, and message 4 marks chorus chosen and clears edge.
                    Send_connData_tos.send_effectsTypes_HC(bool_chorus ? "0" : "1");
                    SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(1,bool_chorus ? 0 : 1);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                }
                break;
            case R.id.param_effect_edge:    //边
                if(bool_chorusl){
                    handler.sendEmptyMessage(5);
                    // Edge sends 2 where chorus sends 1; tapping the chosen edge sends and stores
                    // 0.
                    Send_connData_tos.send_effectsTypes_HC(bool_edge ? "0" : "2");
                    SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(1,bool_edge ? 0 : 2);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                }
                break;

            case R.id.param_effect_3d:    //3d环绕声
                // 3D flips its flag here, before message 6 redraws, so the value sent (1 on, 0
                // off) is the new state, unlike the group cases above, which send from the old
                // flag.
                if(bool_3d){
                    bool_3d = false;
                    Send_connData_tos.send_effectsTypes_3D("0");
                    SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(2,0);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);

                }else{
                    bool_3d = true;
                    Send_connData_tos.send_effectsTypes_3D("1");
                    SettingFragment_Control.periInfo.getJSONArray("effectsTypes").set(2,1);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);

                }

                handler.sendEmptyMessage(6);
                break;
        }
        //页面下次打开时从 setparam_4 显示
        for (int i = 0; i < 3; i++) {
            save_date(i, SettingFragment_Control.periInfo.getJSONArray("effectsTypes").getIntValue(i), new JSONArray());
        }

    }

    /**
     * Reloads the stored array and updates entry index's "num" and "code". It then puts the entry
     * back at the same position and writes the whole array out. Each call re-reads storage, so
     * consecutive calls build on each other's writes. index must exist in the stored array; only 0
     * to 2 are used here.
     */
    public void save_date(int index,int num,JSONArray code) {
        JSONArray jsonArray = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_4"));
        JSONObject jsonObject = jsonArray.getJSONObject(index);
        jsonObject.put("num",num);
        jsonObject.put("code",code);
        jsonArray.remove(index);
        jsonArray.add(index,jsonObject);
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_4",jsonArray.toJSONString());

    }

}
