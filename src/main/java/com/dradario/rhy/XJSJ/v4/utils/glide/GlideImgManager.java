/*
 * Loads network images into ImageViews with Glide, showing a placeholder while loading and an
 * error image on failure. In the variant with a tag, tag 0 goes through GlideCircleTransform,
 * which crops the loaded bitmap to its centred square and draws it as a circle. Any other tag
 * falls back to the plain loader.
 */
package com.dradario.rhy.XJSJ.v4.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 用 Glide 加载网络图片
 */
public class GlideImgManager {

    /**
     * 加载图片，加载中显示 emptyImg，失败或地址为空时显示 erroImg
     */
    public static void glideLoader(Context context, String url, int erroImg, int emptyImg, ImageView iv) {
        // A null or empty url skips Glide entirely and shows the error image at once.
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(erroImg);
            return;
        }
        Glide.with(context).load(url).placeholder(emptyImg).error(erroImg).into(iv);
    }

    /**
     * 加载图片，tag 为 0 时裁成圆形（头像），其余同 glideLoader(Context, String, int, int, ImageView)
     */
    public static void glideLoader(Context context, String url, int erroImg, int emptyImg, ImageView iv, int tag) {
        // Every tag other than 0 is loaded without cropping.
        if (tag != 0) {
            glideLoader(context, url, erroImg, emptyImg, iv);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(erroImg);
            return;
        }
        Glide.with(context).load(url).placeholder(emptyImg).error(erroImg)
                .transform(new GlideCircleTransform(context)).into(iv);
    }

    /**
     * 把图片居中裁成圆形
     */
    private static class GlideCircleTransform extends BitmapTransformation {

        GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            // The square is centred in the image: a 200x100 image gives size 100, x 50 and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // A pooled bitmap of this size is reused when one is free; otherwise a new one is
            // allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The CLAMP shader paints the squared image, and the circle of radius size/2 at its
            // centre keeps only the disc inside it.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys. All instances share one id, which matches
            // because they all apply the same transform.
            return getClass().getName();
        }
    }
}
