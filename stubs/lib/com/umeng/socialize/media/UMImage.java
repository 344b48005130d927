/*
 * Stand-in for com.umeng.socialize.media.UMImage of the umeng share SDK, which no package
 * registry serves: only what the app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * An image to share: an app resource or a file.
 */
public class UMImage {

    private Uri uri;

    public UMImage(Context context, int resId) {
        uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, File file) {
        uri = Uri.fromFile(file);
    }

    /** where the receiving app reads the image */
    public Uri asUri() {
        return uri;
    }
}
