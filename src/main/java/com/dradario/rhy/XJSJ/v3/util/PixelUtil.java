/*
 * Converts dp to px and reads screen width and density from DisplayMetrics.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 像素工具类：dp 与 px 换算、屏幕宽度、屏幕密度
 */
public class PixelUtil {

    /**
     * dp 转 px（按系统屏幕密度），四舍五入
     */
    public static int dp2px(float dp) {
        // Uses the system Resources rather than a Context, so it works without an Activity.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10.3 dp at density 2.0 gives 20.6 +
        // 0.5, which truncates to 21.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 同 dp2px
     */
    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWindowWid(Context context) {
        // Width in the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕密度，如 2.0、3.0
     */
    public static float getMyScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
