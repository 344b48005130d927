package com.jalbevik.hapsbox.add;

/**
 * 本地素材: one photo or video of the gallery (LocalPhotosVidesUtils), shown by the chooser
 */
public class Material {

    private String filePath;
    /** 视频时长 "mm:ss", "" for a photo */
    private String time;

    /**
     * Both values are stored as given and never change afterwards.
     */
    public Material(String filePath, String time) {
        this.filePath = filePath;
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTime() {
        return time;
    }
}
