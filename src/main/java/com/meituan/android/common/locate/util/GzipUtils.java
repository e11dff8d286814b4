/*
 * Compresses a byte array to GZIP format in memory, logging sizes, and yields null when
 * compression fails.
 */
package com.meituan.android.common.locate.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    public static final int defaultValue = 0;

    public static byte[] gzip(byte[] data) {
        byte[] resultByte = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data);
            // Closing the GZIP stream writes the remaining data and trailer; reading bos before
            // this would give truncated output.
            gos.close();
            resultByte = bos.toByteArray();
            bos.close();
            LogUtils.log("i" + " execute gz result: " + resultByte.length + ", original size: " + data.length);
        } catch (Exception e) {
            // A null input fails at write and ends here, so the caller gets null.
            LogUtils.log("i" + " execute gz Exception: " + e.toString());
        }
        return resultByte;
    }
}
