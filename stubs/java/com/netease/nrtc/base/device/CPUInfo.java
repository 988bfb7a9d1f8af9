// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the CPU description it reads natively; here the core count from the runtime, the rest unknown (0).
package com.netease.nrtc.base.device;

public final class CPUInfo {

    public static int getCpuFamily() {
        return 0;
    }

    public static int getCpuFeatures() {
        return 0;
    }

    public static int getCpuPart() {
        return 0;
    }

    public static int getCpuImplementer() {
        return 0;
    }

    public static long getMaxFrequency() {
        return 0L;
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
