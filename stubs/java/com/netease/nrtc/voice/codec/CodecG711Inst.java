// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): G.711 send codec settings.
package com.netease.nrtc.voice.codec;

public final class CodecG711Inst extends CodecInst {

    public CodecG711Inst(int packetSizeMs) {
        super(new G711Codec(packetSizeMs));
    }

    private CodecG711Inst(G711Codec codec) {
        super(codec);
    }

    public static CodecG711Inst createDefault() {
        return new CodecG711Inst(G711Codec.create());
    }
}
