// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// an incoming audio/video call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {

    private final String account;
    private final String extra;

    public AVChatData(String account, String extra) {
        this.account = account;
        this.extra = extra;
    }

    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }
}
