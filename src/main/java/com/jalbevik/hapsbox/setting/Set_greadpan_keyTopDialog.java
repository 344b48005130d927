/*
 * A full-width panel pinned to the top of the screen for adjusting the current keyboard settings:
 * simple mode, transpose or key, octave, speed, portamento, timbre, and saving a custom timbre.
 * Shared state lives in SettingFragment_Control.periInfo and keysArr, and changes are written back
 * through Set_DateUtils. Speed and portamento changes go to the device as Bluetooth commands built
 * from the ConfigurationUtils.Blu_8080F035584C02 prefix. Other screens update the panel through
 * the static methods at the bottom. Each of those stores a value in a static field and posts a
 * message to handler_static, which changes the views on the handler's thread.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.Click_more;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.view.SetSpeed_Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks itself, so every listener registered in onCreate leads to the single switch in
 * onClick.
 */
public class Set_greadpan_keyTopDialog extends Dialog implements View.OnClickListener{
    private Context context;
    /**
     * Passed to setCancelable and setCanceledOnTouchOutside in onCreate, so they can only take
     * effect after construction.
     */
    private boolean iscancelable,isBackCancelable;
    TextView set_key_top_jane,set_key_top_saves,set_key_top_save,set_key_top_initia;
    LinearLayout set_key_trans,set_key_adjus,set_key_speed,set_key_audio,set_key_portamento;
    ImageView set_key_trans_jian,set_key_trans_add;
    ImageView set_key_speed_jian,set_key_speed_add;
    ImageView set_key_audio_jian,set_key_audio_add;
    ImageView set_key_adjus_jian,set_key_adjus_add;
    ImageView set_key_octave_jian,set_key_octave_add;
    ImageView set_key_portamento_jian,set_key_portamento_add;
    TextView set_key_trans_text,set_key_speed_text;
    TextView set_key_audio_text,set_key_adjus_text,set_key_portamento_text;
    /**
     * Set in onCreate and never cleared, so it stays null until the first dialog has been created.
     * Until then the static setters post nothing.
     */
    static Handler handler_static;
    /**
     * The next three strings carry values from the static setters to the handler, which reads them
     * in cases 1, 3 and 5.
     */
    static String text_adjus="";
    static String text_speed="";
    static String text_audio="";
    /**
     * Written in show() and set_audio; in this class it is only logged.
     */
    static int timbreIndexs=0;
    boolean bool_jane=false;

    /**
     * The current timbre entry, shared by the instance and the static set_audio. show() and
     * onCreate replace it, and the speed and tenuto setters write into it.
     */
    static JSONObject timbre=new JSONObject();

