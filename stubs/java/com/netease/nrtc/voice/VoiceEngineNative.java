// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the native voice engine's calls, kept as plain state (no audio is processed).
package com.netease.nrtc.voice;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class VoiceEngineNative {

    /** 引擎句柄，0 表示未创建 */
    public volatile long handle = 0L;
    private int references = 0;
    private static long nextHandle = 1L;

    private volatile boolean mute = false;
    private volatile boolean reportSpeaker = false;
    private volatile boolean sending = false;
    private volatile boolean playout = false;
    private volatile boolean mixing = false;
    private final Set<Long> playingChannels = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    /** create 为 true 时创建引擎；否则只在引擎已创建时取得一次引用。每次调用都要配一次 release() */
    public synchronized boolean acquire(boolean create) {
        if (handle == 0L) {
            if (!create) {
                return false;
            }
            synchronized (VoiceEngineNative.class) {
                handle = nextHandle++;
            }
        }
        references++;
        return true;
    }

    /** 引用减到 0 时引擎销毁 */
    public synchronized void release() {
        if (references > 0 && --references == 0) {
            handle = 0L;
            sending = false;
            playout = false;
            mixing = false;
            playingChannels.clear();
        }
    }

    public int initAudioParameters(long handle, int sampleRate, int channels, boolean aec, boolean ns, boolean agc,
                                   boolean sdkAec, boolean sdkNs, int audioSource) {
        return handle != 0L && sampleRate > 0 && channels > 0 ? 0 : -1;
    }

    public void notifyAudioRouter(long handle, int route) {
    }

    public void setReportSpeaker(long handle, boolean report) {
        reportSpeaker = report;
    }

    public boolean isReportSpeakerEnabled(long handle) {
        return reportSpeaker;
    }

    public void setOsCategory(long handle, int category) {
    }

    public void setMixingStreamVolume(long handle, float volume) {
    }

    public void setDtx(long handle, boolean dtx) {
    }

    public void setSendCodec(long handle, int type, int frequency, int packetSize, int channels, int rate, boolean dtx) {
    }

    public void setSendCodecRate(long handle, long rate) {
    }

    public void setEngineManualMode(long handle, int type, int frequency) {
    }

    public int adjustPacketSize(long handle, boolean decrease) {
        return 0;
    }

    public int startSend(long handle) {
        sending = true;
        return 0;
    }

    public int stopSend(long handle) {
        sending = false;
        return 0;
    }

    public boolean isMute(long handle) {
        return mute;
    }

    public void setMute(long handle, boolean mute) {
        this.mute = mute;
    }

    public void startPlayout(long handle) {
        playout = true;
    }

    public void stopPlayout(long handle) {
        playout = false;
        playingChannels.clear();
    }

    public void startChannelPlayout(long uid) {
        playingChannels.add(uid);
    }

    public void stopChannelPlayout(long uid) {
        playingChannels.remove(uid);
    }

    public boolean playing(long handle, long uid) {
        return playingChannels.contains(uid);
    }

    public void receivePacket(long handle, long uid, byte[] data, int offset, int timestamp, long length) {
    }

    /** 统计值：发送为 [录音帧数, 发送包数]，接收为 [gap, out, freeze]；这里都是 0 */
    public boolean getSendChannelStatistics(long handle, int[] stats) {
        return fill(stats);
    }

    public boolean getReceiveChannelStatistics(long handle, long uid, int[] stats) {
        return fill(stats);
    }

    private boolean fill(int[] stats) {
        if (handle == 0L) {
            return false;
        }
        java.util.Arrays.fill(stats, 0);
        return true;
    }

    public int startAudioMixing(long handle, String path, boolean loop, boolean replace, int cycle, float volume) {
        mixing = true;
        return 0;
    }

    public int stopAudioMixing(long handle) {
        if (!mixing) {
            return -1;
        }
        mixing = false;
        return 0;
    }

    public void pauseAudioMixing(long handle) {
    }

    public void resumeAudioMixing(long handle) {
    }
}
