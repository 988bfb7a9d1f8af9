/*
 * Runs a third-party login through the Umeng share API for one activity and reports the outcome
 * through AuthoRetrnInfoCallBack. Login starts getPlatformInfo with authListener. On completion
 * the profile map becomes a JSON string, while an error or a cancel becomes a message. Every
 * result is posted to the main thread and delivered to whichever listener is set when that message
 * runs.
 */
package com.dradario.rhy.XJSJ.v4.utils.umeng;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v4.interfaces.AuthoRetrnInfoCallBack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟第三方授权登录（QQ、微信）：取得用户资料后以 JSON 串交给 AuthoRetrnInfoCallBack
 */
public class AuthUtil {

    private Activity mActivity;
    private AuthoRetrnInfoCallBack infoListner;
    /**
     * Bound to the main looper, so callbacks run on the UI thread no matter which thread the SDK
     * reports on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AuthUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 结果回调，可在 Login 之后设置：结果总是在之后的主线程消息中交给当时的回调
     */
    public void setInfoListner(AuthoRetrnInfoCallBack listner) {
        this.infoListner = listner;
    }

    /**
     * 发起授权并获取用户资料
     */
    public void Login(SHARE_MEDIA platform) {
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, platform, authListener);
    }

    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null map gives "{}". Otherwise the map is copied into a HashMap of Object values,
            // from which the fastjson object is built.
            final String info = data == null ? "{}" : new JSONObject(new HashMap<String, Object>(data)).toJSONString();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If no listener is set when the message runs, the result is dropped.
                    if (infoListner != null) {
                        infoListner.userInfo(info);
                    }
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // A null throwable gives just 授权失败; otherwise a colon and the throwable's message
            // follow.
            postError("授权失败" + (t == null ? "" : ":" + t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            postError("授权取消");
        }
    };

    private void postError(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListner != null) {
                    infoListner.errorInfo(error);
                }
            }
        });
    }
}
