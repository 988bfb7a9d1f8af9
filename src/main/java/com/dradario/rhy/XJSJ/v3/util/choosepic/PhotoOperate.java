/*
 * Shrinks a picked image so its longest side is at most MAX_SIZE, saves it as a JPEG in the cache
 * directory and returns the file. scal calls decode twice: first to read the size only, which sets
 * a power-of-two sample rate, then to decode the sampled bitmap, which it scales down further if
 * it is still too large.
 */
package com.dradario.rhy.XJSJ.v3.util.choosepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选中图片的压缩处理：按最长边缩小到 MAX_SIZE 以内，JPEG 压缩后写入缓存目录，返回文件供上传
 */
public class PhotoOperate {

    // 压缩后图片最长边（像素）
    private static final int MAX_SIZE = 1280;
    // JPEG 压缩质量
    private static final int QUALITY = 80;

    private Context mContext;

    /**
     * 页面在字段初始化时就创建本对象，此时 Context 还不能用，所以只保存引用，用到时再取
     */
    public PhotoOperate(Context context) {
        this.mContext = context;
    }

    /**
     * 缩放并压缩图片
     *
     * @param uri 图片地址，file:// 或 content://
     * @return 压缩后的图片文件
     */
    public File scal(Uri uri) throws IOException {
        // 先只读尺寸，算出采样率，避免大图整张读进内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight; non-positive values mean no image could be read.
        decode(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("不是图片: " + uri);
        }
        int sample = 1;
        // Doubles the sample rate while one more halving would still leave the longest side at
        // least MAX_SIZE; for a 4000x3000 image, 4000/2 = 2000 passes and 4000/4 = 1000 stops, so
        // sample is 2.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            throw new IOException("图片读取失败: " + uri);
        }
        // 采样后仍超过最长边时再按比例缩小
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max > MAX_SIZE) {
            // A sampled longest side of 2000 gives scale 0.64, so about 2000x1500 becomes
            // 1280x960.
            float scale = (float) MAX_SIZE / max;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap may hand back the same bitmap, which must not be recycled here.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = mContext.getExternalCacheDir();
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        File outFile = new File(dir, "scal_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        return outFile;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A missing scheme is treated as a plain file path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法打开: " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
