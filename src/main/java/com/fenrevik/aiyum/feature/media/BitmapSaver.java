/*
 * Compresses a Bitmap to a JPEG file at quality 95 after creating the parent directories, and
 * reports success as a boolean; every call with a non-null bitmap recycles it in the finally
 * block, so callers must not reuse it.
 */
package com.fenrevik.aiyum.feature.media;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap → JPEG 落盘。
 */
public final class BitmapSaver {

    /**
     * 把 bitmap 压成 JPEG(q=95) 写到给定路径。成功返回 true。
     */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // A path with no parent makes getParentFile return null; the resulting exception is
            // caught and the method returns false.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception ignored) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            // 无论成败都回收 bitmap
            bitmap.recycle();
        }
    }
}
