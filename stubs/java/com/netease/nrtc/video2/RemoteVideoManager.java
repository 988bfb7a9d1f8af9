// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the remote users' video channels and their canvases.
package com.netease.nrtc.video2;

import com.netease.nrtc.engine.rawapi.RtcVideoCanvas;
import com.netease.nrtc.video2.channel.RemoteVideoChannel;
import com.netease.nrtc.video2.engine.VideoEngineCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class RemoteVideoManager {

    /** 每个远端用户的画布 */
    public static final class Renderers {
        final Map<Long, RtcVideoCanvas> canvases = new ConcurrentHashMap<>();

        public void release() {
            canvases.clear();
        }
    }

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final Map<Long, RemoteVideoChannel> channels = new ConcurrentHashMap<>();
    public final Renderers renderers = new Renderers();
    private final VideoEngineCallback callback;

    public RemoteVideoManager(VideoEngineCallback callback) {
        this.callback = callback;
    }

    public void setupCanvas(long uid, RtcVideoCanvas canvas, boolean mirror, int scalingType) {
        if (canvas == null) {
            renderers.canvases.remove(uid);
        } else {
            renderers.canvases.put(uid, canvas);
        }
    }

    public boolean isReceiving(long uid) {
        RemoteVideoChannel channel = channels.get(uid);
        return channel != null && channel.receiving;
    }

    public boolean isHardwareDecoding(long uid) {
        return false;
    }

    /** 没有画面可截，报告失败 */
    public boolean takeSnapshot(long uid) {
        callback.onSnapshot(uid, false, null);
        return false;
    }
}
