// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the engine's key/value parameters.
package com.netease.nrtc.engine.rawapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RtcParameters {

    /** 通话中也能改的参数 */
    private static final Set<String> RUNTIME_KEYS = new HashSet<>(Arrays.asList(
            "key_video_quality", "key_video_decoder_mode", "key_video_encoder_mode",
            "key_video_crop_before_send", "key_video_rotate_before_rending", "key_session_live_url",
            "key_video_max_bitrate", "key_video_frame_filter", "key_audio_frame_filter",
            "key_audio_report_speaker", "key_os_category", "key_audio_mixing_stream_volume",
            "key_audio_dtx_enable", "key_video_mute_local_stream", "key_audio_mute_local_stream"));

    private final Map<String, Object> values = new HashMap<>();

    public static boolean supportRuntime(String key) {
        return RUNTIME_KEYS.contains(key);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public void setObject(String key, Object value) {
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }
}
