package com.dradario.rhy.XJSJ.v4.interfaces;

/**
 * 第三方（QQ、微信）授权登录的结果回调
 */
public interface AuthoRetrnInfoCallBack {
    /**
     * Receives the third-party profile as a JSON object string (QQ: name/openid/iconurl; WeChat:
     * nickname/openid/unionid/headimgurl).
     */
    void userInfo(String info);

    /**
     * Receives a description of why the authorization failed or was cancelled.
     */
    void errorInfo(String error);
}
