/*
 * Pages through the device's MediaStore images or videos, newest first. Both public methods pass
 * into query, which projects the file path and, for videos, the duration, then copies one page of
 * rows into maps. getTime turns video durations into "mm:ss" text.
 */
package com.jalbevik.hapsbox.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalbevik.hapsbox.add.Material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地图片、视频: the gallery's photos or videos, newest first, one page at a time. Each item is
 * a map with "data" (a Material) and "type" ("img" or "vides").
 */
public class LocalPhotosVidesUtils {

    //本地图片 (index: 调用方都传 0, 未用)
    public static List<Map<String, Object>> getAllLocalPhotos(Context context, int index, int page, int pageSize) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA, null, "img", page, pageSize);
    }

    //本地视频 (index: 调用方都传 0, 未用)
    public static List<Map<String, Object>> getAllLocalVideos(Context context, int index, int page, int pageSize) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, "vides", page, pageSize);
    }

    static List<Map<String, Object>> query(Context context, Uri uri, String data, String duration, String type, int page, int pageSize) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Column 0 is always the path. Column 1 exists only when a duration column was asked for,
        // which is what getLong(1) below relies on.
        String[] projection = duration == null ? new String[]{data} : new String[]{data, duration};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor yields an empty page rather than an exception.
        if (cursor == null) {
            return list;
        }
        try {
            // 第 page 页 (从 1 开始)
            if (cursor.moveToPosition((page - 1) * pageSize)) {
                do {
                    String time = duration == null ? "" : getTime(cursor.getLong(1));
                    Map<String, Object> map = new HashMap<>();
                    map.put("data", new Material(cursor.getString(0), time));
                    map.put("type", type);
                    list.add(map);
                } while (list.size() < pageSize && cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        SystemOtherLogUtil.setOutlog("=====local " + type + "====page=" + page + "===" + list.size());
        return list;
    }

    //时长 毫秒 -> "mm:ss"
    static String getTime(long millis) {
        // Whole seconds only: 125400 ms is 125 s, shown as "02:05".
        long s = millis / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
