/*
 * Scales a bitmap, or one decoded from a stream, to fit a box while keeping its aspect ratio,
 * fitting the height first.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 图片缩放工具类
 */
public class BitmapUtil {

    /**
     * 以高度为准等比缩放到 height，缩放后宽度超过 width 时改为以宽度为准
     */
    public static Bitmap scaleReferToHeight(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Fit the height, then shrink to the width if needed: 800x200 into 300x100 first scales by
        // 0.5 to 400 wide, which is too wide, so 0.375 gives 300x75. Sizes never drop below 1, and
        // invalid input returns the bitmap unchanged.
        float scale = height / (float) bitmap.getHeight();
        if (bitmap.getWidth() * scale > width) {
            scale = width / (float) bitmap.getWidth();
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 从流中解码图片后按 scaleReferToHeight(Bitmap, int, int) 缩放，解码失败返回 null
     */
    public static Bitmap scaleReferToHeight(InputStream stream, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null) {
            return null;
        }
        return scaleReferToHeight(bitmap, width, height);
    }
}
