// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the local call recorder (it writes no media here).
package com.netease.nrtc.rec;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video2.engine.VideoEngine;
import com.netease.nrtc.voice.VoiceEngine;

public final class Recorder {

    public interface Callback {
        void onRecordWarning(long result);
    }

    private final Callback callback;
    private final VideoEngine videoEngine;
    private final VoiceEngine voiceEngine;
    private volatile boolean recording = false;

    public Recorder(Callback callback, VideoEngine videoEngine, VoiceEngine voiceEngine) {
        this.callback = callback;
        this.videoEngine = videoEngine;
        this.voiceEngine = voiceEngine;
    }

    public synchronized boolean start(String dir) {
        if (recording) {
            return false;
        }
        Trace.info("Recorder_J", "start -> " + dir);
        recording = true;
        return true;
    }

    public synchronized void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
