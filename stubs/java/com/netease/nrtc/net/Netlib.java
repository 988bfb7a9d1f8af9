// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the native network library's calls (nothing is sent here).
package com.netease.nrtc.net;

public final class Netlib {

    private static final int VERSION = 24;

    public static int version() {
        return VERSION;
    }

    public static void setLiveUrl(String url) {
    }

    public static void sendAudio(byte[] data, int length, int start) {
    }

    public static void sendVideo(byte[] data, int length, int start) {
    }

    public static void sendNotify(byte[] data, int length, long uid) {
    }

    public static void setAudioRateAndRttThreshold(int maxRate, int minRate, int rttMax, int rttMin) {
    }

    public static void setVideoRateThreshold(int current, int max, int min) {
    }

    public static void setVideoQuality(int quality) {
    }
}
