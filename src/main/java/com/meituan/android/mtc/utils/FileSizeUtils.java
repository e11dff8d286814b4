/*
 * Measures the byte size of a path through the a type and formats byte counts as text. getPathSize
 * chooses between a single-file read and a recursive walk of children listed by i().
 * getSingleFileSize takes each size from its input stream's available count. formatSize renders B,
 * KB, MB or GB with up to two decimals.
 */
package com.meituan.android.mtc.utils;

import com.meituan.android.mtc.log.MTCLogUtils;
import com.meituan.dio.easy.a;

import java.io.InputStream;

public final class FileSizeUtils {
    public static String formatSize(long j) {
        // Each unit divides by a power of 1024 and rounds to two decimals. For example, 1536 gives
        // round(150.0)/100 = 1.5KB and 1024 gives 1.0KB. Negative input falls into the plain bytes
        // branch.
        if (j == 0) {
            return "0B";
        }
        if (j < 1024) {
            return j + "B";
        }
        if (j < 1048576L) {
            return Math.round(j * 100.0d / 1024.0d) / 100.0d + "KB";
        } else if (j < 1073741824L) {
            return Math.round(j * 100.0d / 1048576.0d) / 100.0d + "MB";
        } else {
            return Math.round(j * 100.0d / 1.073741824E9d) / 100.0d + "GB";
        }
    }

    public static long getDirSize(a file) throws Exception {
        long size = 0;
        // Recurses only when a child satisfies g() but not f(). Every other child is counted
        // through getSingleFileSize, and any exception propagates to the caller.
        for (a child : file.i()) {
            if (child.g()) {
                if (child.f()) {
                    size += getSingleFileSize(child);
                } else {
                    size += getDirSize(child);
                }
            } else {
                size += getSingleFileSize(child);
            }
        }
        return size;
    }

    public static double getPathSize(String str) {
        a file = new a(str);
        try {
            if (file.g()) {
                if (file.f()) {
                    return (double) getSingleFileSize(file);
                }
                return (double) getDirSize(file);
            }
            return (double) getSingleFileSize(file);
        } catch (Exception e) {
            MTCLogUtils.warn("MTCFileSizeUtils", "获取文件大小失败，文件不存在!");
            return 0.0d;
        }
    }

    public static long getSingleFileSize(a file) throws Exception {
        // When j() is false the size is 0 and no stream is opened.
        if (!file.j()) {
            return 0;
        }
        InputStream inputStream = null;
        int len;
        try {
            inputStream = file.d();
            // available() yields an int estimate of bytes readable without blocking, so the result
            // never exceeds Integer.MAX_VALUE.
            len = inputStream.available();
        } catch (Throwable e) {
            // Closes the stream before rethrowing so a failed read does not leave it open.
            if (inputStream != null) {
                inputStream.close();
            }
            throw e;
        }
        inputStream.close();
        return (long) len;
    }
}
