// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the voice engine with its channels and send monitor.
package com.netease.nrtc.voice;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.EngineCallback;
import com.netease.nrtc.voice.config.AudioConfig;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class VoiceEngine {

    private static final String TAG = "VoiceEngine_J";

    /** 按采样率和帧长记录发送的帧数 */
    public static final class FrameMeter {
        int sampleRate;
        int frameSize;

        public void start(int sampleRate, int frameSize) {
            this.sampleRate = sampleRate;
            this.frameSize = frameSize;
        }
    }

    /** 发送监视：发送开始后才运行 */
    public final class SendMonitor {
        public final AtomicBoolean running = new AtomicBoolean(false);
        public final AtomicInteger sequence = new AtomicInteger(-1);
        public final FrameMeter meter = new FrameMeter();

        public void stop() {
            running.set(false);
            Trace.info(TAG, "send monitor stopped");
        }
    }

    public final Context context;
    public final VoiceEngineNative nativeEngine = new VoiceEngineNative();
    public final AtomicBoolean frameFilterEnabled = new AtomicBoolean(false);
    public AudioConfig audioConfig;
    public SendMonitor sendMonitor;
    private final EngineCallback engineCallback;
    private final VoiceEngineCallback callback;
    private final Set<Long> channels = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    private final Set<Long> receiving = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    public VoiceEngine(Context context, EngineCallback engineCallback, VoiceEngineCallback callback) {
        this.context = context;
        this.engineCallback = engineCallback;
        this.callback = callback;
    }

    public void createChannel(long uid) {
        channels.add(uid);
    }

    public void deleteChannel(long uid) {
        receiving.remove(uid);
        channels.remove(uid);
    }

    public void startReceiving(long uid) {
        if (channels.contains(uid)) {
            receiving.add(uid);
        }
    }

    public void stopReceiving(long uid) {
        receiving.remove(uid);
    }

    public void stopPlayout(long uid) {
        if (nativeEngine.acquire(false)) {
            nativeEngine.stopChannelPlayout(uid);
        }
        nativeEngine.release();
    }

    public void setMute(boolean mute) {
        if (nativeEngine.acquire(false)) {
            nativeEngine.setMute(nativeEngine.handle, mute);
        }
        nativeEngine.release();
    }
}
