/*
 * Thin wrappers over Glide that load a url or local path into an ImageView with a chosen shape:
 * as-is, center-cropped, circular with a placeholder, or cropped with rounded corners. Glide.with
 * ties each request to the given context's lifecycle.
 */
package com.jalbevik.hapsbox.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalbevik.hapsbox.R;

/**
 * 图片加载 (Glide): urls from the server or local file paths
 */
public class GlideImageLoader {

    public static void show(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    //封面, 铺满
    public static void show_s(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }

    //头像, 没有照片时显示占位图
    public static void showCircle(Context context, String url, ImageView imageView) {
        showCircle(context, url, imageView, R.mipmap.photo);
    }

    public static void showCircle(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder shows while loading and again if the load fails.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    public static void showCircles(Context context, String url, ImageView imageView) {
        showCircle(context, url, imageView);
    }

    //圆角
    public static void showCorner(Context context, String url, ImageView imageView) {
        corner(context, url, imageView, 10);
    }

    public static void showCorner30(Context context, String url, ImageView imageView) {
        corner(context, url, imageView, 30);
    }

    //本地图片
    public static void showloadCorner(Context context, String path, ImageView imageView) {
        corner(context, path, imageView, 10);
    }

    //本地视频的第一帧
    public static void showloadCornerVide(Context context, String path, ImageView imageView) {
        // frameOf(0) asks Glide for the video frame at time zero. That frame is then cropped and
        // rounded the same way corner() does it.
        Glide.with(context).load(path).apply(RequestOptions.frameOf(0).transforms(new CenterCrop(), new RoundedCorners(10))).into(imageView);
    }

    static void corner(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners so the corners are cut on the already filled
        // image; radius is in pixels.
        Glide.with(context).load(url).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius))).into(imageView);
    }

    public static void clearMemory(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
    }
}
