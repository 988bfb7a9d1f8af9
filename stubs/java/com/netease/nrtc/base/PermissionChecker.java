// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the checks of the permissions it needs.
package com.netease.nrtc.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PermissionChecker {

    private static final String[] REQUIRED = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    private static boolean has(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static List<String> getMissingPermissions(Context context) {
        List<String> missing = new ArrayList<String>();
        for (String permission : REQUIRED) {
            if (!has(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return has(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasBluetoothPermission(Context context) {
        return has(context, Manifest.permission.BLUETOOTH);
    }

    public static boolean canWriteExternalStorage(Context context) {
        return has(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean canHoldWakeLocks(Context context) {
        return has(context, Manifest.permission.WAKE_LOCK);
    }
}
