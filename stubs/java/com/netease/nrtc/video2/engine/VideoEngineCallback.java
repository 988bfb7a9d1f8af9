// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the events of the video engine.
package com.netease.nrtc.video2.engine;

import com.netease.nrtc.sdk.common.NRtcVideoFrame;

public interface VideoEngineCallback {

    void onFirstVideoFrameAvailable(long uid);

    void onFirstFrameRendered(long uid);

    void onFrameResolutionChanged(long uid, int width, int height, int rotation);

    void onVideoFpsReported(long uid, int fps);

    void onVideoDeviceEvent(long uid, int event, String message);

    void requestRemoteKeyFrame(long uid);

    void onSnapshot(long uid, boolean successful, String filePath);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    int onVideoFrameFilter(NRtcVideoFrame frame);
}
