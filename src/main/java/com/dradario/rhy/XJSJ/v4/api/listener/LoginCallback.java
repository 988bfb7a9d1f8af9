package com.dradario.rhy.XJSJ.v4.api.listener;

/**
 * Callbacks for a login attempt; exactly one of the two methods is expected per attempt.
 */
public interface LoginCallback {
    /**
     * 登录成功
     */
    void onSuccess();

    /**
     * 登录失败
     * @param code
     * @param msg
     */
    void onFailed(int code, String msg);
}
