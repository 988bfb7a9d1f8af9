// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the Android API level check.
package com.netease.nrtc.base;

import android.os.Build;

public final class SdkVersion {

    public static boolean isAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
