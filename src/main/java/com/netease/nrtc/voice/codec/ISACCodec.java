/*
 * Fixes payload type 6, mono 16000 Hz and bitRate 32000; frameSamples is sampleRate * packet ms /
 * 1000, so create()'s 60 ms yields 960.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.base.Trace;

public final class ISACCodec extends Codec {

    public ISACCodec(int codecPacketSizeMs) {
        payloadType = 6;
        sampleRate = 16000;
        channels = 1;
        bitRate = 32000;
        frameSamples = (short) (sampleRate * codecPacketSizeMs / 1000);
    }

    public static ISACCodec create() {
        Trace.info("CodecISACInst_J", "create codec 60ms");
        return new ISACCodec(60);
    }

}
