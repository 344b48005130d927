/*
 * Shows a bottom sheet with three actions for the item tId: download, hidden when type is
 * "my_work", which calls listener.ondown; use, which opens Param_use_Dialog and applies the
 * parameter set it returns; and cancel. Applying runs synchrodata on a new thread. It posts
 * message 0 to show a waiting dialog and hands jsonObject_data to Send_connData.synchrodata. In
 * the callback it saves custom timbres, periInfo, the timbre array, keysArr and custom keys
 * through Set_DateUtils, replaces the static periInfo and keysArr in SettingFragment_Control, then
 * posts message 1 to hide the waiting dialog and refreshes the settings header.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData;
import com.jalbevik.hapsbox.my.Param_use_Dialog;
import com.jalbevik.hapsbox.utils.ToastUtils;

public class Down_videoparamDialog extends Dialog implements View.OnClickListener {
    private Context context;
    TextView video_param_down;
    TextView video_param_down_use;
    TextView video_param_down_clean;
    /**
     * Replaced by the set Param_use_Dialog returns, then read by synchrodata on the worker thread.
     */
    JSONObject jsonObject_data=new JSONObject();
    /**
     * Shown and hidden only through handler messages 0 and 1, so the worker thread never touches
     * it directly.
     */
    Waiting_Dialog waiting_dialog;//等待dialog
    LinearLayout control_save_lins;
    OnCloseListener listener;
    String  tId;
    String  type;
    public Down_videoparamDialog(Context context,String tId,String type, OnCloseListener listener) {
        // The listener is only called by the download action.
        super(context, R.style.MyDialog_Bottom);
        this.context = context;
        this.listener = listener;
        this.tId =tId;
        this.type=type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_videoparamdialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); //dialog显示在底部
        // Stretches the dialog across the full screen width and fits its height to the content, at
        // the bottom.
        WindowManager.LayoutParams params =window.getAttributes();
        params.width =WindowManager.LayoutParams.MATCH_PARENT;  //宽度充满整个屏幕
        params.height =WindowManager.LayoutParams.WRAP_CONTENT; //高度适应内容
        window.setAttributes(params);
        video_param_down=(TextView)findViewById(R.id.video_param_down);
        video_param_down_use=(TextView)findViewById(R.id.video_param_down_use);
        video_param_down_clean=(TextView)findViewById(R.id.video_param_down_clean);
        if(type.equals("my_work")){
            video_param_down.setVisibility(View.GONE);
        }
        video_param_down.setOnClickListener(this);
        video_param_down_use.setOnClickListener(this);
        video_param_down_clean.setOnClickListener(this);
        // Created up front so the handler can show it as soon as synchronisation starts.
        waiting_dialog = new Waiting_Dialog(context,context.getResources().getString(R.string.synchronous));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_param_down:
                listener.ondown();
                dismiss();
                break;
            case R.id.video_param_down_use:
                // This dialog closes right after opening Param_use_Dialog, but the onUSE callback
                // still uses this instance's fields and handler.
                new Param_use_Dialog(context,tId, new Param_use_Dialog.OnCloseListener() {
                    @Override
                    public void onUSE(JSONObject js) {
                        jsonObject_data=js;
                        // Synchronisation runs off the calling thread; any exception hides the
                        // waiting dialog through message 1 and shows an error toast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    synchrodata();
                                }catch (Exception e){
                                    handler.sendEmptyMessage(1);
                                    ToastUtils.showLONG(context,context.getResources().getString(R.string.synchrodata_errs));
                                }
                            }
                        }).start();
                    }
                }).show();
                dismiss();
                break;
            case R.id.video_param_down_clean:
                dismiss();
                break;

        }
    }
    /**
     * Message 0 shows the waiting dialog and message 1 hides it; both run on the looper of the
     * thread that built this dialog.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case  0:
                    if(waiting_dialog!=null){
                        waiting_dialog.show();
                    }
                    break;
                case  1:
                    if(waiting_dialog!=null){
                        waiting_dialog.dismiss();
                    }
                    break;

            }
        }
    };
    public  void  synchrodata(){

        // Shows the waiting dialog before the transfer starts; it is hidden only in the callback
        // or in the worker's catch block.
        handler.sendEmptyMessage(0);
        Send_connData.synchrodata(context, jsonObject_data, new Send_connData.OnCloseListener() {
            @Override
            public void onClick(boolean isD) {
                //自定义音源
                Set_DateUtils.save_customTimbreSets(jsonObject_data.getJSONObject("customTimbreSets"));
                //同步键盘
                //保存参数里面的音色组音色列表 音色列表
                JSONObject periInfo=jsonObject_data.getJSONObject("periInfo");
                // Saved and also assigned into SettingFragment_Control, so screens that read the
                // static field see the new data without reloading.
                Set_DateUtils.save_periInfo(periInfo);
                SettingFragment_Control.periInfo=periInfo;
                Set_DateUtils.save_timbreArray(periInfo.getJSONArray("timbreArray"));
                //保存键盘参数 keysArr
                 JSONArray jsonArray=periInfo.getJSONArray("keysArr");
                 Set_DateUtils.save_keysArr(jsonArray);
                // Later calls such as Accom_ppjd_Dialog.send_blue read this static array, so they
                // act on the synchronised keys.
                SettingFragment_Control.keysArr=jsonArray;
                //自定义音色数据
                JSONArray customKeys=new JSONArray();
                // customKeys may be an array or an object keyed "custom_1" to "custom_n"; an
                // object with 3 entries is read as custom_1, custom_2, custom_3 in that order.
                if( jsonObject_data.get("customKeys") instanceof JSONArray ){
                    customKeys=jsonObject_data.getJSONArray("customKeys");
                }else {
                    JSONObject c_js_obj= jsonObject_data.getJSONObject("customKeys");
                    for(int i=0;i<c_js_obj.size();i++){
                        customKeys.add(c_js_obj.getJSONObject("custom_"+(i+1)));
                    }
                }
                Set_DateUtils.save_customKeys(customKeys);
                // The waiting dialog is hidden only after every save has finished.
                handler.sendEmptyMessage(1);
                SettingFragment_Control.set_refresh_dialog_top();
                ToastUtils.showLONG(context,context.getResources().getString(R.string.synchronous_ss));
             }
        });
    }
    /**
     * Implemented by the caller to handle the download action.
     */
    public interface OnCloseListener {
        void ondown();
     }
}
