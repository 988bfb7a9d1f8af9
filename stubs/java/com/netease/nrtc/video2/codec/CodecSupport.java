// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): whether the device has H.264 hardware codecs.
package com.netease.nrtc.video2.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.netease.nrtc.video2.engine.VideoConfig;

public final class CodecSupport {

    private static final String MIME = "video/avc";

    private static boolean hwEncoder = false;
    private static boolean hwDecoder = false;

    public static synchronized void reset() {
        hwEncoder = false;
        hwDecoder = false;
    }

    /** 查找不以 OMX.google. 开头（即非软件实现）的 H.264 编解码器 */
    public static synchronized void detect() {
        try {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (info.getName().startsWith("OMX.google.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MIME.equalsIgnoreCase(type)) {
                        if (info.isEncoder()) {
                            hwEncoder = true;
                        } else {
                            hwDecoder = true;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            hwEncoder = false;
            hwDecoder = false;
        }
    }

    public static synchronized boolean isHwEncoderSupported() {
        return hwEncoder;
    }

    public static synchronized boolean isHwDecoderSupported() {
        return hwDecoder;
    }

    public static boolean isHwEncoderAllowed() {
        return isHwEncoderSupported() && VideoConfig.hwEncoderEnabled;
    }

    public static boolean isHwDecoderAllowed() {
        return isHwDecoderSupported() && VideoConfig.hwDecoderEnabled;
    }
}
