/*
 * Shares an image file through the UMeng social SDK to the given platform with fixed text, and
 * tells the user the outcome with a long Toast for success, failure or cancellation.
 */
package com.jalbevik.hapsbox.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class WxShareimg {
	public static void WxBitmapShare(final Context context,File bitmap,SHARE_MEDIA wxmedia){		

		UMImage umimage = new UMImage(context,bitmap);
		
		// The context is cast to Activity, so callers must pass an Activity or this throws
		// ClassCastException.
		new ShareAction((Activity) context).withText("哈哈")
				.setPlatform(wxmedia)
				.withMedia(umimage)
				.setCallback(new UMShareListener(){
					@Override
					public void onStart(SHARE_MEDIA share_media) {
					}
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						// The error message is logged only for a non-null throwable, but the
						// failure Toast is shown either way.
						if(throwable!=null){
							Log.d("throw", "throw:"+throwable.getMessage());
						}
						Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
					}
				}).share();
	}
}
