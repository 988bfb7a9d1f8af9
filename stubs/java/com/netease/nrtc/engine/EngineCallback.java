// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the send path the voice and video engines hand their packets to.
package com.netease.nrtc.engine;

public interface EngineCallback {

    void sendAudio(byte[] data, int length, int start);

    void sendVideo(byte[] data, int length, int start);
}
