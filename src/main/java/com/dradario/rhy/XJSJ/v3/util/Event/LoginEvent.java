/*
 * Pairs a login-state flag with a source tag, both fixed at construction.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带登录（true）或退出登录（false），以及发出的来源标记 tag
 * （"0"、"1" 为登录成功，收到后登录相关页面关闭；退出登录时为空串）。
 *
 */

public class LoginEvent {
    private boolean isLogin;
    private String tag;

    public LoginEvent(boolean isLogin, String tag) {
        this.isLogin = isLogin;
        // A null tag is stored as an empty string, so getTag never returns null and subscribers
        // can call equals on it directly.
        this.tag = tag == null ? "" : tag;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getTag() {
        return tag;
    }
}
