/*
 * Reads screen size and density from the given Context's DisplayMetrics.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

    /**
     * 屏幕宽高（px），[0] 为宽，[1] 为高
     */
    public static int[] getSceen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dp) {
        // Unlike PixelUtil.dp2px, this uses the Context's density; 10 dp at 3.0 gives 30.5, which
        // truncates to 30.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
