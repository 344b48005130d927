/*
 * Sends HTTP requests through one shared OkHttpClient and relays every result, failure and
 * progress step to the UI thread through a main-looper Handler. Post serializes its map to a JSON
 * body and, like Get, goes through enqueue, which treats status 200 as success and any other code
 * as failure. postAsynFile wraps a multipart form to count bytes for progress, then reuses
 * enqueue. downAsynFile streams a response straight into a file.
 */
package com.jalbevik.hapsbox.utils.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 网络请求: JSON posts, GET, file upload and download. Every callback runs on the UI thread.
 */
public class OkhttpUtils {
    /**
     * The single instance handed out by getInstance; the client and handler it owns are shared by
     * all callers.
     */
    public static OkhttpUtils okhttpUtils = new OkhttpUtils();
    static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Connecting may take up to 10 seconds, and a read or write may stall for up to 60, before the
     * call fails through onFailure.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static OkhttpUtils getInstance(Context context) {
        return okhttpUtils;
    }

    //post 请求, 参数为 json
    public void Post(String url, Map<String, Object> params, final HttpCallBack<String> callBack) {
        SystemOtherLogUtil.setOutlog("===post===" + url + "===" + JSON.toJSONString(params));
        RequestBody body = RequestBody.create(JSON_TYPE, JSON.toJSONString(params));
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    //get 请求
    public void Get(String url, final HttpCallBack<String> callBack) {
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    void enqueue(Request request, final HttpCallBack<String> callBack) {
        final String url = request.url().toString();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network errors, timeouts and cancellations pass the exception itself as
                        // the first argument and its text as the message.
                        callBack.onFail(e, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // string() reads and closes the body, so it must run here on the worker thread;
                // only the plain code and text cross to the UI thread.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            callBack.onSuccess(url, body);
                        } else {
                            // Non-200 responses pass the status code as the first argument and the
                            // raw body text as the message, for example 404 with the server's
                            // error page.
                            callBack.onFail(code, body);
                        }
                    }
                });
            }
        });
    }

    //上传文件, 字段 file, 带进度
    public void postAsynFile(String url, File file, Map<String, Object> params, final HttpCallBacks<String> callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value becomes text by String.valueOf, so a null value is sent as the text
            // "null".
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final RequestBody body = builder.build();
        // Delegates type and length to the real multipart body and intercepts only writeTo, to
        // count bytes.
        RequestBody progressBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    // Counters start fresh each time writeTo runs, so a repeated write starts
                    // again from 0 percent.
                    long written = 0;
                    int percent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // max(total, 1) keeps the divisor at least 1 when the length is 0. With
                        // 2,000,000 bytes in total, 500,000 written gives 25.
                        final int now = (int) (written * 100 / Math.max(total, 1));
                        // Progress is posted only when the whole percent changes, so the UI gets
                        // one post per percent step rather than one per write.
                        if (now != percent) {
                            percent = now;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onprogress(now, now + "");
                                }
                            });
                        }
                    }
                });
                body.writeTo(counting);
                // Okio.buffer holds the tail of the data; without this flush the last bytes would
                // never reach the real sink.
                counting.flush();
            }
        };
        // enqueue takes a plain HttpCallBack, so this adapter forwards success and failure.
        // Progress reaches callBack directly from the counting sink.
        enqueue(new Request.Builder().url(url).post(progressBody).build(), new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object t, String resultmsg) {
                callBack.onSuccess(t, resultmsg);
            }

            @Override
            public void onFail(Object e, String msg) {
                callBack.onFail(e, msg);
            }
        });
    }

    //下载文件到 filepath, 带进度
    public void downAsynFile(String url, final String filepath, final HttpCallBacks<String> callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(e, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-200 statuses are thrown so they share the catch below and reach onFail
                    // with an "HTTP <code>" message.
                    if (response.code() != 200) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and then every progress
                    // value is 0.
                    long total = response.body().contentLength();
                    File file = new File(filepath);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        final int percent = total > 0 ? (int) (sum * 100 / total) : 0;
                        // Unlike the upload, this posts progress after every read of up to 8 KB,
                        // even when the percent has not changed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onprogress(percent, percent + "");
                            }
                        });
                    }
                    fos.close();
                    is.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(filepath, filepath);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(e, e.toString());
                        }
                    });
                }
            }
        });
    }
}
