// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the network session with the media servers (none are reached here).
package com.netease.nrtc.net;

import com.netease.nrtc.base.Trace;

import java.util.concurrent.atomic.AtomicInteger;

public final class NetEngine {

    public interface Callback {
        void onConnectedServer(auth_result info);

        void onCallEstablished(rtc_parameter param);

        void onP2PState(int state);

        void onUserJoin(long uid, user_info info);

        void onUserLeave(long uid, int reason);

        void onVideoFrame(byte[] data, long uid, int width, int height);

        void onAudioPacket(byte[] data, long uid, int length, int timestamp);

        void onDisconnectServer();

        void onSelfLeave();

        void onPeerDisconnected();

        void onNetChange(long uid, int quality);

        int setVoiceBitrate(int bitrate);

        void onPeerNetTypeChange(int type);

        void onProtocolIncompatible(int result);

        int setVoicePacketSize(int size);

        int setVideoBitrate(int bitrate);

        void onNotify(byte[] data, long uid);

        void onStartLiveResult(int code);

        void onStopLiveResult(int code);
    }

    private static final String TAG = "NetEngine_J";

    /** 1 表示已登录服务器，可以收发；0 表示未连上 */
    public final AtomicInteger state = new AtomicInteger(0);

    private final Callback callback;
    private boolean initialized = false;
    private boolean joined = false;

    public NetEngine(Callback callback) {
        this.callback = callback;
    }

    public synchronized boolean init() {
        initialized = true;
        return true;
    }

    /** 发起连接；服务器的应答经 onConnectedServer 回来，这里没有服务器，所以不会有应答 */
    public synchronized boolean connect(net_config config) {
        if (!initialized || joined) {
            return false;
        }
        Trace.info(TAG, "connect -> turn:" + config.turnip + ", channel:" + config.channel);
        joined = true;
        state.set(0);
        return true;
    }

    public synchronized boolean reconnect() {
        return joined;
    }

    public synchronized void setRtcMode(int mode) {
        Trace.info(TAG, "rtc mode -> " + mode);
    }

    /** 返回 [接收字节数, 发送字节数]，没有加入时返回 null */
    public synchronized long[] leave(int lost, int jitter, int late) {
        if (!joined) {
            return null;
        }
        joined = false;
        state.set(0);
        return new long[] {0L, 0L};
    }

    /** 还在频道里时返回 false */
    public synchronized boolean release() {
        initialized = false;
        return !joined;
    }

    public static boolean startLive(String url) {
        return false;
    }

    public static boolean stopLive() {
        return false;
    }
}
