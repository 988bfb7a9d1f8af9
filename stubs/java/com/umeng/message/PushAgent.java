// Stand-in for the umeng push SDK (com.umeng.message, not served by any registry; needs its push
// servers): it accepts the calls; no push server here, so registration never answers.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private int notificationPlaySound;
    private IUmengRegisterCallback registerCallback;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
        this.notificationPlaySound = mode;
    }

    public void register(IUmengRegisterCallback callback) {
        this.registerCallback = callback;
    }
}
