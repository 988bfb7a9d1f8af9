// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// whether a call is going on.
package com.netease.nim.demo.avchat;

public class AVChatProfile {

    private static AVChatProfile instance;

    private boolean isAVChatting = false;

    public static synchronized AVChatProfile getInstance() {
        if (instance == null) {
            instance = new AVChatProfile();
        }
        return instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }
}
