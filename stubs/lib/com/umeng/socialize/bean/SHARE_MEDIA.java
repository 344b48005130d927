/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the umeng share SDK, which no package
 * registry serves: only the platforms the app shares to.
 */
package com.umeng.socialize.bean;

/**
 * 分享平台: WeChat chat, WeChat moments, QQ, Qzone, Sina Weibo.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
