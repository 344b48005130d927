/*
 * Callback contract for requests that report progress as well as success and failure.
 */
package com.jalbevik.hapsbox.utils.okhttp;

/**
 * 带进度回调的网络请求回调
 */
public abstract class HttpCallBacks<T> {
    public abstract void onprogress(Object t, String resultdata);
    public abstract void onSuccess(Object t, String resultmsg);
    public abstract void onFail(Object e, String msg);
}
