// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): iSAC send codec settings.
package com.netease.nrtc.voice.codec;

public final class CodecISACInst extends CodecInst {

    public CodecISACInst(int packetSizeMs) {
        super(new ISACCodec(packetSizeMs));
    }

    private CodecISACInst(ISACCodec codec) {
        super(codec);
    }

    public static CodecISACInst createDefault() {
        return new CodecISACInst(ISACCodec.create());
    }
}
