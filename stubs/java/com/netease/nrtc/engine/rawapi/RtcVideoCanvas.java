// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): a view a user's video is drawn on.
package com.netease.nrtc.engine.rawapi;

public interface RtcVideoCanvas {

    boolean attached();

    long attachedId();
}
