/*
 * Stand-in for com.umeng.socialize.UMShareListener of the umeng share SDK, which no package
 * registry serves: only what the app calls.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * How a ShareAction went.
 */
public interface UMShareListener {
    /** the platform's app is being opened */
    void onStart(SHARE_MEDIA platform);

    /** the content was handed to the platform's app */
    void onResult(SHARE_MEDIA platform);

    /** the platform's app is missing or could not be opened */
    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
