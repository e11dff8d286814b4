/** Stand-in for the maker's old tunnel compression: gzip over java.util.zip. */
package com.dianping.nvnetwork.tnold.zip.gzip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    private GzipUtils() {}

    public static byte[] compress(byte[] data) throws GzipException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new GzipException(e);
        }
        return out.toByteArray();
    }
}
