// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the state sync commands between the users of a channel.
package com.netease.nrtc.engine;

import com.netease.nrtc.base.Trace;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SyncSender {

    enum SyncType {
        SYNC_ALL_STATUS, SYNC_AUDIO_MUTE, SYNC_VIDEO_CAMERA, SYNC_MODE, SYNC_RECORD, REQ_VIDEO_KEY_FRAME
    }

    interface Callback {
        void sendCommand(String command, long uid);

        void onAudioMuteChange(long uid, boolean muted);

        void onCameraStatusChange(long uid, boolean closed);

        void onRtcModeChange(long uid, int mode);

        void onRecordStatusChange(long uid, boolean recording);

        void onRequestKeyFrame(long uid);
    }

    static final class State {
        final boolean audioMuted;
        final boolean videoSending;
        final int rtcMode;
        final boolean recording;

        State(boolean audioMuted, boolean videoSending, int rtcMode, boolean recording) {
            this.audioMuted = audioMuted;
            this.videoSending = videoSending;
            this.rtcMode = rtcMode;
            this.recording = recording;
        }
    }

    private static final String TAG = "SyncSender_J";
    private static final String PREFIX = "nrtc_sync";

    private final Callback callback;
    private volatile boolean running = false;
    /** 每个远端用户最近一次同步来的状态 */
    private final Map<Long, State> remoteStates = new ConcurrentHashMap<>();

    SyncSender(Callback callback) {
        this.callback = callback;
    }

    void start() {
        running = true;
    }

    void stop() {
        running = false;
        remoteStates.clear();
    }

    void removeUser(long uid) {
        remoteStates.remove(uid);
    }

    /** 命令格式: nrtc_sync,类型,音频静音,视频发送中,模式,录制中 */
    void send(SyncType type, State state, List to) {
        if (!running) {
            return;
        }
        String command = PREFIX + "," + type.name() + "," + (state.audioMuted ? 1 : 0) + ","
                + (state.videoSending ? 1 : 0) + "," + state.rtcMode + "," + (state.recording ? 1 : 0);
        for (Object uid : to) {
            callback.sendCommand(command, (Long) uid);
        }
    }

    void onCommand(String command, long uid) {
        String[] parts = command.split(",");
        if (parts.length != 6 || !PREFIX.equals(parts[0])) {
            Trace.error(TAG, "unknown command from " + uid);
            return;
        }
        SyncType type;
        State state;
        try {
            type = SyncType.valueOf(parts[1]);
            state = new State("1".equals(parts[2]), "1".equals(parts[3]), Integer.parseInt(parts[4]), "1".equals(parts[5]));
        } catch (IllegalArgumentException e) {
            Trace.error(TAG, "bad command from " + uid);
            return;
        }
        if (type == SyncType.REQ_VIDEO_KEY_FRAME) {
            callback.onRequestKeyFrame(uid);
            return;
        }
        State old = remoteStates.put(uid, state);
        boolean all = type == SyncType.SYNC_ALL_STATUS;
        if ((all || type == SyncType.SYNC_AUDIO_MUTE) && (old == null || old.audioMuted != state.audioMuted)) {
            callback.onAudioMuteChange(uid, state.audioMuted);
        }
        if ((all || type == SyncType.SYNC_VIDEO_CAMERA) && (old == null || old.videoSending != state.videoSending)) {
            callback.onCameraStatusChange(uid, !state.videoSending);
        }
        if ((all || type == SyncType.SYNC_MODE) && (old == null || old.rtcMode != state.rtcMode)) {
            callback.onRtcModeChange(uid, state.rtcMode);
        }
        if ((all || type == SyncType.SYNC_RECORD) && (old == null || old.recording != state.recording)) {
            callback.onRecordStatusChange(uid, state.recording);
        }
    }
}
