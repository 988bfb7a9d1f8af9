/*
 * Implements login through NimUIKit in the NIM SDK. Before starting a request it aborts any
 * earlier one still held. On success it caches the account, saves the account and password as user
 * and token in two preference stores, and marks the app logged in with the NetEase IM type. It
 * then applies notification settings and only after that notifies the caller. Failures and
 * exceptions only clear the held request and forward an error.
 */
package com.dradario.rhy.XJSJ.v4.api;

import com.dradario.rhy.XJSJ.AppHelper;
import com.dradario.rhy.XJSJ.v4.api.listener.LoginCallback;
import com.dradario.rhy.XJSJ.v4.enums.IMType;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 描述：    网易IM功能
 */
public class NeteaseIMApi implements IMApi{

    private AbortableFuture<LoginInfo> loginRequest;
    @Override
    public void login(final String account, final String password, final LoginCallback callback) {
        // Aborting the held request first keeps at most one login request from this instance
        // pending at a time.
        if (loginRequest != null) {
            loginRequest.abort();
            loginRequest = null;
        }
        loginRequest = NimUIKit.doLogin(new LoginInfo(account, password),
                new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                onLoginDone();

                DemoCache.setAccount(account);
                saveLoginInfo(account, password);
                AppHelper.logined();
                AppHelper.setCurrentIMUsed(IMType.IM_NETEASE);

                initNotificationConfig();

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                onLoginDone();
                if (callback != null) {
                    // Failures carry the SDK's code with an empty message, while exceptions use
                    // code -1 with the exception's localized message.
                    callback.onFailed(code,"");
                }
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                if (callback != null) {
                    callback.onFailed(-1,exception.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Cleared from every callback so the next login does not try to abort a request that has
     * already finished.
     */
    private void onLoginDone() {
        loginRequest = null;
    }


    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
        AppHelper.saveUserAccount(account);
        AppHelper.saveUserToken(token);
    }

    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status bar config is saved, the one from the demo cache is stored first, so
        // later logins read it from preferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }
}
