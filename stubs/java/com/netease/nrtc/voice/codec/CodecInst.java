// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the send codec settings handed to the voice engine.
package com.netease.nrtc.voice.codec;

public abstract class CodecInst {
    public int type;
    public int frequency;
    public int packetSize;
    public int channels;
    public int rate;
    public boolean dtx;

    CodecInst(Codec codec) {
        type = codec.payloadType;
        frequency = codec.sampleRate;
        packetSize = codec.frameSamples;
        channels = codec.channels;
        rate = codec.bitRate;
    }
}
