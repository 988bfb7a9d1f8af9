/*
 * Shows short toasts through one static Toast, cancelling the previous one first so only the
 * latest text stays on screen.
 */
package com.dradario.rhy.XJSJ.v4.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：连续提示时复用同一个 Toast，只显示最新的文字
 */
public class CustomToast {

    private static Toast mToast;

    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context is used when it is available, so the static toast does not keep
        // an Activity.
        mToast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
