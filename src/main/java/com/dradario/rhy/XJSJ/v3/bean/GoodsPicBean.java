/*
 * Describes one goods picture, which may come from a local File, a URL string or an in-memory
 * bitmap, together with an id, a file name and a summary. The bitmap is stored as PNG bytes,
 * which, unlike an Android Bitmap, serialize along with the other fields.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;

public class GoodsPicBean implements Serializable {

    private String goodsPicId;
    private String goodsFileName;
    private File goodsFile;
    private String goodsPicUlr;
    private String summary;
    private byte[] goodsFileBitmap;  // PNG 编码后的图片字节

    public byte[] getGoodsFileBitmap() {
        return goodsFileBitmap;
    }

    /**
     * PNG encoding is lossless, so the quality argument 100 has no effect. A null bitmap throws
     * NullPointerException. The getter returns the encoded bytes, not a Bitmap, so callers must
     * decode them again.
     */
    public void setGoodsFileBitmap(Bitmap goodsFileBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        goodsFileBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        this.goodsFileBitmap = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
        }
    }

    public String getGoodsPicId() {
        return goodsPicId;
    }

    public void setGoodsPicId(String goodsPicId) {
        this.goodsPicId = goodsPicId;
    }

    public String getGoodsFileName() {
        return goodsFileName;
    }

    public void setGoodsFileName(String goodsFileName) {
        this.goodsFileName = goodsFileName;
    }

    public File getGoodsFile() {
        return goodsFile;
    }

    public void setGoodsFile(File goodsFile) {
        this.goodsFile = goodsFile;
    }

    public String getGoodsPicUlr() {
        return goodsPicUlr;
    }

    public void setGoodsPicUlr(String goodsPicUlr) {
        this.goodsPicUlr = goodsPicUlr;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
