// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the device's total memory in bytes (from /proc/meminfo, -1 when unreadable).
package com.netease.nrtc.base.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryInfo {

    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        return -1L;
    }
}
