// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the server's answer to a join.
package com.netease.nrtc.net;

public final class auth_result {
    public int code;
    public String videoFileName;
    public String audioFileName;
    public boolean audioQualityLegal;

    @Override
    public String toString() {
        return "auth_result{code:" + code + ", video:" + videoFileName + ", audio:" + audioFileName
                + ", audioQualityLegal:" + audioQualityLegal + "}";
    }
}
