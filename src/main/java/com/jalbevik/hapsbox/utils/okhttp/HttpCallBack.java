package com.jalbevik.hapsbox.utils.okhttp;

/**
 * 网络返回数据的回调
 */
public abstract class HttpCallBack<T> {

    /**
     * 返回成功时候的回调
     * @param t 处理完后的对象数据
     * @param resultmsg 返回的服务端的原格式数据
     */
    public abstract void onSuccess(Object t, String resultmsg);

    /**
     * 返回失败的回调
     * @param e  这个为返回的错误
     * @param msg 这个为返回的文字错误，一般是自己写一般的，和返回值的错误是两个错误
     */
    public abstract void onFail(Object e, String msg);
}
