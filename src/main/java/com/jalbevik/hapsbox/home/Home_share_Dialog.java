/*
 * Shows a full-width dialog at the bottom of the screen offering share, save, copy-link, report
 * and delete actions for one posted item. onCreate builds one share URL and a UMWeb card from the
 * constructor's values, and it shows delete or report depending on type and on whether user_id
 * matches the tId stored in SharedPreferencesUtil. onClick then routes each tapped row. Saving
 * runs an AsyncTask that starts an OkhttpUtils download into the camera folder and reports
 * progress to a Param_download_Dialog that the handler creates; on success it asks the media
 * scanner to index the file.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.setting.Param_download_Dialog;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBacks;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class Home_share_Dialog extends Dialog implements View.OnClickListener{

    private Context context;
    private Activity activity;

    public Home_share_Dialog(Context contexts,String id,String names,String usernames,String contents,String mp4urls,String type_s,String user_ids) {
        super(contexts, R.style.dialog);
        context=contexts;
        // contexts must be an Activity or this cast throws ClassCastException; ShareAction and
        // UMImage are given the activity.
        activity=(Activity) context;
        tId=id;
        name=names;
        username=usernames;
        content=contents;
        mp4url=mp4urls;
        type=type_s;
        user_id=user_ids;
    }

    /**
     * shareurl starts empty and is only built in onCreate; the share and copy rows that read it
     * also only exist after onCreate.
     */
    String shareurl="",tId,name,username,content,mp4url,type,user_id;
    UMWeb web;
    UMImage thumb;
    Param_download_Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_share_dialog);
        setCanceledOnTouchOutside(true);
        //设置能否通过点击外部取消Dialog,默认true
        setCancelable(true);
        //设置Dialog属性
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        // The static field points at the handler of the most recently created dialog; message 1
        // sent to it dismisses that dialog.
        handler_static=handler;

        LinearLayout share_wechat=(LinearLayout)findViewById(R.id.share_wechat);
        LinearLayout share_wechatfriends=(LinearLayout)findViewById(R.id.share_wechatfriends);
        LinearLayout share_qq=(LinearLayout)findViewById(R.id.share_qq);
        LinearLayout share_weibo=(LinearLayout)findViewById(R.id.share_weibo);
        LinearLayout share_qqspace=(LinearLayout)findViewById(R.id.share_qqspace);
        LinearLayout share_more=(LinearLayout)findViewById(R.id.share_more);
        LinearLayout share_save=(LinearLayout)findViewById(R.id.share_save);
        LinearLayout share_link=(LinearLayout)findViewById(R.id.share_link);
        LinearLayout share_report=(LinearLayout)findViewById(R.id.share_report);
        LinearLayout share_detele= (LinearLayout)findViewById(R.id.share_detele);

        share_wechat.setOnClickListener(this);
        share_wechatfriends.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_weibo.setOnClickListener(this);
        share_qqspace.setOnClickListener(this);
        share_more.setOnClickListener(this);
        share_save.setOnClickListener(this);
        share_link.setOnClickListener(this);
        share_report.setOnClickListener(this);
        share_detele.setOnClickListener(this);

        // The share link carries the item id, name and user name as URL-encoded query values.
        shareurl=ConfigurationUtils.share_url_home+"?type=article&tId="+Uri.encode(tId)+"&name="+Uri.encode(name)+"&username="+Uri.encode(username);

        // The card uses the app icon as its thumbnail, the item name as its title and the content
        // as its description.
        thumb = new UMImage(activity, R.mipmap.app_icon);
        web = new UMWeb(shareurl);
        web.setTitle(name);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);//描述

        // type, and for "my_work" also user_id, must be non-null here. Example: for "my_work"
        // where user_id equals the stored tId, delete is shown and report removed. INVISIBLE keeps
        // the delete row's space in the layout, whereas GONE frees it.
        if (type.equals("my_work")){
            if (user_id.equals(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"))){
                share_detele.setVisibility(View.VISIBLE);
                share_report.setVisibility(View.GONE);
            }else {
                share_detele.setVisibility(View.INVISIBLE);
                share_report.setVisibility(View.VISIBLE);
            }
        }else {
            share_detele.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //微信
            case R.id.share_wechat:
                // The platform rows all send the same UMWeb card; only the SHARE_MEDIA target
                // differs, and the dialog stays open.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
                break;
            //朋友圈
            case R.id.share_wechatfriends:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE ).withMedia(web).share();
                break;
            //qq
            case R.id.share_qq:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).share();
                break;
            //微博
            case R.id.share_weibo:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(web).share();
                break;
            //qq空间
            case R.id.share_qqspace:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).share();
                break;
            //更多
            case R.id.share_more:
                // Only the link is sent, as plain text; the chooser title is the item name, and
                // the chooser makes the picker appear each time.
                String title = shareurl;
                String applicationName = name;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                //设置分享列表的标题，并且每次都显示分享列表
                context.startActivity(Intent.createChooser(shareIntent, applicationName));
                dismiss();
                break;
            //保存
            case R.id.share_save:
                // Saving starts only when IsnullUtilst.getnull returns a non-empty value for
                // mp4url. Message 0 queues creation of the progress dialog that getDownFile's
                // callbacks later update and dismiss.
                if (!IsnullUtilst.getnull(mp4url).equals("")){
                    handler.sendEmptyMessage(0);
                    MyAsyncTask asyncTask = new MyAsyncTask();
                    asyncTask.execute();
                }else {
                    ToastUtils.showSHORT(context, context.getResources().getString(R.string.share_save_e));
                }
                break;
            //链接
            case R.id.share_link:
                ClipboardManager cm =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is placed on the clipboard as plain text under the label "Label".
                ClipData mClipData = ClipData.newPlainText("Label", shareurl);
                cm.setPrimaryClip(mClipData);
                ToastUtils.showSHORT(context, context.getResources().getString(R.string.share_link_s));
                dismiss();
                break;
            //举报
            case R.id.share_report:
                new Home_Report_Dialog(activity,"0",tId).show();
                dismiss();
                break;
            //删除
            case R.id.share_detele:
                NewNovic_PracticeActivity.set_detele();
                dismiss();
                break;
        }
    }



    private UMShareListener shareListener = new UMShareListener() {
        @Override

        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, context.getResources().getString(R.string.share_ss), Toast.LENGTH_LONG).show();
            SystemOtherLogUtil.setOutlog("======分享===成功了===="+"");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, context.getResources().getString(R.string.share_ee)+t.getMessage(), Toast.LENGTH_LONG).show();
            SystemOtherLogUtil.setOutlog("======分享===失败===="+t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, context.getResources().getString(R.string.share_cc), Toast.LENGTH_LONG).show();
            SystemOtherLogUtil.setOutlog("======分享===取消了===="+"");
        }
    };

    class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            // The file name is a millisecond timestamp plus ".mp4", so repeated saves get distinct
            // names in the camera folder.
            String ts=System.currentTimeMillis()+".mp4";
            String filepath= Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + ts;
            SystemOtherLogUtil.setOutlog("======"+filepath);
            getDownFile(mp4url,filepath);

            return null;
        }

    }

    public void getDownFile(String url, final String filepath){
        OkhttpUtils.okhttpUtils.downAsynFile(url, filepath, new HttpCallBacks<String>() {
            @Override
            public void onSuccess(Object TAG, String msg) {
                SystemOtherLogUtil.setOutlog("====下载成功=====");
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(filepath);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);
                ToastUtils.showSHORT(context, context.getResources().getString(R.string.share_save_s));
            }

            @Override
            public void onFail(Object TAG, String msg) {
                SystemOtherLogUtil.setOutlog("====下载失败=====");
                dialog.dismiss();
                ToastUtils.showSHORT(context, context.getResources().getString(R.string.share_save_e));
            }

            @Override
            public void onprogress(Object TAG, String msg) {
                SystemOtherLogUtil.setOutlog("====进度====="+msg);
                // The progress text is passed to the dialog exactly as the download reports it.
                dialog.setprogress(msg);
            }
        });
    }

    /**
     * The no-argument Handler uses the looper of the thread that built the dialog; message 0
     * creates and shows the download progress dialog, and message 1 closes this share dialog.
     */
    Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog=new Param_download_Dialog(context, context.getResources().getString(R.string.control_save_down));
                    dialog.show();
                    break;
                case 1:
                    dismiss();
                    break;
            }
        }

    };
    static Handler handler_static;
}
