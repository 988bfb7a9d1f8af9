/*
 * Encodes text with ZXing's QRCodeWriter into a BitMatrix and then copies that matrix pixel by
 * pixel into an ARGB bitmap.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类
 */
public class QRCodeUtil {

    /**
     * 把 content 生成 width x height 的黑白二维码图片
     */
    public static Bitmap makeQRImage(String content, int width, int height) throws WriterException {
        // Empty or null content returns null instead of encoding. WriterException from the encoder
        // passes on to the caller.
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text, such as Chinese, encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H is the highest error correction, so the code stays readable when partly covered
        // or damaged, at the cost of a denser grid.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Uses a quiet zone one module wide instead of the encoder's wider default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // Sizes are read back from the matrix so the pixel array always matches what the encoder
        // produced.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: with w = 200, the module at x 3 and y 2 lands at 403. Set
                // modules become opaque black and the rest opaque white.
                pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Stride w matches the row-major layout used when filling the array.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
