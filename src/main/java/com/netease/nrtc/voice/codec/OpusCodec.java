/*
 * Sets payload type 4, mono, bitRate -1 and a caller-given sample rate; the two factories pick
 * 48000 Hz when their flag is true, else 16000, at 60 or 100 ms.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.base.Trace;

public final class OpusCodec extends Codec {

    public OpusCodec(int codecRate, int codecPacketSizeMs) {
        payloadType = 4;
        sampleRate = codecRate;
        channels = 1;
        bitRate = -1;
        // Frame length in samples, e.g. 48000 * 100 / 1000 = 4800 or 16000 * 60 / 1000 = 960; the
        // factory results all fit the short cast.
        frameSamples = (short) (sampleRate * codecPacketSizeMs / 1000);
    }

    /** Opus 60毫秒 */
    public static OpusCodec create60ms(boolean high) {
        Trace.info("CodecOpusInst_J", "create codec 60ms, high quality:" + high);
        return new OpusCodec(high ? 48000 : 16000, 60);
    }

    /** Opus 100毫秒 */
    public static OpusCodec create100ms(boolean hi) {
        Trace.info("CodecOpusInst_J", "create codec 100ms, high quality:" + hi);
        return new OpusCodec(hi ? 48000 : 16000, 100);
    }

}
