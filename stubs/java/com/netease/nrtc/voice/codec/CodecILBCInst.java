// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): iLBC send codec settings.
package com.netease.nrtc.voice.codec;

public final class CodecILBCInst extends CodecInst {

    public CodecILBCInst(int packetSizeMs) {
        super(new ILBCCodec(packetSizeMs));
    }

    private CodecILBCInst(ILBCCodec codec) {
        super(codec);
    }

    public static CodecILBCInst createDefault() {
        return new CodecILBCInst(ILBCCodec.create());
    }
}
