// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the settings of a channel to join.
package com.netease.nrtc.engine.rawapi;

import java.util.List;

public final class RtcConfig {
    /** 1 音频，2 视频 */
    public int rtcMode;
    public long userId;
    public long channel;
    public short userType;
    public short peerUserType;
    public String appKeyChannel;
    public List turn;
    public List proxy;
    public String encryptToken;
    public int encrypt_type;
    public NetOptionalParam netOptionalParam;
    public AudioOptionalParam audioOptionalParam;
    public VideoOptionalParam videoOptionalParam;

    public static final class Range {
        public int min;
        public int max;
    }

    public static final class Switch {
        public boolean enable;
    }

    public static final class Threshold {
        public int bandwidthThreshold;
        public int packetLossThreshold;
    }

    public static final class NetworkProxy {
        public String scheme;
        public String host;
        public int port;
        public String userName;
        public String userPassword;
    }

    /** 码率调整：value 为值，operation 为调整方式 */
    public static final class Bitrate {
        public int value;
        public int operation;
    }

    public static final class Weight {
        public int up;
        public int down;
    }

    public static final class NetOptionalParam {
        public Range rtt2G;
        public Range rtt3G;
        public Range rtt4G;
        public Range rttWifi;
        public Switch p2p;
        public Switch dTunnel;
        public Threshold threshold;
        public NetworkProxy networkProxy;
    }

    public static final class AudioOptionalParam {
        public Bitrate bitrate2G;
        public Bitrate bitrate3G;
        public Bitrate bitrate4G;
        public Bitrate bitrateWifi;
        public Weight weight;
    }

    public static final class VideoOptionalParam {
        public Bitrate bitrateCellular;
        public Bitrate bitrateWifi;
        public Bitrate bitrateEthernet;
    }
}
