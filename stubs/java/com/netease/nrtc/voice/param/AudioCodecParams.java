// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the audio codec the engine offers by default.
package com.netease.nrtc.voice.param;

import com.netease.nrtc.voice.selector.CodecSelector;

public final class AudioCodecParams {

    /** 多人时只能用一种编码器；一对一时给出按优先级排列的编码器列表（每位一个） */
    public static int defaultIndex(boolean multiMode) {
        return CodecSelector.choosePayloadType(multiMode);
    }
}
