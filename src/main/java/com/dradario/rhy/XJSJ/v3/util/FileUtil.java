/*
 * Builds the app's folder layout under external storage and copies image content into files there.
 * The SDPATH, TOTAl and SAVE_PATH constants fix where files live. getOrCreateFile turns a bare
 * name or an absolute path into an existing File. Uri2file builds on getOrCreateFile to copy a
 * Uri's bytes into that File, either as a plain file or through the ContentResolver.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类：应用在SD卡上的目录、创建文件、把图片Uri复制成文件
 */
public class FileUtil {

    /**
     * 应用在SD卡上的根目录（以 / 结尾）
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XJSJ/";

    /**
     * 图片缓存目录，MyApplication 初始化 ImageLoader 时创建
     */
    public static final String TOTAl = SDPATH + "cache/images/";

    /**
     * 保存到手机的图片所在目录
     */
    private static final String SAVE_PATH = SDPATH + "save/";

    /**
     * SD卡是否可用
     */
    public static boolean isSDcardExist() {
        // True only for MEDIA_MOUNTED, meaning read-write, so storage that is mounted read-only or
        // removed reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 得到文件，不存在时创建。只给文件名时放在 SDPATH 下，给的是绝对路径时按原路径
     */
    public static File getOrCreateFile(String fileName) {
        // An empty or null name becomes "file" followed by the current milliseconds, so callers
        // always get a distinct name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "file" + System.currentTimeMillis();
        }
        // A leading "/" marks an absolute path that is used as is; otherwise "img/a.jpg" becomes
        // SDPATH + "img/a.jpg".
        File file = fileName.startsWith("/") ? new File(fileName) : new File(SDPATH + fileName);
        File parent = file.getParentFile();
        // Missing parent folders are created first, because createNewFile cannot create
        // directories; the mkdirs result is not checked.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is returned untouched. On an IOException the error is only logged and
        // the same File object is still returned.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.e("FileUtil", "创建文件失败:" + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * 保存图片的目录（以 / 结尾），不存在时创建
     */
    public static String getSaveFilesRootPath() {
        // The folder is created on demand, and the constant path is returned whether or not mkdirs
        // succeeded.
        File dir = new File(SAVE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return SAVE_PATH;
    }

    /**
     * 把 uri 指向的内容复制到 SDPATH 下名为 fileName 的文件，失败时返回 null
     */
    public static File Uri2file(Context context, Uri uri, String fileName) {
        // Null context or uri returns null before any file is touched.
        if (context == null || uri == null) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        // The target file is created before anything is read. fileName follows getOrCreateFile's
        // rule, so an absolute path works as well as a bare name.
        File file = getOrCreateFile(fileName);
        try {
            // A "file" Uri is read straight from its path. Other schemes, such as content, go
            // through the ContentResolver.
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            // A null stream counts as a failure, and no bytes are written.
            if (in == null) {
                return null;
            }
            // FileOutputStream truncates the file, so copying onto an existing name replaces its
            // old contents.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the len
            // bytes actually read each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file;
        } catch (Exception e) {
            LogUtil.e("FileUtil", "复制图片失败:" + uri);
            return null;
        } finally {
            // Both streams are closed on every path, including early returns. A close error is
            // only printed and does not change the result.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
