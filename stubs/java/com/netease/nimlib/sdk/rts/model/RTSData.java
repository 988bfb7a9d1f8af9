// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// an incoming real-time session (whiteboard).
package com.netease.nimlib.sdk.rts.model;

public class RTSData {

    private final String account;

    public RTSData(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
