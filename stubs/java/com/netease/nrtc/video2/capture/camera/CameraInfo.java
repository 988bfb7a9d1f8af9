// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the device cameras and which way they face.
package com.netease.nrtc.video2.capture.camera;

import android.hardware.Camera;

public final class CameraInfo {

    public static boolean isFrontFacing(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** facing 为 Camera.CameraInfo.CAMERA_FACING_*，没有这样的摄像头时返回 null */
    public static String getCameraName(int facing) {
        int id = getCameraId(facing);
        return id < 0 ? null : "Camera " + id + ", Facing " + (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
    }

    public static int getCameraId(int facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return i;
                }
            }
        } catch (RuntimeException e) {
            return -1;
        }
        return -1;
    }
}
