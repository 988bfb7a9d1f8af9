/*
 * Rates the device's hardware by scoring its CPU and its total memory, then keeps the larger of
 * the two scores and maps it onto a level from 1 to 10. The CPU family decides how the CPU score
 * is built from a chip score, a core-count score and a clock score. The result is computed once
 * and cached in static fields behind a class lock, so later calls reuse it.
 */
package com.netease.nrtc.device;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.device.CPUInfo;
import com.netease.nrtc.base.device.MemoryInfo;

/**
 * 根据 cpu 与内存计算设备水位
 */
public class DeviceLevel {

    private static final String TAG = "HardwareLevel_J";

    /**
     * Set only after cachedScore is written inside the lock; the outer unlocked check lets later
     * calls skip locking.
     */
    private static boolean computed = false;

    private static int cachedScore = 0;

    private static int computeScore() {
        if (!computed) {
            synchronized (DeviceLevel.class) {
                if (!computed) {
                    int cpuPoint;
                    // The family picks the CPU formula. Families 0, 2 and 3 use the fallback
                    // (cores + 17 + clock), 5 and 6 add a flat 25 to cores + clock, and any
                    // unlisted family scores 0.
                    switch (CPUInfo.getCpuFamily()) {
                        case 0:
                            cpuPoint = getFallbackCpuScore();
                            break;
                        case 1:
                        case 4:
                            // Family 4 always gets the chip score. Family 1 gets it only when bit
                            // 0 of the CPU features is set; otherwise it gets just cores + clock.
                            if (CPUInfo.getCpuFamily() == 4) {
                                cpuPoint = getCpuChipScore() + getCoreCountScore() + getClockScore();
                                break;
                            }
                            if ((CPUInfo.getCpuFeatures() & 1) != 0) {
                                cpuPoint = getCpuChipScore() + getCoreCountScore() + getClockScore();
                                break;
                            }
                            cpuPoint = getCoreCountScore() + getClockScore();
                            break;
                        case 2:
                        case 3:
                            cpuPoint = getFallbackCpuScore();
                            break;
                        case 5:
                        case 6:
                            cpuPoint = getCoreCountScore() + 25 + getClockScore();
                            break;
                        default:
                            cpuPoint = 0;
                            break;
                    }
                    logInfo("cpu point ->" + cpuPoint);
                    int memPoint = 0;
                    long mem = MemoryInfo.getTotalMemory();
                    // Thresholds are in bytes and inclusive. Unknown memory (zero or negative)
                    // scores 0, and anything above 2 GiB scores 60.
                    if (mem <= 0) {
                        memPoint = 0;
                    } else if (mem <= 512L * 1024 * 1024) {
                        //512M
                        memPoint = 30;
                    } else if (mem <= 1024L * 1024 * 1024) {
                        //1G
                        memPoint = 40;
                    } else if (mem <= 1536L * 1024 * 1024) {
                        //1.5g
                        memPoint = 45;
                    } else if (mem <= 2048L * 1024 * 1024) {
                        //2g
                        memPoint = 50;
                    } else {
                        memPoint = 60;
                    }
                    logInfo("mem point ->" + memPoint);
                    // Taking the maximum lets strong memory lift a weak CPU and the reverse. For
                    // example, family 4 with chip score 45, 8 cores (20) and clock 2400000 (18)
                    // gives a CPU score of 83; with 3 GiB of memory (60) the score stays 83, which
                    // is level 9.
                    cachedScore = Math.max(memPoint, cpuPoint);
                    computed = true;
                    logInfo("point ->" + cachedScore);
                }
            }
        }
        return cachedScore;
    }

    public static int getLevel() {
        // The level is score / 10 + 1, capped at 10, so 57 gives level 6 and anything from 90 up
        // gives 10.
        int score = computeScore();
        // 等级 1为最低水位 10为最高水位

        if (score < 10) { // 0~9
            return 1;
        } else if (score < 20) { //10~19
            return 2;
        } else if (score < 30) { //20~29
            return 3;
        } else if (score < 40) { // 30~39
            return 4;
        } else if (score < 50) { // 40~49
            return 5;
        } else if (score < 60) { // 50~59
            return 6;
        } else if (score < 70) { //60~69
            return 7;
        } else if (score < 80) { //70~79
            return 8;
        } else if (score < 90) { //80~89
            return 9;
        } else {
            return 10;
        }


    }

    private static int getFallbackCpuScore() {
        int cpuPoint = 0;
        cpuPoint += getCoreCountScore();
        cpuPoint += 17;
        cpuPoint += getClockScore();
        return cpuPoint;
    }


    /**
     * The CPU part is looked up in a fixed table, then overridden from a second table when the
     * implementer is 0x51. A part that matches neither keeps 0 and then becomes 37 for family 4 or
     * 17 otherwise.
     */
    private static int getCpuChipScore() {
        int score;
        int part = CPUInfo.getCpuPart();
        int implementer = CPUInfo.getCpuImplementer();
        int family = CPUInfo.getCpuFamily();
        switch (part) {
            case 0x0C05:
                score = 11;
                break;
            case 0x0C07:
            case 0x0C08:
                score = 15;
                break;
            case 0x0C09:
                score = 17;
                break;
            case 0x0C0C:
                score = 19;
                break;
            case 0x0C0E:
                score = 25;
                break;
            case 0x0C0F:
                score = 25;
                break;
            case 0x0D03:
                score = 16;
                break;
            case 0x0D07:
                score = 37;
                break;
            case 0x0D08:
                score = 45;
                break;
            case 0x0D09:
                score = 54;
                break;
            default:
                score = 0;
                break;
        }
        //针对dragon 单独计分
        if (implementer == 0x51) {
            switch (part) {
                case 0x000F:
                    score = 10;
                    break;
                case 0x002D:
                    score = 16;
                    break;
                case 0x004D:
                    score = 19;
                    break;
                case 0x006F:
                    score = 24;
                    break;
                case 0x0205:
                    score = 48;
                    break;
            }
        }

        switch (score) {
            case 0:
                if (implementer == 0x51) {
                    score = 4 != family ? 17 : 37;

                } else {
                    score = 4 != family ? 17 : 37;
                }
                break;
        }

        return score;
    }

    /**
     * Only the part of the maximum frequency above 1500000 counts, at 2 points per 100000. For
     * example, 2000000 gives 500000 * 2 / 100000 = 10, while 1500000 or less gives 0.
     */
    private static int getClockScore() {
        //1.5G以下得分都一样
        long cpuClock = CPUInfo.getMaxFrequency() - 1500000;
        cpuClock = cpuClock >= 0 ? cpuClock : 0;
        return (int) ((cpuClock << 1) / 100000);

    }

    private static int getCoreCountScore() {
        //多核心限制最高得分为4核心 core_point 20point  2核 core_point 10point
        int core_point = 10;
        int coreCount = CPUInfo.getCoreCount();
        // Four or more cores score 20, two or three score 10, and fewer than two score 0.
        if (coreCount >= 4) {
            return 2 * core_point;
        } else if (coreCount >= 2) {
            //双核心
            return core_point;
        } else {
            //单核
            return 0;
        }

    }


    private static void logInfo(String msg) {
        Trace.info(TAG, msg);
    }
}
