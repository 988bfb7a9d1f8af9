// Stand-in for the umeng social SDK (com.umeng.socialize, not served by any registry): QQ/WeChat sign-in.
// Sign-in answers cancelled unless a test's own call sets an identity for the platform (setIdentity).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_INFO = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** 测试设定的各平台身份（QQ: name/openid/iconurl；微信: nickname/openid/unionid/headimgurl） */
    private static final Map<SHARE_MEDIA, Map<String, String>> IDENTITIES = new EnumMap<>(SHARE_MEDIA.class);

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * 只供测试调用：设定该平台登录后返回的用户资料，null 清除（之后登录回答取消）。
     */
    public static synchronized void setIdentity(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) {
            IDENTITIES.remove(platform);
        } else {
            IDENTITIES.put(platform, new HashMap<>(info));
        }
    }

    private static synchronized Map<String, String> identity(SHARE_MEDIA platform) {
        Map<String, String> info = IDENTITIES.get(platform);
        return info == null ? null : new HashMap<>(info);
    }

    /** 该平台的客户端是否在（测试为它设了身份时才在） */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return identity(platform) != null;
    }

    /** 授权并取用户资料 */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_INFO, listener);
    }

    /**
     * This is empty here because answer() replies by itself; in the SDK this call passes the
     * platform's returned result on to the pending listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // 结果总是异步回到主线程，和 SDK 一样
    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> info = identity(platform);
                if (info != null) {
                    listener.onComplete(platform, action, info);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }
}
