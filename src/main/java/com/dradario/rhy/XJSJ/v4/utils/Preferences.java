/*
 * Static string key-value store over one private SharedPreferences file, reached through the
 * application context so callers need no Context.
 */
package com.dradario.rhy.XJSJ.v4.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.rhy.XJSJ.MyApplication;

/**
 * 应用自己的键值存储（登录标记、IM 类型、IM 账号）
 */
public class Preferences {

    private static final String NAME = "app_preferences";

    public static void saveString(String key, String value) {
        // commit writes synchronously, so the value is stored when the call returns, at the cost
        // of blocking the caller.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // A key that was never saved gives null.
        return getSharedPreferences().getString(key, null);
    }

    public static void clear() {
        getSharedPreferences().edit().clear().commit();
    }

    private static SharedPreferences getSharedPreferences() {
        // MyApplication.applicationContext must be set before any of these methods is called.
        return MyApplication.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
