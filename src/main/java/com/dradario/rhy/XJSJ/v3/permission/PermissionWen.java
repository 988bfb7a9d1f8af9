/*
 * Settles a set of runtime permissions, then calls the activity's matching callback.
 * needPermission either succeeds at once or asks the system for what is missing, and the system's
 * answer reaches onRequestPermissionsResult, which picks success or failure. Both paths look up
 * the annotated no-argument method by request code and call it by reflection. Nothing is stored
 * between the two calls, so the request code is the only link between a request and its result.
 */
package com.dradario.rhy.XJSJ.v3.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dradario.rhy.XJSJ.v3.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查并申请权限，结果交给页面里用 @PermissionSuccess / @PermissionFail 标注的方法。
 * 页面需在 onRequestPermissionsResult 中调用 PermissionWen.onRequestPermissionsResult。
 */
public class PermissionWen {

    private static final String TAG = "PermissionWen";

    /**
     * 申请权限：都已授予（或系统低于6.0）时直接调用 requestCode 对应的 @PermissionSuccess 方法，
     * 否则向系统申请未授予的权限
     */
    public static void needPermission(Activity activity, int requestCode, String... permissions) {
        // Before Android 6.0 permissions are granted at install time, so there is nothing to
        // request and the success method runs directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doExecuteSuccess(activity, requestCode);
            return;
        }
        // Only permissions not yet held are requested. A null array, or one whose permissions are
        // all held, gives an empty list and success without any system dialog.
        List<String> deniedPermissions = findDeniedPermissions(activity, permissions);
        if (deniedPermissions.isEmpty()) {
            doExecuteSuccess(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    /**
     * 系统回调权限申请结果：全部授予调用 @PermissionSuccess 方法，否则调用 @PermissionFail 方法
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Null or empty results, which the system can send when a request is interrupted, count as
        // refused. Otherwise a single denial among several sends the whole request to the fail
        // method.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            doExecuteSuccess(activity, requestCode);
        } else {
            doExecuteFail(activity, requestCode);
        }
    }

    private static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<String>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void doExecuteSuccess(Object activity, int requestCode) {
        executeMethod(activity, findMethodWithRequestCode(activity.getClass(), PermissionSuccess.class, requestCode));
    }

    private static void doExecuteFail(Object activity, int requestCode) {
        executeMethod(activity, findMethodWithRequestCode(activity.getClass(), PermissionFail.class, requestCode));
    }

    /**
     * 在该类及其父类中找带有指定注解且 requestCode 相同的方法（可以是 private）
     */
    private static <A extends Annotation> Method findMethodWithRequestCode(Class<?> clazz, Class<A> annotation,
                                                                         int requestCode) {
        // Searches the runtime class first, then its superclasses up to Object, so a base
        // activity's callbacks are found and a subclass match wins over a base-class one.
        // getDeclaredMethods includes private methods but has no fixed order, so two methods with
        // one code in one class give no sure pick.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                A a = method.getAnnotation(annotation);
                if (a == null) {
                    continue;
                }
                int code = a instanceof PermissionSuccess
                        ? ((PermissionSuccess) a).requestCode()
                        : ((PermissionFail) a).requestCode();
                if (code == requestCode) {
                    return method;
                }
            }
        }
        // No match gives null, which executeMethod ignores, so a missing callback is skipped
        // silently.
        return null;
    }

    private static void executeMethod(Object activity, Method method) {
        if (method == null) {
            return;
        }
        try {
            // setAccessible lets private callbacks run. invoke passes no arguments, so a callback
            // with parameters throws an uncaught IllegalArgumentException.
            method.setAccessible(true);
            method.invoke(activity);
        } catch (InvocationTargetException e) {
            // 被调用的方法自己抛出的异常照常抛出
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            // Checked exceptions cannot be rethrown from here, so they are only logged.
            LogUtil.e(TAG, "权限回调方法出错:" + method.getName() + " " + cause);
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, "无法调用权限回调方法:" + method.getName());
        }
    }
}
