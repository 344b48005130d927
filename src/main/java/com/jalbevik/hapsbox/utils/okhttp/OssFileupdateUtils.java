/*
 * Uploads a local file through OkhttpUtils.postAsynFile to the server's oss/upload address, with
 * folder and type fields, and passes progress through unchanged. It turns the server's JSON reply
 * into either the stored file's address or its error message.
 */
package com.jalbevik.hapsbox.utils.okhttp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象存储上传: stores a local file in one of the server's folders and hands back its address.
 */
public class OssFileupdateUtils {
    //文件夹
    public static final String GUIGU_POST_IMAGE = "postimage";
    public static final String GUIGU_VIDEO = "video";
    static OssFileupdateUtils ossFileupdateUtils = new OssFileupdateUtils();

    /**
     * The context is unused; all callers share one instance.
     */
    public static OssFileupdateUtils getInstance(Context context) {
        return ossFileupdateUtils;
    }

    public void updateFile(String folder, String path, String type, final HttpCallBacks<String> callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("folder", folder);
        map.put("type", type);
        OkhttpUtils.okhttpUtils.postAsynFile(ConfigurationUtils.server + "oss/upload", new File(path), map, new HttpCallBacks<String>() {
            @Override
            public void onprogress(Object t, String progress) {
                callBack.onprogress(t, progress);
            }

            @Override
            public void onSuccess(Object t, String response) {
                JSONObject obj = JSONObject.parseObject(response);
                // A code of "0" means success, and the callback then gets data.fileURL as its
                // response instead of the raw JSON. Any other code sends statusMsg to onFail.
                if (obj.getString("code").equals("0")) {
                    callBack.onSuccess(t, obj.getJSONObject("data").getString("fileURL"));
                } else {
                    callBack.onFail(t, obj.getString("statusMsg"));
                }
            }

            @Override
            public void onFail(Object e, String msg) {
                callBack.onFail(e, msg);
            }
        });
    }
}
