/*
 * Compresses a string's UTF-8 bytes with GZIP into a byte array. It returns null for null or empty
 * input and on an I/O error.
 */
package com.meituan.android.common.metricx.utils;

import android.text.TextUtils;

import com.sankuai.common.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static byte[] compress(final String bytes) {
        if (TextUtils.isEmpty(bytes)) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(bytes.getBytes("UTF-8"));
            gzip.flush();
            // gzip.close() must run before toByteArray so the GZIP trailer is written. Closing a
            // ByteArrayOutputStream has no effect, so the quiet closes in finally only matter when
            // an exception occurred.
            out.close();
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(gzip);
        }
    }
}
