// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the loader of its native libraries; the stand-in has none to load.
package com.netease.nrtc.base;

public final class NativeLibs {

    public static boolean load(String name) {
        Trace.info("NativeLibs", "no native library " + name + " in the stand-in");
        return false;
    }
}
