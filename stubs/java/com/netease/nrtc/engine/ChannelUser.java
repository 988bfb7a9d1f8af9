// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): one user in the channel.
package com.netease.nrtc.engine;

final class ChannelUser {
    long uid;
    int netVersion;
    int joinType;
}
