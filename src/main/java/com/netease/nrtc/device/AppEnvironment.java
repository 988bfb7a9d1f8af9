/*
 * Static helpers read facts about the hosting app from its Context: whether it was built
 * debuggable, whether its package name starts with one of two fixed prefixes, and where log files
 * should go.
 */
package com.netease.nrtc.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.netease.nrtc.base.Checks;

import java.io.File;

/**
 * 应用环境
 */
public final class AppEnvironment {

    /**
     * 判断当前应用是否debug版
     *
     * @param context 上下文
     * @return debug 版本返回true
     */
    public static boolean isDebuggable(Context context) {
        Checks.checkNotNull(context);
        // Only the FLAG_DEBUGGABLE bit of the application flags is tested, so any other flags set
        // alongside it do not change the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 判断当前应用是否是以 com.netease 或 im.yixin 开头的内部包
     *
     * @param context 上下文
     * @return 当前应用为内部应用返回true
     */
    public static boolean isInternalPackage(Context context) {
        final String pkgName = context.getPackageName();
        return pkgName.startsWith("com.netease") || pkgName.startsWith("im.yixin");
    }

    /**
     * 获得日志目录
     *
     * @param context 上下文
     * @return 目录路径
     */
    public static String getLogDirectory(Context context) {
        File dir = context.getExternalFilesDir("log");
        // When external storage is unavailable (null) or the write permission is denied, the app's
        // private internal "log" directory is used instead, so a usable path is still returned.
        if (dir == null || PackageManager.PERMISSION_DENIED ==
                context.getPackageManager().checkPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())) {
            dir = context.getDir("log", Context.MODE_PRIVATE);
        }
        return dir.getAbsolutePath();
    }


}
