/*
 * Static helpers over Preferences that store login flags, the chosen IM type, and the user's
 * account and token. logined writes FLAG_LOGINED under both flag keys, so isLogin becomes true and
 * isLogout false. logout clears the preferences through clearPFS, which empties both flag keys
 * again. whichIMUse reads back the enum name written by setCurrentIMUsed.
 */
package com.dradario.rhy.XJSJ;

import android.text.TextUtils;

import com.dradario.rhy.XJSJ.v4.enums.IMType;
import com.dradario.rhy.XJSJ.v4.utils.Preferences;

public class AppHelper {

    public static final String FLAG_LOGINED = "logined";
    public static final String FLAG_LOGOUT = "logout";

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void clearPFS(){
        Preferences.clear();
    }

    /**
     * Logging out clears the preferences instead of writing FLAG_LOGOUT.
     */
    public static void logout(){
        clearPFS();
    }

    public static boolean isLogout(){
        String logout = Preferences.getString("pfs_islogout");
        // An empty value counts as logged out, so a store that was never written reports logged
        // out.
        return TextUtils.isEmpty(logout) || FLAG_LOGOUT.equals(logout);
    }

    public static void logined(){
        Preferences.saveString("pfs_islogin", FLAG_LOGINED);
        // The logout key also gets FLAG_LOGINED, which is what makes isLogout return false.
        Preferences.saveString("pfs_islogout", FLAG_LOGINED);
    }

    public static boolean isLogin(){
        String login = Preferences.getString("pfs_islogin");
        return !TextUtils.isEmpty(login) && FLAG_LOGINED.equals(login);
    }

    // 获取当前使用的IM类型
    public static IMType whichIMUse(){
        String which = Preferences.getString("pfs_which_im_use");
        if(!TextUtils.isEmpty(which)){
            if(IMType.IM_HX.name().equals(which)){
                System.out.println("~~~~~whichIMUse HX");
                return IMType.IM_HX;
            }
            if(IMType.IM_NETEASE.name().equals(which)){
                System.out.println("~~~~~whichIMUse Netease");
                return IMType.IM_NETEASE;
            }
        }
        System.out.println("~~~~~whichIMUse unknown");
        return IMType.UNKNOWN;
    }

    // 设置当前IM类型
    public static void setCurrentIMUsed(IMType type){
        // type must not be null, because name() is called on it.
        Preferences.saveString("pfs_which_im_use", type.name());
    }

    public static void saveUserAccount(String account) {
        Preferences.saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return Preferences.getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        Preferences.saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return Preferences.getString(KEY_USER_TOKEN);
    }
}