    public Set_greadpan_keyTopDialog(Context context, boolean iscancelable, boolean isBackCancelable) {
        super(context,R.style.MyDialog_Top);
        this.context=context;
        this.iscancelable=iscancelable;
        this.isBackCancelable=isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must exist before the findViewById calls below and before the refresh message,
        // which dereferences them.
        setContentView(LayoutInflater.from(context).inflate(R.layout.set_greadpan_keytopdialog, null));
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window=getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams param =window.getAttributes();
        param.width=WindowManager.LayoutParams.MATCH_PARENT;
        param.height=WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog does not take input focus. dimAmount 0 leaves the screen behind undarkened
        // even though FLAG_DIM_BEHIND is set.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        param.dimAmount=0f;
        window.setAttributes(param);

        // Publishes this instance's handler so the static methods can refresh the views just
        // found.
        handler_static=handler;
        set_key_top_jane=(TextView)findViewById(R.id.set_key_top_jane);
        set_key_top_jane.setOnClickListener(this);
        set_key_top_saves=(TextView)findViewById(R.id.set_key_top_saves);
        set_key_top_saves.setOnClickListener(this);
        set_key_top_save=(TextView)findViewById(R.id.set_key_top_save);
        set_key_top_save.setOnClickListener(this);
        set_key_top_initia=(TextView)findViewById(R.id.set_key_top_initia);
        set_key_top_initia.setOnClickListener(this);

        set_key_trans=(LinearLayout)findViewById(R.id.set_key_trans);
        set_key_trans_text=(TextView)findViewById(R.id.set_key_trans_text);
        set_key_trans_jian=(ImageView)findViewById(R.id.set_key_trans_jian);
        set_key_trans_add=(ImageView)findViewById(R.id.set_key_trans_add);
        set_key_trans_text.setOnClickListener(this);
        set_key_trans_jian.setOnClickListener(this);
        set_key_trans_add.setOnClickListener(this);

        set_key_adjus=(LinearLayout)findViewById(R.id.set_key_adjus);
        set_key_adjus_jian=(ImageView)findViewById(R.id.set_key_adjus_jian);
        set_key_adjus_text=(TextView)findViewById(R.id.set_key_adjus_text);
        set_key_adjus_add=(ImageView)findViewById(R.id.set_key_adjus_add);
        set_key_adjus_text.setOnClickListener(this);
        set_key_adjus_jian.setOnClickListener(this);
        set_key_adjus_add.setOnClickListener(this);

        set_key_speed=(LinearLayout)findViewById(R.id.set_key_speed);
        set_key_speed_jian=(ImageView)findViewById(R.id.set_key_speed_jian);
        set_key_speed_add=(ImageView)findViewById(R.id.set_key_speed_add);
        set_key_speed_text=(TextView)findViewById(R.id.set_key_speed_text);
        set_key_speed_text.setOnClickListener(this);
        set_key_speed_jian.setOnClickListener(this);
        set_key_speed_add.setOnClickListener(this);

        set_key_octave_jian=(ImageView)findViewById(R.id.set_key_octave_jian);
        set_key_octave_add=(ImageView)findViewById(R.id.set_key_octave_add);
        set_key_octave_jian.setOnClickListener(this);
        set_key_octave_add.setOnClickListener(this);

        set_key_audio=(LinearLayout)findViewById(R.id.set_key_audio);
        set_key_audio_jian=(ImageView)findViewById(R.id.set_key_audio_jian);
        set_key_audio_add=(ImageView)findViewById(R.id.set_key_audio_add);
        set_key_audio_text=(TextView)findViewById(R.id.set_key_audio_text);
        set_key_audio_text.setOnClickListener(this);
        set_key_audio_jian.setOnClickListener(this);
        set_key_audio_add.setOnClickListener(this);

        set_key_portamento=(LinearLayout)findViewById(R.id.set_key_portamento);
        set_key_portamento_jian=(ImageView)findViewById(R.id.set_key_portamento_jian);
        set_key_portamento_add=(ImageView)findViewById(R.id.set_key_portamento_add);
        set_key_portamento_text=(TextView)findViewById(R.id.set_key_portamento_text);
        set_key_portamento_text.setOnClickListener(this);
        set_key_portamento_jian.setOnClickListener(this);
        set_key_portamento_add.setOnClickListener(this);

        // onCreate and show() both read Set_DateUtils.get_timbreArray(), the list the timbre
        // screens edit, and clamp the index in the same way before use.
        bool_jane=SettingFragment_Control.periInfo.getBoolean("isSimple");
        int timbreIndex=SettingFragment_Control.periInfo.getInteger("timbreIndex");
        if (timbreIndex>=Set_DateUtils.get_timbreArray().size()) timbreIndex=0;

        // getJSONObject on the clamped index; an index past the end would fail, which is why it
        // falls back to entry 0.
        timbre=Set_DateUtils.get_timbreArray().getJSONObject(timbreIndex);
        // Full refresh (case 0) with the freshly loaded bool_jane and timbre.
        handler.sendEmptyMessage(0);
        // Passes the index as a string to the timbre screen's shared jian/add entry point, the
        // same call the audio buttons make with "jian", "add" and "save".
        Set_greadpan_keyaudioActivity.set_audio_jian_add(timbreIndex+"");
        SystemOtherLogUtil.setOutlog("========timbre========top=="+timbre);
        SystemOtherLogUtil.setOutlog("========get_timbreArray========top=="+Set_DateUtils.get_timbreArray());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SystemOtherLogUtil.setOutlog("========Dialog=========onStart");
    }

