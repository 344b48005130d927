package com.jalbevik.hapsbox.add.cropvodes;

/**
 * 裁剪结果 (VideoTrimmerUtil.trim): called on the main thread.
 */
public interface VideoTrimListener {
    void onStartTrim();

    void onFinishTrim(String url);

    void onCancel();
}
