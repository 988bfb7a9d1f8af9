// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the events the engine reports to its user.
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.common.NRtcAudioFrame;
import com.netease.nrtc.sdk.common.NRtcVideoFrame;

public interface IRtcEventHandler {

    void onJoinedChannel(int code, String videoFile, String audioFile);

    void onLeaveChannel();

    void onCallEstablished();

    void onUserJoined(long uid);

    void onUserLeave(long uid, int reason);

    void onDisconnectServer();

    void onNetworkQuality(long uid, int quality);

    void onProtocolIncompatible(int result);

    void onStartLiveResult(int code);

    void onStopLiveResult(int code);

    void onUserMuteAudio(long uid, boolean muted);

    void onUserMuteVideo(long uid, boolean muted);

    void onUserSwitchToVideo(long uid);

    void onUserSwitchToAudio(long uid);

    void onUserRecordStatusChange(long uid, boolean recording);

    void onLocalRecordEnd(String[] files, int error);

    void onFirstVideoFrameAvailable(long uid);

    void onFirstVideoFrameRendered(long uid);

    void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation);

    void onVideoFpsReported(long uid, int fps);

    void onTakeSnapshotResult(long uid, boolean success, String file);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    int onVideoFrameFilter(NRtcVideoFrame frame);

    int onAudioFrameFilter(NRtcAudioFrame frame);

    void onAudioOutputDeviceChanged(int device);

    void onDeviceEvent(int event, String message);

    void onConnectionTypeChanged(int type);

    void onReportSpeaker(int count, long[] uids, int[] volumes, int mixedVolume);

    void onAudioMixingEvent(int event);
}
