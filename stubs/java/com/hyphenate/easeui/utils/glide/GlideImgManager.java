// Stand-in for the Hyphenate EaseUI helper com.hyphenate.easeui.utils.glide.GlideImgManager: loads a picture
// with Glide 3, a placeholder meanwhile and an error picture on failure; tag 0 crops it to a circle.
package com.hyphenate.easeui.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideImgManager {

    public static void glideLoader(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public static void glideLoader(Context context, String url, int placeholderRes, int errorRes, ImageView imageView, int tag) {
        if (tag == 0) {
            Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes)
                    .transform(new CircleTransform(context)).into(imageView);
        } else {
            glideLoader(context, url, placeholderRes, errorRes, imageView);
        }
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap square = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                    (toTransform.getHeight() - size) / 2, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            return "GlideImgManager.CircleTransform";
        }
    }
}
