// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the audio effect settings (echo cancelling, noise suppression, and whether its own are preferred).
package com.netease.nrtc.voice.config;

public final class AudioEffects {

    private static volatile boolean aecEnabled = true;
    private static volatile boolean nsEnabled = true;
    private static volatile boolean sdkAecPreferred = false;
    private static volatile boolean sdkNsPreferred = false;

    public static boolean isAecEnabled() {
        return aecEnabled;
    }

    public static void setAecEnabled(boolean enabled) {
        aecEnabled = enabled;
    }

    public static boolean isNsEnabled() {
        return nsEnabled;
    }

    public static void setNsEnabled(boolean enabled) {
        nsEnabled = enabled;
    }

    public static boolean isSdkAecPreferred() {
        return sdkAecPreferred;
    }

    public static void setSdkAecPreferred(boolean preferred) {
        sdkAecPreferred = preferred;
    }

    public static boolean isSdkNsPreferred() {
        return sdkNsPreferred;
    }

    public static void setSdkNsPreferred(boolean preferred) {
        sdkNsPreferred = preferred;
    }
}
