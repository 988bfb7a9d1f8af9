// Stand-in for the Easemob red packet SDK (com.easemob.redpacketsdk.RedPacket, needs its payment servers):
// accepts the setup calls.
package com.easemob.redpacketsdk;

import android.content.Context;

public class RedPacket {

    private static RedPacket instance;

    private Context context;
    private boolean debugMode;

    private RedPacket() {
    }

    public static synchronized RedPacket getInstance() {
        if (instance == null) {
            instance = new RedPacket();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
