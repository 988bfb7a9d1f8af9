// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// the kit's entry; doLogin answers through its callback on the main thread, unless called off first.
package com.netease.nim.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NimUIKit {

    // 云信错误码：帐号或密码错误
    private static final int CODE_PWD_ERROR = 302;

    private static Context context;
    private static LocationProvider locationProvider;

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static AbortableFuture<LoginInfo> doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                // No server is asked here: any non-empty account and token succeed, and an empty
                // one fails with 302. The real kit hands the login to the SDK, which checks the
                // pair with its server.
                if (TextUtils.isEmpty(loginInfo.getAccount()) || TextUtils.isEmpty(loginInfo.getToken())) {
                    NIMClient.setStatus(StatusCode.UNLOGIN);
                    callback.onFailed(CODE_PWD_ERROR);
                    return;
                }
                NIMClient.setStatus(StatusCode.LOGINED);
                callback.onSuccess(loginInfo);
            }
        };
        NIMClient.setStatus(StatusCode.LOGINING);
        handler.post(answer);
        return new AbortableFuture<LoginInfo>() {
            @Override
            public boolean abort() {
                handler.removeCallbacks(answer);
                return true;
            }
        };
    }
}
