// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// the status bar notification settings.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {

    public Class<? extends Activity> notificationEntrance;

    public int notificationSmallIconId;

    public int ledARGB;

    public int ledOnMs;

    public int ledOffMs;
}
