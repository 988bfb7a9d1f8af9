// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): Opus send codec settings.
package com.netease.nrtc.voice.codec;

public final class CodecOpusInst extends CodecInst {

    public CodecOpusInst(int sampleRate, int packetSizeMs) {
        super(new OpusCodec(sampleRate, packetSizeMs));
    }

    private CodecOpusInst(OpusCodec codec) {
        super(codec);
    }

    /** 默认 100 毫秒一包 */
    public static CodecOpusInst createDefault(boolean highQuality) {
        return new CodecOpusInst(OpusCodec.create100ms(highQuality));
    }

    /** 低延时 60 毫秒一包 */
    public static CodecOpusInst createLowDelay(boolean highQuality) {
        return new CodecOpusInst(OpusCodec.create60ms(highQuality));
    }
}
