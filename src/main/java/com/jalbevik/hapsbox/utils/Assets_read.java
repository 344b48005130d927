/*
 * Opens the named asset with ".json" appended and copies it into memory in 4 KB chunks. It decodes
 * the result as UTF-8; any failure, such as a missing file, is logged and yields an empty string.
 */
package com.jalbevik.hapsbox.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 下的 json 文件
 */
public class Assets_read {
    public static String readAssetsJAON(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            SystemOtherLogUtil.setOutlog("=====readAssetsJAON=====" + e);
            return "";
        }
    }
}
