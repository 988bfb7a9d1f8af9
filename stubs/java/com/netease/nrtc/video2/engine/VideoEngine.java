// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the video engine with its local and remote channels.
package com.netease.nrtc.video2.engine;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.EngineCallback;
import com.netease.nrtc.video2.RemoteVideoManager;
import com.netease.nrtc.video2.channel.LocalVideoChannel;
import com.netease.nrtc.video2.channel.RemoteVideoChannel;

public final class VideoEngine {

    /** 渲染用的共享上下文 */
    public static final class RenderContext {
        public void release() {
        }
    }

    private static final String TAG = "VideoEngine2_J";

    private final Context context;
    private final EngineCallback engineCallback;
    private final VideoEngineCallback callback;
    public LocalVideoChannel localVideo;
    public RemoteVideoManager remoteVideos;
    public RenderContext renderContext = new RenderContext();
    public long localUid;
    private int rotation;
    private int frameRate;
    private boolean cropBeforeSend;
    private boolean rotateBeforeRender;
    private int localProtocolVersion;
    private int localCodec;

    public VideoEngine(Context context, EngineCallback engineCallback, VideoEngineCallback callback) {
        this.context = context;
        this.engineCallback = engineCallback;
        this.callback = callback;
        this.localVideo = new LocalVideoChannel(callback);
        this.remoteVideos = new RemoteVideoManager(callback);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        localVideo.setFrameRate(frameRate);
    }

    public void setCropBeforeSend(boolean crop) {
        cropBeforeSend = crop;
    }

    public void setRotateBeforeRender(boolean rotate) {
        rotateBeforeRender = rotate;
    }

    public void restartCodec(boolean encoder) {
        Trace.info(TAG, "restart " + (encoder ? "encoder" : "decoder"));
    }

    public void muteLocalVideo() {
        localVideo.setMuted(true);
    }

    public void unmuteLocalVideo() {
        localVideo.setMuted(false);
    }

    public void createChannel(long uid, int protocolVersion) {
        if (uid != localUid && !remoteVideos.channels.containsKey(uid)) {
            remoteVideos.channels.put(uid, new RemoteVideoChannel(uid, protocolVersion));
        }
    }

    public void setProtocolVersion(long uid, int version) {
        if (uid == localUid) {
            localProtocolVersion = version;
            return;
        }
        RemoteVideoChannel channel = remoteVideos.channels.get(uid);
        if (channel != null) {
            channel.protocolVersion = version;
        }
    }

    public void setCodec(long uid, int codec) {
        if (uid == localUid) {
            localCodec = codec;
            return;
        }
        RemoteVideoChannel channel = remoteVideos.channels.get(uid);
        if (channel != null) {
            channel.codec = codec;
        }
    }

    public void startChannel(long uid) {
        RemoteVideoChannel channel = remoteVideos.channels.get(uid);
        if (channel != null) {
            channel.started = true;
        }
    }

    public void startReceive(long uid) {
        RemoteVideoChannel channel = remoteVideos.channels.get(uid);
        if (channel != null) {
            channel.receiving = true;
        }
    }

    public void stopReceive(long uid) {
        RemoteVideoChannel channel = remoteVideos.channels.get(uid);
        if (channel != null) {
            channel.receiving = false;
        }
    }

    public void stopRender(long uid) {
        Trace.info(TAG, "stop render -> " + uid);
    }

    public void deleteChannel(long uid) {
        RemoteVideoChannel channel = remoteVideos.channels.remove(uid);
        if (channel != null) {
            channel.release();
        }
    }
}
