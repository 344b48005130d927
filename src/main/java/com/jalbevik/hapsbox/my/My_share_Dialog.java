/*
 * Bottom-sheet dialog that shares a link. The constructor stores the item fields and casts the
 * context to Activity, so it must be given an Activity. onCreate builds the share URL from type,
 * then wraps it in a UMWeb with the name as title, the app icon as thumbnail and content, or else
 * name, as description. Each platform row sends that UMWeb through the Umeng ShareAction with a
 * different SHARE_MEDIA target. The "more" row sends the plain URL through the system share
 * chooser. onCreate runs when the dialog is first shown, so web and shareurl are ready before any
 * row can be tapped.
 */
package com.jalbevik.hapsbox.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享弹窗
 */
public class My_share_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Activity activity;
    String tId, name, username, content;
    String type;
    UMImage thumb;
    UMWeb web;
    /**
     * Stays empty when type is not "0", "1" or "2", and then the share carries an empty URL.
     */
    String shareurl = "";

    public My_share_Dialog(Context context, String tId, String name, String username, String content, String type) {
        super(context, R.style.dialog);
        this.context = context;
        // A context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
        this.tId = tId;
        this.name = name;
        this.username = username;
        this.content = content;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_share_dialog);  //指定弹窗样式文件
        setCanceledOnTouchOutside(true);         //设置点击外部区域退出
        setCancelable(true);
        //修改弹出框宽度、高度
        Window dialogWindow = this.getWindow();
        // Bottom gravity, full width and wrap-content height make the dialog slide up as a sheet
        // across the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) WindowManager.LayoutParams.MATCH_PARENT;   // 设置横向全屏
        lp.height = (int) WindowManager.LayoutParams.WRAP_CONTENT;  // 设置纵向自适应
        dialogWindow.setAttributes(lp);

        LinearLayout myshare_wechat = (LinearLayout) findViewById(R.id.myshare_wechat);
        LinearLayout myshare_wechatfriends = (LinearLayout) findViewById(R.id.myshare_wechatfriends);
        LinearLayout myshare_qq = (LinearLayout) findViewById(R.id.myshare_qq);
        LinearLayout myshare_weibo = (LinearLayout) findViewById(R.id.myshare_weibo);
        LinearLayout myshare_qqspace = (LinearLayout) findViewById(R.id.myshare_qqspace);
        LinearLayout myshare_more = (LinearLayout) findViewById(R.id.myshare_more);
        myshare_wechat.setOnClickListener(this);
        myshare_wechatfriends.setOnClickListener(this);
        myshare_qq.setOnClickListener(this);
        myshare_weibo.setOnClickListener(this);
        myshare_qqspace.setOnClickListener(this);
        myshare_more.setOnClickListener(this);

        // "0" shares the bare base URL; "1" and "2" add query parameters that name the item.
        if (type.equals("0")) {
            shareurl = ConfigurationUtils.share_url;
        }
        // Example: tId "12", name "My set", username "a b" gives share_url +
        // "?type=paramsCate&tId=12&name=My%20set&username=a%20b". tId is appended without
        // encoding.
        if (type.equals("1")) {
            //自定义分享的url
            shareurl = ConfigurationUtils.share_url + "?type=paramsCate&tId=" + tId + "&name=" + Uri.encode(name) + "&username=" + Uri.encode(username);
        }
        // Same layout as type "1", but with type=preset.
        if (type.equals("2")) {
            //自定义分享的url
            shareurl = ConfigurationUtils.share_url + "?type=preset&tId=" + tId + "&name=" + Uri.encode(name) + "&username=" + Uri.encode(username);
        }

        //分享缩略图
        thumb = new UMImage(activity, R.mipmap.app_icon);
        //赋值到UMWeb
        web = new UMWeb(shareurl);
        web.setTitle(name);
        web.setThumb(thumb);
        // An empty content falls back to name, so the description is empty only when name is too.
        if (IsnullUtilst.getnull(content).equals("")) {
            content = name;
        }
        web.setDescription(content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myshare_wechat:
                // The platform rows leave the dialog open after sharing; only the "more" row
                // dismisses it.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .withMedia(web)//分享内容
                        .share();//执行分享

                break;
            case R.id.myshare_wechatfriends:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .share();
                break;
            case R.id.myshare_qq:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .share();
                break;
            case R.id.myshare_weibo:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .share();
                break;
            case R.id.myshare_qqspace:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .share();
                break;
            case R.id.myshare_more:
                // The chooser receives only the URL as text, with name as the chooser title, not
                // the UMWeb title or description.
                shareUrl(shareurl, name);
                dismiss();
                break;
        }
    }

    /**
     * Builds a text/plain ACTION_SEND intent and wraps it in a chooser, so the user picks the
     * target app.
     */
    private void shareUrl(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, title));
    }

}
