// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the receive channel of one remote user's video (it decodes nothing here).
package com.netease.nrtc.video2.channel;

public final class RemoteVideoChannel {

    public final long uid;
    public int protocolVersion;
    public int codec;
    public volatile boolean receiving = false;
    public volatile boolean started = false;

    public RemoteVideoChannel(long uid, int protocolVersion) {
        this.uid = uid;
        this.protocolVersion = protocolVersion;
    }

    /** 收到的视频包；未在接收时丢弃 */
    public void onPacket(int width, byte[] data, int height) {
    }

    public void release() {
        receiving = false;
        started = false;
    }
}
