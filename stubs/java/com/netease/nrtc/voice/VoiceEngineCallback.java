// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the events of the voice engine.
package com.netease.nrtc.voice;

import com.netease.nrtc.sdk.common.NRtcAudioFrame;

public interface VoiceEngineCallback {

    void onAudioDeviceEvent(int event, String message);

    int onAudioFrameFilter(NRtcAudioFrame frame);

    void onReportSpeaker(int speakerNumber, long[] speakers, int[] energy, int mixedEnergy);

    void onAudioMixingEvent(int flag);
}
