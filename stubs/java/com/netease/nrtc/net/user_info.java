// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): what the server tells about a joining user.
package com.netease.nrtc.net;

public final class user_info {
    public int net_version;
    public int join_type;

    @Override
    public String toString() {
        return "user_info{net_version:" + net_version + ", join_type:" + join_type + "}";
    }
}
