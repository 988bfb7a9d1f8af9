/*
 * Picks the audio payload type: a non-empty codec name in an initialized LocalConfig forces the
 * choice; otherwise the device level from DeviceLevel and the highClocker flag decide.
 */
package com.netease.nrtc.voice.selector;

import android.text.TextUtils;

import com.netease.nrtc.device.DeviceLevel;
import com.netease.nrtc.device.LocalConfig;

public final class CodecSelector {
    /** 获取当前设备的编解码器 */
    public static int choosePayloadType(boolean highClocker) {

        // 强制编解码器
        LocalConfig config = LocalConfig.getInstance();
        if (config.hasInitialized && !TextUtils.isEmpty(config.audioCodecs)) {
            String codecStr = LocalConfig.getInstance().audioCodecs;
            // Case-sensitive match to the payload types the codec classes use (isac 6, opus 4,
            // ilbc 5, g711 2); any other name returns -1.
            switch (codecStr) {
                case "isac":
                    return 6;
                case "opus":
                    return 4;
                case "ilbc":
                    return 5;
                case "g711":
                    return 2;
                default:
                    return -1;
            }
        }

        // 自适应Codec
        int codecType = 2;
        // With highClocker, level 1 keeps the default 2, levels 2 and 3 give 5 and any other level
        // gives 4; without it, the values parsed from the strings are 25, 52 and 4526.
        if (highClocker) {
            switch (DeviceLevel.getLevel()) {
                case 1:
                    break;
                case 2:
                case 3:
                    codecType = 5;
                    break;
                default:
                    codecType = 4;
                    break;
            }
        } else {
            switch (DeviceLevel.getLevel()) {
                case 1:
                    codecType = Integer.parseInt("25");
                    break;
                case 2:
                    codecType = Integer.parseInt("52");
                    break;
                default:
                    codecType = Integer.parseInt("4526");
            }
        }
        return codecType;
    }
}
