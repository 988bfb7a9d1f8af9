/*
 * Moves the cookie string between the application's HttpUtils and MyApplication.sp under the
 * single key "cookie". All three methods take both objects from MyApplication, so they only have
 * an effect once it has created them.
 */
package com.dradario.rhy.XJSJ.v3.util;

import com.dradario.rhy.XJSJ.MyApplication;
import com.lidroid.xutils.HttpUtils;

/**
 * 登录 Cookie 的保存与恢复：登录成功后存入 MyApplication.sp，应用启动时取回，重启后仍保持登录
 */
public class CookieUtil {

    private static final String KEY_COOKIE = "cookie";

    /**
     * 把 HttpUtils 当前的 Cookie 存入 SharedPreferences
     */
    public static void saveCookieToSP() {
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        // If either the client or the preferences are not ready yet, saving and loading do nothing
        // instead of failing.
        if (httpUtils == null || MyApplication.sp == null) {
            return;
        }
        // commit writes synchronously, so the cookie is on disk when this returns.
        MyApplication.sp.edit().putString(KEY_COOKIE, httpUtils.getCookies()).commit();
    }

    /**
     * 从 SharedPreferences 取回 Cookie 交给 HttpUtils
     */
    public static void getCookieFromSP() {
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        if (httpUtils == null || MyApplication.sp == null) {
            return;
        }
        httpUtils.configCookies(MyApplication.sp.getString(KEY_COOKIE, ""));
    }

    /**
     * 退出登录：清除内存与 SharedPreferences 中的 Cookie
     */
    public static void cleanCookie() {
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        if (httpUtils != null) {
            httpUtils.configCookies(null);
        }
        if (MyApplication.sp != null) {
            MyApplication.sp.edit().remove(KEY_COOKIE).commit();
        }
    }
}
