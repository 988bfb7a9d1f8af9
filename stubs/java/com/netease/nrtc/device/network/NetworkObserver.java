// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): a listener for connection type changes.
package com.netease.nrtc.device.network;

public interface NetworkObserver {
    void onConnectionTypeChanged(int type);
}
