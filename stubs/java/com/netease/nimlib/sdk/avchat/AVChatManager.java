// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// audio/video calls; no server, so no call ever comes in; observers are kept.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {

    private static AVChatManager instance;

    private final List<Observer<AVChatData>> incomingCallObservers = new ArrayList<Observer<AVChatData>>();

    private AVChatManager() {
    }

    public static synchronized AVChatManager getInstance() {
        if (instance == null) {
            instance = new AVChatManager();
        }
        return instance;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            incomingCallObservers.add(observer);
        } else {
            incomingCallObservers.remove(observer);
        }
    }
}
