/*
 * Fixes payload type 5, mono 8000 Hz and bitRate -1; frameSamples is sampleRate * packet ms /
 * 1000, so create()'s 60 ms yields 480.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.base.Trace;

public final class ILBCCodec extends Codec {

    public ILBCCodec(int codecPacketSizeMs) {
        payloadType = 5;
        sampleRate = 8000;
        channels = 1;
        bitRate = -1;
        frameSamples = (short) (sampleRate * codecPacketSizeMs / 1000);
    }

    public static ILBCCodec create() {
        Trace.info("CodecILBCInst_J", "create codec 60ms");
        return new ILBCCodec(60);
    }

}
