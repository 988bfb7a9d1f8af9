// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// real-time sessions; no server, so no session ever comes in; observers are kept.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.model.RTSData;

import java.util.ArrayList;
import java.util.List;

public class RTSManager {

    private static RTSManager instance;

    private final List<Observer<RTSData>> incomingSessionObservers = new ArrayList<Observer<RTSData>>();

    private RTSManager() {
    }

    public static synchronized RTSManager getInstance() {
        if (instance == null) {
            instance = new RTSManager();
        }
        return instance;
    }

    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        if (register) {
            incomingSessionObservers.add(observer);
        } else {
            incomingSessionObservers.remove(observer);
        }
    }
}
