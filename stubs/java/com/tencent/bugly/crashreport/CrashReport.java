// Stand-in for Tencent Bugly's CrashReport (crash reports go to Bugly's servers): it accepts the call.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * The body is empty here, so nothing is recorded; Bugly's own call installs crash capture and
     * reporting.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
