// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the engine's public calls.
package com.netease.nrtc.engine.rawapi;

public abstract class IRtcEngine {

    /** 引擎的版本与构建信息；这是替身，没有真实的构建 */
    public static String versionName() {
        return "stand-in";
    }

    public static int versionCode() {
        return 1011;
    }

    public static String buildRevision() {
        return "";
    }

    public static String buildBranch() {
        return "";
    }

    public static String buildDate() {
        return "";
    }

    public static String serverEnv() {
        return "";
    }

    public static String buildHost() {
        return "";
    }

    public static String buildType() {
        return "stand-in";
    }

    public abstract RtcParameters getParameters(RtcParameters params);

    public abstract void setParameters(RtcParameters params);

    public abstract void dispose();

    public abstract boolean joinChannel(RtcConfig config);

    public abstract void leaveChannel();

    public abstract RtcStatistic getStatistic();

    public abstract void setupVideoCanvas(RtcVideoCanvasConfig config);

    public abstract boolean hasMultipleCameras();

    public abstract boolean frontCameraIsUsing();

    public abstract void switchCamera();

    public abstract boolean takeSnapshot(long uid);

    public abstract boolean setRole(int role);

    public abstract int getRole();

    public abstract boolean switchToVideoMode();

    public abstract boolean switchToAudioMode();

    public abstract int getRtcMode();

    public abstract boolean muteLocalVideoStream(boolean muted);

    public abstract boolean muteRemoteVideoStream(long uid, boolean mute);

    public abstract boolean localVideoStreamMuted();

    public abstract boolean remoteVideoStreamMuted(long uid);

    public abstract boolean startLocalRecording();

    public abstract void stopLocalRecording();

    public abstract boolean isLocalRecording();

    public abstract boolean startLive();

    public abstract boolean stopLive();

    public abstract boolean startAudioMixing(String path, boolean loop, boolean replace, int cycle, float volume);

    public abstract boolean stopAudioMixing();

    public abstract boolean resumeAudioMixing();

    public abstract boolean pauseAudioMixing();

    public abstract void muteRemoteAudioStream(long uid, boolean muted);

    public abstract boolean muteLocalAudioStream(boolean muted);

    public abstract boolean localAudioStreamMuted();

    public abstract boolean remoteAudioStreamMuted(long uid);

    public abstract boolean isSpeakerOn();

    public abstract void setSpeakerOn(boolean speaker);
}
