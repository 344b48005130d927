/*
 * Stand-in for com.umeng.socialize.ShareAction of the umeng share SDK, which no package registry
 * serves: only what the app calls. Instead of the platforms' own SDKs it hands the content to the
 * platform's app with an ACTION_SEND intent, when that app is installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享: new ShareAction(activity).setPlatform(...).withMedia(...).share(). The listener (if any)
 * hears onStart and onResult once the platform's app has been opened with the content, or
 * onError when that app is not installed or cannot take it.
 */
public class ShareAction {

    private Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        String packageName = packageOf(platform);
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, new Throwable(platform + " app is not installed: " + packageName));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        StringBuilder content = new StringBuilder(text == null ? "" : text);
        if (web != null) {
            append(content, web.getTitle());
            append(content, web.getDescription());
            append(content, web.getUrl());
            if (web.getTitle() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            }
        }
        if (image != null && web == null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image.asUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (content.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    private static void append(StringBuilder content, String part) {
        if (part != null && part.length() > 0) {
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(part);
        }
    }

    /** the app that receives each platform's shares */
    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                // WEIXIN, WEIXIN_CIRCLE
                return "com.tencent.mm";
        }
    }
}
