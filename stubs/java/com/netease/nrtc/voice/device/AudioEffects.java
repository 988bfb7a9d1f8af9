// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the platform echo canceller and noise suppressor attached to a recording, as the settings ask.
package com.netease.nrtc.voice.device;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

public final class AudioEffects {

    AcousticEchoCanceler aec;
    NoiseSuppressor ns;
    boolean shouldEnableAec = false;
    boolean shouldEnableNs = false;

    private AudioEffects() {
    }

    static AudioEffects create() {
        return new AudioEffects();
    }

    /** 开启了且不优先用引擎自带的实现时，才用平台的 */
    static boolean isAecEnabled() {
        return com.netease.nrtc.voice.config.AudioEffects.isAecEnabled()
                && !com.netease.nrtc.voice.config.AudioEffects.isSdkAecPreferred();
    }

    static boolean isNsEnabled() {
        return com.netease.nrtc.voice.config.AudioEffects.isNsEnabled()
                && !com.netease.nrtc.voice.config.AudioEffects.isSdkNsPreferred();
    }

    static boolean isAecSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    static boolean isNsSupported() {
        return NoiseSuppressor.isAvailable();
    }

    void enable(int audioSession) {
        if (shouldEnableAec && isAecSupported() && aec == null) {
            aec = AcousticEchoCanceler.create(audioSession);
            if (aec != null) {
                aec.setEnabled(true);
            }
        }
        if (shouldEnableNs && isNsSupported() && ns == null) {
            ns = NoiseSuppressor.create(audioSession);
            if (ns != null) {
                ns.setEnabled(true);
            }
        }
    }
}
