/*
 * Declares the authorization and WeChat sharing contract: auth takes a type, content and tag,
 * results go to the registered AuthCallback, and sharing takes an image path or text.
 */
package com.zalnezo.base.auth;

import androidx.annotation.Keep;

import sdk.internal.base.auth.AuthCallback;

@Keep
public interface AuthController {
    /**
     * 授权方法
     */
    void auth(int type, String authContent ,String auth_tag);

    /**
     * 注册授权回调
     */
    void registerAuthCallback(AuthCallback authCallback);

    /**
     * 分享图片到微信好友
     */
    void shareImageToWxSession(String imgPath);

    /**
     * 分享文本到微信好友
     */
    void shareTextToWxSession(String text);
}
