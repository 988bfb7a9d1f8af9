/*
 * Carries one picture's path, database id and pixel size, and normalizes the path so that it
 * begins with the file URI prefix. Two instances are equal only when path, id, width and height
 * all match, and the hash code is built from the same four fields.
 */
package com.dradario.rhy.XJSJ.v3.util.choosepic;

import java.io.Serializable;

/**
 * 使用中间类传递图片信息，根据实际需求复写属性字段
 */
public class ImageInfo implements Serializable {

    // 图片uri前缀
    private static final String prefix = "file://";

    public String path;
    // 系统数据库中指定的唯一id
    public long photoId;
    public int  width;
    public int  height;

    public ImageInfo(String path) {
        this.path = pathAddPreFix(path);
    }

    public static String pathAddPreFix(String path) {
        return path.startsWith(prefix) ? path : prefix + path;
    }


    /**
     * 是否是本地图片
     */
    public static boolean isLocalFile(String path) {
        return path.startsWith(prefix);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageInfo imageInfo = (ImageInfo) o;

        if (photoId != imageInfo.photoId) return false;
        if (width != imageInfo.width) return false;
        if (height != imageInfo.height) return false;
        return !(path != null ? !path.equals(imageInfo.path) : imageInfo.path != null);

    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // Folds the 64-bit id into an int by XORing its high and low halves.
        result = 31 * result + (int) (photoId ^ (photoId >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

}
