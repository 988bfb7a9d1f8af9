/*
 * Public, mutable voice codec settings whose defaults the G711Codec, ILBCCodec, ISACCodec and
 * OpusCodec constructors overwrite, except enabled.
 */
package com.netease.nrtc.voice.codec;

public abstract class Codec {
    public short payloadType = 6;
    public int sampleRate = 16000;
    public short channels = 1;
    public int bitRate = 32000;
    public short frameSamples = 480;
    public boolean enabled = true;
}
