// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the local camera capture and video send (no camera is opened here).
package com.netease.nrtc.video2.channel;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.VideoSize;
import com.netease.nrtc.engine.rawapi.RtcVideoCanvas;
import com.netease.nrtc.video2.capture.camera.CameraInfo;
import com.netease.nrtc.video2.engine.VideoEngineCallback;

public final class LocalVideoChannel {

    private static final String TAG = "LocalVideoChannel_J";

    private final VideoEngineCallback callback;
    private long uid;
    private volatile boolean capturing = false;
    private volatile boolean muted = false;
    private boolean frameFilter = false;
    private int cameraId = -1;
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;
    private boolean liveMode;
    private VideoSize cropResolution;
    private SurfaceView previewDisplay;
    private RtcVideoCanvas canvas;
    private boolean mirror;
    private int scalingType;

    public LocalVideoChannel(VideoEngineCallback callback) {
        this.callback = callback;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setFrameFilter(boolean enabled) {
        frameFilter = enabled;
    }

    public boolean isFrameFilterEnabled() {
        return frameFilter;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public boolean isSending() {
        return capturing && !muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isHardwareEncoding() {
        return false;
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** 画质下标由分辨率档次决定：0 表示未采集 */
    public int getVideoQuality() {
        return capturing ? 1 + Math.max(0, (width * height) / (320 * 240)) : 0;
    }

    public void setPreviewDisplay(SurfaceView display) {
        previewDisplay = display;
    }

    public void setCropResolution(VideoSize resolution) {
        cropResolution = resolution;
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontCamera() {
        return cameraId >= 0 && CameraInfo.isFrontFacing(cameraId);
    }

    public void setupCanvas(RtcVideoCanvas canvas, boolean mirror, int scalingType) {
        this.canvas = canvas;
        this.mirror = mirror;
        this.scalingType = scalingType;
    }

    /** 选定摄像头并记下采集参数；没有摄像头时报告启动失败 */
    public void startCapture(boolean front, int width, int height, int frameRate) {
        cameraId = CameraInfo.getCameraId(front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        setResolution(width, height);
        this.frameRate = frameRate;
        capturing = cameraId >= 0;
        Trace.info(TAG, "startCapture -> camera:" + cameraId + ", " + width + "x" + height + "@" + frameRate);
        callback.onVideoCapturerStarted(capturing);
    }

    public void stopCapture() {
        if (capturing) {
            capturing = false;
            callback.onVideoCapturerStopped();
        }
    }

    public void switchCamera() {
        if (capturing) {
            int other = CameraInfo.getCameraId(isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (other >= 0) {
                cameraId = other;
            }
        }
    }

    /** 没有画面可截，报告失败 */
    public boolean takeSnapshot() {
        callback.onSnapshot(uid, false, null);
        return false;
    }

    public void requestKeyFrame() {
    }

    public void release() {
        stopCapture();
        canvas = null;
        previewDisplay = null;
    }
}
