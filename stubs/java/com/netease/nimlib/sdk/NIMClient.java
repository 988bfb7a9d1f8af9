// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient, needs its native libraries and servers):
// keeps the options and the login state; observers of the state hear each change.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.ArrayList;
import java.util.List;

public class NIMClient {

    private static SDKOptions options;
    private static boolean notificationEnabled = true;
    private static StatusCode status = StatusCode.UNLOGIN;

    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<Observer<StatusCode>>();
    private static final List<Observer<List<OnlineClient>>> clientsObservers = new ArrayList<Observer<List<OnlineClient>>>();

    private static final AuthServiceObserver authServiceObserver = new AuthServiceObserver() {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            synchronized (statusObservers) {
                if (register) {
                    statusObservers.add(observer);
                } else {
                    statusObservers.remove(observer);
                }
            }
        }

        @Override
        public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
            synchronized (clientsObservers) {
                if (register) {
                    clientsObservers.add(observer);
                } else {
                    clientsObservers.remove(observer);
                }
            }
        }
    };

    /**
     * 有登录信息时自动登录（没有服务器可问，直接视为已登录）
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.options = options;
        if (info != null) {
            setStatus(StatusCode.LOGINED);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthServiceObserver.class) {
            return (T) authServiceObserver;
        }
        // Every class except AuthServiceObserver throws here. The real NIMClient.getService also
        // hands out the SDK's other services, such as AuthService and MsgService.
        throw new IllegalArgumentException("no service " + clazz.getName());
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** 登录状态变化，在主线程通知观察者 */
    public static void setStatus(final StatusCode code) {
        status = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Observer<StatusCode>> observers;
                synchronized (statusObservers) {
                    observers = new ArrayList<Observer<StatusCode>>(statusObservers);
                }
                for (Observer<StatusCode> observer : observers) {
                    observer.onEvent(code);
                }
            }
        });
    }

    /**
     * This only stores the flag, and nothing in this stub reads it, so notifications never change.
     * The real NIMClient.toggleNotification turns the SDK's message notifications on or off.
     */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        if (options == null) {
            options = new SDKOptions();
        }
        options.statusBarNotificationConfig = config;
    }
}
