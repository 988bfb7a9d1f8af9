// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the video codec switches and the default resolutions.
package com.netease.nrtc.video2.engine;

import android.content.Context;

import com.netease.nrtc.device.DeviceLevel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoConfig {

    public static AtomicBoolean forceHwDecoder = new AtomicBoolean(false);
    public static AtomicBoolean forceHwEncoder = new AtomicBoolean(false);

    public static volatile boolean hwDecoderEnabled = true;
    public static volatile boolean hwEncoderEnabled = true;

    public static void setHwDecoderEnabled(boolean enabled) {
        hwDecoderEnabled = enabled;
    }

    public static void setHwEncoderEnabled(boolean enabled) {
        hwEncoderEnabled = enabled;
    }

    /** 按设备档次给出默认编码分辨率下标（见 ResolutionTable），多人时低一些 */
    public static int defaultResolution(Context context, boolean multiMode) {
        int index;
        switch (DeviceLevel.getLevel()) {
            case 1:
                index = 5;
                break;
            case 2:
            case 3:
                index = 7;
                break;
            default:
                index = 10;
                break;
        }
        return multiMode ? Math.min(index, 7) : index;
    }

    /** 能解码的最大分辨率下标 */
    public static int maxResolution(boolean multiMode) {
        return multiMode ? 7 : 10;
    }

    /** 画质 0 表示默认分辨率，1 到 ResolutionTable 的档数表示指定的那一档（下标为画质减一） */
    public static int resolutionForQuality(int quality, int defaultResolution) {
        return quality <= 0 ? defaultResolution : Math.min(quality - 1, 11);
    }
}
