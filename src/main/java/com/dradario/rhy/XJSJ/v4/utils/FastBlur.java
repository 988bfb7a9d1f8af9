/*
 * Blurs a bitmap with a separable box filter. doBlur reads all pixels into an array, blurPass
 * averages each row into a temporary array, then averages each column of that back into the first
 * array, and the result is written back to the bitmap. Each pass keeps running channel sums over a
 * sliding window, so the work per pixel does not grow with the radius.
 */
package com.dradario.rhy.XJSJ.v4.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：对像素做水平、竖直两次盒式平均
 */
public class FastBlur {

    /**
     * @param sentBitmap       原图
     * @param radius           模糊半径（像素），小于1时原样返回
     * @param canReuseInBitmap 为 true 时直接在原图上修改，否则先复制一份
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null || radius < 1) {
            return sentBitmap;
        }
        Bitmap bitmap;
        // An immutable source is never changed in place, even when reuse is asked for, because
        // setPixels needs a mutable bitmap.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // A bitmap whose config is null is copied as ARGB_8888.
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        // Each array holds w * h ints, and two are held at once, so memory grows with the image
        // area.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, true);
        // The column pass reads the row-blurred temp array and writes back into pixels, which then
        // holds the final result.
        blurPass(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一次方向上的盒式平均：每个像素取其前后 radius 个像素（边缘处取得到的部分）的各通道平均值
     */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // The sums are long and are reset for each line. count tracks how many pixels are in
            // the window, which is fewer near the edges.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // 先放入窗口 [0, radius]
            for (int i = 0; i <= radius && i < length; i++) {
                int p = in[index(line, i, w, horizontal)];
                a += (p >>> 24) & 0xff;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Each channel average is at most 255, so shifting it back into place cannot spill
                // into the next channel. With radius 1, pixel 0 averages pixels 0 and 1, and pixel
                // 1 averages pixels 0 to 2.
                out[index(line, i, w, horizontal)] = (int) (((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count));
                // After pixel i is written the window moves on to i+1: pixel i+radius+1 enters and
                // pixel i-radius leaves.
                int add = i + radius + 1;
                if (add < length) {
                    int p = in[index(line, add, w, horizontal)];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int remove = i - radius;
                if (remove >= 0) {
                    int p = in[index(line, remove, w, horizontal)];
                    a -= (p >>> 24) & 0xff;
                    r -= (p >> 16) & 0xff;
                    g -= (p >> 8) & 0xff;
                    b -= p & 0xff;
                    count--;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row-major index. Horizontal walks along a row and vertical walks down a column, so one
        // helper serves both passes.
        return horizontal ? line * w + i : i * w + line;
    }
}
