// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code): the listener of AudioRecorder's state.
package com.netease.nrtc.voice.device;

public interface AudioRecorderListener {

    void onAudioRecordStarting();

    void onAudioRecordStarted();

    void onAudioRecordStopped();

    void onAudioRecordError(String message);

    void onAudioRecordFrozen(String message);
}
