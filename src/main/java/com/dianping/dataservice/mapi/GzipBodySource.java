/*
 * Request body that gzips a string each time it is opened. The UTF-8 bytes are compressed fully in
 * memory and returned as a new in-memory stream, so the body can be opened any number of times.
 */
package com.dianping.dataservice.mapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 以 gzip 压缩字符串内容的请求体
 */
public final class GzipBodySource extends com.dianping.util.BodySource {
    public String body;

    public GzipBodySource(String body) {
        this.body = body;
    }

    @Override
    public final InputStream openStream() throws IOException {
        // A null body throws NullPointerException here.
        byte[] origin = body.getBytes("UTF-8");

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
        gzipOutput.write(origin);
        // finish writes the gzip trailer into the buffer, so the bytes read below form a complete
        // gzip stream.
        gzipOutput.finish();
        gzipOutput.close();

        final byte[] content = output.toByteArray();
        output.close();
        return new ByteArrayInputStream(content);
    }

}
