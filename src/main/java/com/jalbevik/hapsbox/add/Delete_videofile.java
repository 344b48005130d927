/*
 * Walks a folder tree to collect files whose names end with a given string, and deletes those that
 * are old enough. getAllFiles recurses into every subfolder and returns a flat fastjson array,
 * where each entry holds a name, an absolute path and the last-modified time as text. Detele_Files
 * compares each stored time with the current time through DatatimeUtils. For an entry whose gap is
 * greater than 1, it removes the media store row and then the file.
 */
package com.jalbevik.hapsbox.add;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.utils.DatatimeUtils;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 遍历文件夹，将文件的绝对路径保存到json，返回json
 */
public class Delete_videofile {

    private final static String mformatType = "yyyy-MM-dd HH:mm:ss";
    public static JSONArray getAllFiles(String root, String type) {
        JSONArray array = new JSONArray();
        File filePath = new File(root);
        // A missing root, or a listing that returns null, yields an empty array rather than an
        // error.
        if (!filePath.exists()) {
            return array;
        }
        File[] files = filePath.listFiles();
        if (files==null)return array;
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(type)) {
                String filename = f.getName();
                String absolutePath = f.getAbsolutePath();
                // Drops the last four characters whatever the type string's length, so clip.mp4
                // becomes clip.
                String name = f.getName().substring(0, filename.length() - 4);
                try {
                    JSONObject json = new JSONObject();
                    json.put("name", name);
                    json.put("path", absolutePath);
                    json.put("time",getFileLastModifiedTime(f));
                    array.add(json);
                } catch (Exception e) {
                }
            } else if (f.isDirectory()) {
                // Subfolder results are appended in the order listFiles returns them, with no
                // depth limit.
                array.addAll(getAllFiles(f.getAbsolutePath(), type));
            }
        }
        return array;
    }


    /**
     * 返回文件的最后修改时间，时间格式：yyyy-MM-dd HH:mm:ss
     *  @param f 文件
     *  @return String 文件的最后修改时间
     */
    public static String getFileLastModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        // Uses the device's default time zone, so a file changed at 14:05:09 local time on the
        // first day of a month gives text such as yyyy-MM-01 14:05:09 in that pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(mformatType);
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }
    public static void Detele_Files(Context context,String path,String type) {
        JSONArray allfile = getAllFiles(path, type);
        SystemOtherLogUtil.setOutlog("======="+allfile);
        for (int i=0;i<allfile.size();i++){
            JSONObject json = allfile.getJSONObject(i);
            String time = json.getString("time");
            // The current time text and the file time go through datesizeday; only a result
            // greater than 1 leads to deletion.
            long datastay = DatatimeUtils.datesizeday(DatatimeUtils.getdatetime(),time);
            SystemOtherLogUtil.setOutlog("========"+json.getString("name")+"======"+datastay);
            if(datastay>1){
                File file = new File(json.getString("path"));
                if (file.exists()) {
                    ContentResolver resolver = context.getContentResolver();
                    // Images.Media.DATA and Video.Media.DATA both name the shared path column, so
                    // the selection works against the video table.
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    //删除媒体库中对应的记录
                    String select = MediaStore.Images.Media.DATA + "=?";
                    // The media store row is matched by the file's path in the DATA column; the
                    // file itself is then deleted whatever that call returned.
                    resolver.delete(uri, select, new String[]{file.getPath()});
                    file.delete();
                }
            }
        }


    }

}
