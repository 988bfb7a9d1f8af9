// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): a video frame handed to the frame filter.
package com.netease.nrtc.sdk.common;

public final class NRtcVideoFrame {
}