    @Override
    public void show() {
        // Dialog.show() creates the dialog on first use, so onCreate has already run and the views
        // exist before the re-read below.
        super.show();
        bool_jane=SettingFragment_Control.periInfo.getBoolean("isSimple");
        int timbreIndex=SettingFragment_Control.periInfo.getInteger("timbreIndex");
        SystemOtherLogUtil.setOutlog("====timbre=="+"timbreIndex==="+"0="+timbreIndex+"==============="+SettingFragment_Control.periInfo.getJSONArray("timbreArray").size());
        if (timbreIndex>=Set_DateUtils.get_timbreArray().size()) timbreIndex=0;
        timbre=Set_DateUtils.get_timbreArray().getJSONObject(timbreIndex);
        timbreIndexs=timbreIndex;
        SystemOtherLogUtil.setOutlog("====timbre=="+"timbreIndex=="+timbreIndex+"==============="+timbre);

        // Custom timbres are told to the device by number, built-in ones with a fixed command.
        String mid=timbre.getString("mid");
        boolean isCustom=timbre.getBoolean("isCustom");
        if (isCustom){
            // Custom mids are negative strings from "-1" to "-6" (see the save-as branch). For
            // example, mid "-3" gives abs(-3)-1 = 2, which is hex-encoded into the command.
            int index=Math.abs(IntegerUtil.Integer(mid))-1;
            //发送蓝牙指令  自定义音色是否有效
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02+"2901"+ HexString.getHexString10_16_00(index)+"F7");
        }else {
            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02+"290000F7");
        }

        // Reapplies the current timbre through the control fragment every time the panel is shown.
        SettingFragment_Control.set_audio(timbre,timbreIndex,"" ,false,true);

        SystemOtherLogUtil.setOutlog("========Dialog=========show："+timbreIndexs);
        // Refreshes the labels after set_audio so they reflect the timbre just applied.
        handler.sendEmptyMessage(0);

    }

    @Override
    protected void onStop() {
        super.onStop();
        SystemOtherLogUtil.setOutlog("========Dialog=========onStop");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SystemOtherLogUtil.setOutlog("========Dialog=========dismiss00");
    }

    /**
     * Created when the dialog is constructed, so it is bound to the constructing thread's Looper,
     * and messages posted by the static setters run there. Case 0 is a full refresh; cases 1, 3, 4
     * and 5 each update one label from a field.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    try {
                        // Only draws the switch: the assignments restate the current value. Simple
                        // mode shows the key row and hides the transpose row, and the other mode
                        // does the opposite.
                        if (!bool_jane){
                            bool_jane=false;
                            set_key_top_jane.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            set_key_top_jane.setPadding(0,0,20,0);
                            set_key_top_jane.setBackgroundResource(R.mipmap.switch_3);
                            set_key_adjus.setVisibility(View.GONE);
                            set_key_trans.setVisibility(View.VISIBLE);
                        }else {
                            bool_jane=true;
                            set_key_top_jane.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            set_key_top_jane.setPadding(20,0,0,0);
                            set_key_top_jane.setBackgroundResource(R.mipmap.switch_4);
                            set_key_adjus.setVisibility(View.VISIBLE);
                            set_key_trans.setVisibility(View.GONE);
                        }

                        // Tells the control fragment the mode on every refresh, not only on
                        // toggle.
                        if (bool_jane){
                            SettingFragment_Control.set_spec("spec");
                        }else {
                            SettingFragment_Control.set_spec("no");
                        }

                        // With a custom timbre active, speed and tenuto come from its saved set
                        // keyed by mid, and Save is offered in place of Initialize. Otherwise the
                        // values come from periInfo.
                        if (SettingFragment_Control.periInfo.getBoolean("isCustomTimbre")){
                            set_key_top_save.setVisibility(View.VISIBLE);
                            set_key_top_initia.setVisibility(View.GONE);
                            String mid=timbre.getString("mid");
                            JSONObject customTimbreSets=Set_DateUtils.get_customTimbreSets();
                            // Looks up by the mid of the shared timbre, so timbre and
                            // isCustomTimbre must agree; an exception here aborts the rest of the
                            // refresh through the catch below.
                            JSONObject timbreSet = customTimbreSets.getJSONObject(mid);
                            set_key_speed_text.setText(timbreSet.getString("speed"));
                            progress_port=timbreSet.getString("tenuto");
                            set_key_portamento_text.setText(progress_port);
                            SystemOtherLogUtil.setOutlog("====="+"tenuto====="+progress_port);
                        }else {
                            set_key_top_save.setVisibility(View.GONE);
                            set_key_top_initia.setVisibility(View.VISIBLE);
                            set_key_speed_text.setText(SettingFragment_Control.periInfo.getString("speed"));
                            progress_port=SettingFragment_Control.periInfo.getString("tenuto");
                            set_key_portamento_text.setText(progress_port);
                            SystemOtherLogUtil.setOutlog("====="+"tenuto====="+progress_port);
                        }
                        // Chinese builds use mName. Others use name_en, falling back to mName when
                        // name_en is null or empty.
                        if (ConfigurationUtils.version_country.equals("cn")) {
                            set_key_audio_text.setText(timbre.getString("mName"));
                        }else {
                            String nem_en=timbre.getString("name_en");
                            if (IsnullUtilst.getnull(nem_en).equals("")) nem_en=timbre.getString("mName");
                            set_key_audio_text.setText(nem_en);
                        }
                    }catch (Exception e){

                    }
                    break;
                // The key label always carries the "1=" prefix; the key click handlers strip it
                // again before use.
                case 1:
                    set_key_adjus_text.setText("1="+text_adjus);
                    break;
                case 3:
                    set_key_speed_text.setText(text_speed);
                    break;
                case 4:
                    // progress_port is set by the portamento picker's onClick before its onStop
                    // posts this message.
                    set_key_portamento_text.setText(progress_port);

                    break;
                case 5:
                    set_key_audio_text.setText(audio_name);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Flips simple mode, persists it in periInfo, then lets case 0 redraw the rows and
            // notify set_spec.
            case R.id.set_key_top_jane:
                if (bool_jane){
                    bool_jane=false;
                }else {
                    bool_jane=true;
                }
                SettingFragment_Control.periInfo.put("isSimple",bool_jane);
                Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                handler.sendEmptyMessage(0);
                break;
            case R.id.set_key_top_save:


                LogUtil.d("==0==="+Set_greadpan_keyaudioActivity.select_audio_index);
                LogUtil.d("==1==="+Set_DateUtils.get_timbreArray());
                LogUtil.d("==2==="+Set_DateUtils.get_customTimbreSets());

                // Uses the in-memory periInfo index, clamped to 0 like onCreate and show().
                int timbreIndex=SettingFragment_Control.periInfo.getInteger("timbreIndex");
                JSONArray timbreArray=Set_DateUtils.get_timbreArray();
                if (timbreIndex>=timbreArray.size()) timbreIndex=0;

                String sids = timbreArray.getJSONObject(timbreIndex).getString("mid");
                String speed=set_key_speed_text.getText().toString();
                String tenuto=set_key_portamento_text.getText().toString();
                // Octave is stored as index_oc + 9; for example, index_oc -1 saves "8".
                String octave=""+(SettingFragment_Control.index_oc+9);

                // The timbre entry takes the labels' current speed and tenuto, plus volume and
                // octave from the control state, and the whole array is saved.
                timbreArray.getJSONObject(timbreIndex).put("speed",speed);
                timbreArray.getJSONObject(timbreIndex).put("volume",SettingFragment_Control.periInfo.getInteger("volume"));
                timbreArray.getJSONObject(timbreIndex).put("octave",octave);
                timbreArray.getJSONObject(timbreIndex).put("tenuto",tenuto);
                Set_DateUtils.save_timbreArray(timbreArray);

                // Then the per-key layout is stored under the timbre's mid, replacing any earlier
                // set for that mid.
                JSONObject customTimbreSets=Set_DateUtils.get_customTimbreSets();

                JSONObject timbreSet = new JSONObject();
                JSONObject itemsDic = new JSONObject();
                // itemsDic maps "0", "1", … to each entry of keysArr. The lock flags are cleared
                // on those same objects, so the live keys are unlocked as well.
                for (int i = 0; i < SettingFragment_Control.keysArr.size(); i++) {
                    JSONObject keys_index = SettingFragment_Control.keysArr.getJSONObject(i);
                    keys_index.put("isLock",false);
                    keys_index.put("linkLock",false);
                    itemsDic.put(i+"",keys_index);
                }

                timbreSet.put("itemsDic",itemsDic);
                timbreSet.put("speed",speed);
                timbreSet.put("tenuto",tenuto);

                customTimbreSets.put(sids,timbreSet);

                Set_DateUtils.save_customTimbreSets(customTimbreSets);
                ToastUtils.showSHORT(context,context.getResources().getString(R.string.control_save1_s));
                // Notifies the timbre screen through its shared entry point with the "save"
                // action.
                Set_greadpan_keyaudioActivity.set_audio_jian_add("save");

                break;
            case R.id.set_key_top_saves:

                JSONArray timbreArray0=Set_DateUtils.get_timbreArray();
                List<String> items = new ArrayList<>();
                // Candidate mids for a new custom timbre; each one already used by a custom entry
                // is removed, and the first one left is offered.
                items.add("-1");
                items.add("-2");
                items.add("-3");
                items.add("-4");
                items.add("-5");
                items.add("-6");

                int timbreSum=0;
                // Counts custom entries. Only mids matching a candidate string are removed from
                // the list.
                for (int i=0;i<timbreArray0.size();i++){
                    boolean isCustom = timbreArray0.getJSONObject(i).getBoolean("isCustom");
                    String mid_str = timbreArray0.getJSONObject(i).getString("mid");
                    if (isCustom){
                        timbreSum=timbreSum+1;
                        items.remove(mid_str);
                    }
                }
                SystemOtherLogUtil.setOutlog("===556======="+timbreSum);
                // Six custom entries block saving; below six, the first free candidate is used.
                if (timbreSum>=6){ //只能自定义6个音色
                    ToastUtils.showSHORT(context,context.getResources().getString(R.string.save_keyitem_diy6));
                }else {
                    SystemOtherLogUtil.setOutlog("===556======="+items.get(0));
                    // For example, with "-1" and "-2" taken, items.get(0) is "-3" and indexs is 3;
                    // the transpose, octave (+9), speed and tenuto go with it to the save dialog.
                    int indexs=Math.abs(IntegerUtil.Integer(items.get(0)));
                    //跳转窗口
                    new Set_savekeyitem_Dialog(context,SettingFragment_Control.index_trans,(SettingFragment_Control.index_oc+9),set_key_speed_text.getText().toString(),set_key_portamento_text.getText().toString(),indexs).show();
                }

                break;
            case R.id.set_key_top_initia:
                // Unlike the other branches, the index is read from the stored periInfo returned
                // by Set_DateUtils.get_periInfo, not the in-memory copy.
                int timbreIndex2=Set_DateUtils.get_periInfo().getInteger("timbreIndex");
                if (timbreIndex2>=Set_DateUtils.get_timbreArray().size()) timbreIndex2=0;
                SettingFragment_Control.set_dismissdialog_s();
                // Reapplies the timbre with "Initialize" after closing dialogs via
                // set_dismissdialog_s.
                SettingFragment_Control.set_audio(Set_DateUtils.get_timbreArray().getJSONObject(timbreIndex2),timbreIndex2 ,"Initialize" ,true,true);
                break;

            case R.id.set_key_speed_jian:
                String speed_jian2 = set_key_speed_text.getText().toString();
                int speed_jian22= Integer.parseInt(speed_jian2);
                // The buttons keep speed within 30 to 280, the same bounds passed to the speed
                // picker below. Each step sends the new speed immediately and then updates the
                // label.
                if (speed_jian22>30){
                    speed_jian22=speed_jian22-1;
                    set_blu_speed(speed_jian22);
                    set_key_speed_text.setText(""+speed_jian22);
                }
                break;
            case R.id.set_key_speed_text:
                String speed_jian = set_key_speed_text.getText().toString();
                int speedValue= Integer.parseInt(speed_jian);
                // The picker's onClick only changes the label; the value is sent to the device and
                // saved in onStop.
                new SetSpeed_Dialog(context,context.getResources().getString(R.string.speed),speedValue, 280,30,"speed",new SetSpeed_Dialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, int val) {
                        set_key_speed_text.setText(val+"");
                    }

                    @Override
                    public void onStop(Dialog dialog, boolean confirm, int val) {
                        set_blu_speed(val);
                    }
                }).show();
                break;
            case R.id.set_key_speed_add:
                String speed_add2 = set_key_speed_text.getText().toString();
                int speed_add22= Integer.parseInt(speed_add2);
                if (speed_add22<280){
                    speed_add22=speed_add22+1;
                    set_blu_speed(speed_add22);
                    set_key_speed_text.setText(""+speed_add22);
                }
                break;

            case R.id.set_key_audio_text:
                // Opens the timbre list only when Click_more.is_moreclick allows it.
                if (Click_more.is_moreclick(set_key_audio_text)){
                    context.startActivity(new Intent(context,Set_greadpan_keyaudioActivity.class));
                }
                break;
            case R.id.set_key_audio_jian:
                Set_greadpan_keyaudioActivity.set_audio_jian_add("jian");
                break;

            case R.id.set_key_audio_add:
                Set_greadpan_keyaudioActivity.set_audio_jian_add("add");
                break;

            case R.id.set_key_adjus_text:
                String adjus_jian3 = set_key_adjus_text.getText().toString().toString();
                // Strips the "1=" label prefix and uppercases for the key screen; for example,
                // "1=Eb" is sent as "EB".
                String set_key_adjus_atext=adjus_jian3.replace("1=","");
                context.startActivity(new Intent(context, Set_greadpan_keyadjusActivity.class).putExtra("text",set_key_adjus_atext.toUpperCase()));
                break;
            case R.id.set_key_adjus_jian:
                String adjus_jian = set_key_adjus_text.getText().toString().toString();
                // Plus and minus pass the bare key name without uppercasing, leaving the step to
                // the key screen.
                adjus_jian=adjus_jian.replace("1=","");
                Set_greadpan_keyadjusActivity.adjus_jian_add(adjus_jian,"jian");
                break;
            case R.id.set_key_adjus_add:
                String adjus_add = set_key_adjus_text.getText().toString().toString();
                adjus_add=adjus_add.replace("1=","");
                Set_greadpan_keyadjusActivity.adjus_jian_add(adjus_add,"add");
                break;

            // Transpose and octave buttons only pass a step of -1 or +1; the control fragment
            // holds the values.
            case R.id.set_key_trans_jian:
                SystemOtherLogUtil.setOutlog("=====移调减=====");
                SettingFragment_Control.set_trans(-1);
                break;
            case R.id.set_key_trans_add:
                SystemOtherLogUtil.setOutlog("=====移调加=====");
                SettingFragment_Control.set_trans(1);
                break;
            case R.id.set_key_octave_jian:
                SystemOtherLogUtil.setOutlog("=====八度减=====");
                SettingFragment_Control.set_oc(-1);
                break;
            case R.id.set_key_octave_add:
                SystemOtherLogUtil.setOutlog("=====八度加=====");
                SettingFragment_Control.set_oc(1);
                break;
            case R.id.set_key_portamento_text:
                String tenuto1 = set_key_portamento_text.getText().toString();
                int tenutoValue= Integer.parseInt(tenuto1);
                // Portamento picker bounded by 100 and 0, the same range the buttons keep. onClick
                // keeps the value in progress_port; onStop shows it via case 4 and sends it.
                new SetSpeed_Dialog(context,context.getResources().getString(R.string.portamento),tenutoValue, 100,0,"tenuto",new SetSpeed_Dialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, int val) {
                        progress_port=""+val;
                    }

                    @Override
                    public void onStop(Dialog dialog, boolean confirm, int val) {
                        handler.sendEmptyMessage(4);
                        set_blu_tenuto(val);
                    }
                }).show();
                break;
            case R.id.set_key_portamento_jian:
                String tenuto_jian2 = set_key_portamento_text.getText().toString().trim();
                // Parsed with IntegerUtil.Integer after trimming, unlike the speed buttons, which
                // use Integer.parseInt.
                int tenuto_jian22= IntegerUtil.Integer(tenuto_jian2);
                if (tenuto_jian22>0) {
                    tenuto_jian22=tenuto_jian22-1;
                    set_blu_tenuto(tenuto_jian22);
                    set_key_portamento_text.setText(""+tenuto_jian22);
                }
                break;
            case R.id.set_key_portamento_add:
                String tenuto_add2 = set_key_portamento_text.getText().toString().trim();
                int tenuto_add22= IntegerUtil.Integer(tenuto_add2);
                if (tenuto_add22<100) {
                    tenuto_add22=tenuto_add22+1;
                    set_blu_tenuto(tenuto_add22);
                    set_key_portamento_text.setText(""+tenuto_add22);
                }
                break;
        }

    }

    /**
     * Portamento as displayed text, shared by the refresh, the picker callbacks and handler case
     * 4.
     */
    String progress_port="";
    public void set_blu_tenuto(int progress){
        // Tenuto is per key. Only unlocked keys among the first 16 of keysArr get a command
        // (function 0x12, key number, value) and the new value; keysArr must hold at least 16
        // entries.
        for (int i = 0; i < 16; i++) {
            final boolean isLock = SettingFragment_Control.keysArr.getJSONObject(i).getBoolean("isLock");
            if (!isLock){
                /*
                0x12(功能号)  按键编号  数值
                 */

                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02+"12"+HexString.getHexString10_16_00(i)+HexString.getHexString10_16_00(progress)+"F7");
                SettingFragment_Control.keysArr.getJSONObject(i).put("tenuto",progress);
            }
        }

        // A custom timbre keeps tenuto in its timbreArray entry, otherwise in periInfo's top-level
        // value. Either way periInfo is saved at the end.
        if (SettingFragment_Control.periInfo.getBoolean("isCustomTimbre")){
            int timbreIdx=IntegerUtil.Integer(SettingFragment_Control.periInfo.getString("timbreIndex"));
            JSONObject jsonObject=SettingFragment_Control.periInfo.getJSONArray("timbreArray").getJSONObject(timbreIdx);
            jsonObject.put("tenuto",progress);
        }else {
            SettingFragment_Control.periInfo.put("tenuto",progress);
        }

        // Keeps the shared timbre in step so later reads of the current entry see the new value.
        timbre.put("tenuto",progress);
        Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
    }


    /**
     * Unlike tenuto, speed goes to all 16 slots regardless of locks. Each command byte is index +
     * 72, so 72 to 87, followed by the low then the high 7 bits.
     */
    public void set_blu_speed(int progress){
        for (int index = 0; index<16; index++){

            // 速度拆分为高7位和低7位发送
            int H= progress/128;
            // For example, 200 gives H = 1 and L = 72. Since the buttons and picker cap speed at
            // 280, H stays at 2 or below.
            int L= progress%128;

            MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02+HexString.getHexString10_16_00(index+72)+HexString.getHexString10_16_00(L)+HexString.getHexString10_16_00(H)+"F7");

        }

        // Same storage rule as set_blu_tenuto: the custom timbre entry by periInfo's timbreIndex,
        // otherwise the periInfo top level.
        if (SettingFragment_Control.periInfo.getBoolean("isCustomTimbre")){
            int timbreIdx=IntegerUtil.Integer(SettingFragment_Control.periInfo.getString("timbreIndex"));
            SystemOtherLogUtil.setOutlog("====="+"ttttt====="+timbreIdx);
            SystemOtherLogUtil.setOutlog("====="+"ttttt====="+SettingFragment_Control.periInfo.getJSONArray("timbreArray"));
            JSONObject jsonObject=SettingFragment_Control.periInfo.getJSONArray("timbreArray").getJSONObject(timbreIdx);
            jsonObject.put("speed",progress);
        }else {

            SettingFragment_Control.periInfo.put("speed",progress);
        }
        timbre.put("speed",progress);
        Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
    }
    /**
     * 设置音色
     * @param name
     * @param timbres
     * @param timbreIndex
     * @param substitute
     */
    public static void set_audio(String name,JSONObject timbres,int timbreIndex,boolean substitute){
        SystemOtherLogUtil.setOutlog("=======jaon======="+timbres.toJSONString());
        // Replaces the shared timbre before delegating, so a later refresh names and reads from
        // the new one.
        timbre=timbres;
        timbreIndexs=timbreIndex;
        SettingFragment_Control.set_audio(timbre,timbreIndex,"" ,true,substitute);
    }

    /**
     * 刷新
     */
    public static void set_refresh(){
        // Full refresh from other screens; it does nothing until a dialog has been created.
        if (handler_static!=null) handler_static.sendEmptyMessage(0);
    }

    /**
     * 设置调式
     * @param name
     * @param tras
     */
    public static void set_adjus(String name,int tras){
        text_adjus=name;
        // Only the two sharp names listed are respelled as flats, so "D#" shows as "1=Eb"; any
        // other name is shown unchanged.
        if (name.equals("D#")){
            text_adjus="Eb";
        }else if (name.equals("A#")){
            text_adjus="Bb";
        }
        // A zero transpose skips the control call, but the label still updates.
        if(tras!=0) SettingFragment_Control.set_trans(tras);
        if (handler_static!=null) handler_static.sendEmptyMessage(1);
    }

    /**
     * Holds the timbre name for handler case 5.
     */
    static String audio_name="";
    /**
     * 设置音色名称
     * @param name
     */
    public static void set_audio_name(String name){
        audio_name=name;
        if (handler_static!=null) handler_static.sendEmptyMessage(5);
    }

    /**
     * 设置速度
     * @param val
     */
    public static void set_blu_speed_mid(int val){
        // Updates the label and stores speed in periInfo like set_blu_speed, but sends no
        // Bluetooth command.
        text_speed=val+"";
        if (handler_static!=null) handler_static.sendEmptyMessage(3);

        // Storage follows the same custom-timbre rule as set_blu_speed, including writing into the
        // shared timbre.
        if (SettingFragment_Control.periInfo.getBoolean("isCustomTimbre")){
            int timbreIdx=IntegerUtil.Integer(SettingFragment_Control.periInfo.getString("timbreIndex"));
            SystemOtherLogUtil.setOutlog("====="+"ttttt====="+timbreIdx);
            SystemOtherLogUtil.setOutlog("====="+"ttttt====="+SettingFragment_Control.periInfo.getJSONArray("timbreArray"));
            JSONObject jsonObject=SettingFragment_Control.periInfo.getJSONArray("timbreArray").getJSONObject(timbreIdx);
            jsonObject.put("speed",val);
        }else {

            SettingFragment_Control.periInfo.put("speed",val);
        }
        timbre.put("speed",val);
        Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
    }

}
