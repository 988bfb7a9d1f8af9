// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// its trace log, here written to android.util.Log (and appended to the trace file when one is set).
package com.netease.nrtc.base;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

public final class Trace {

    public enum Level {
        kTraceError(2), kTraceWarning(3), kTraceInfo(4), kTraceDebug(5), kTraceVerbose(6);

        public final int level;

        Level(int level) {
            this.level = level;
        }
    }

    private static int filter = Level.kTraceInfo.level;
    private static String traceFile;

    public static void init() {
    }

    public static void release() {
        traceFile = null;
    }

    public static void setTraceFilter(int level) {
        filter = level;
    }

    public static void setTraceFile(String path, boolean append) {
        traceFile = path;
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        write(Level.kTraceError, tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        write(Level.kTraceInfo, tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        write(Level.kTraceDebug, tag, msg);
    }

    private static synchronized void write(Level level, String tag, String msg) {
        if (traceFile == null || level.level > filter) {
            return;
        }
        try (FileWriter writer = new FileWriter(traceFile, true)) {
            writer.write(tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
