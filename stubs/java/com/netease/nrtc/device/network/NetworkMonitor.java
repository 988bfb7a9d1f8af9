// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): watches the connection type and tells its observers.
package com.netease.nrtc.device.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkMonitor {

    /** 连接类型：70 无网络，10 WiFi，20 移动网络，30 其它 */
    private static final int TYPE_NONE = 70;

    public static NetworkMonitor instance;

    private static final List<NetworkObserver> observers = new CopyOnWriteArrayList<>();

    private final Context context;
    private BroadcastReceiver receiver;
    private int connectionType = -1;

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void addObserver(NetworkObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(NetworkObserver observer) {
        observers.remove(observer);
    }

    public synchronized void setMonitoring(boolean on) {
        if (on && receiver == null) {
            connectionType = currentType();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (!isInitialStickyBroadcast()) {
                        update();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!on && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void update() {
        int type = currentType();
        if (type != connectionType) {
            connectionType = type;
            for (NetworkObserver observer : observers) {
                observer.onConnectionTypeChanged(type);
            }
        }
    }

    private int currentType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 10;
            case ConnectivityManager.TYPE_MOBILE:
                return 20;
            default:
                return 30;
        }
    }
}
