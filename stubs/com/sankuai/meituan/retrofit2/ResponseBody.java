package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stand-in for the maker's retrofit: a response body read once from a stream. */
public abstract class ResponseBody implements Closeable {
    public abstract String contentType();

    public abstract long contentLength();

    public abstract InputStream source();

    public final byte[] bytes() throws IOException {
        InputStream in = source();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            close();
        }
    }

    public final String string() throws IOException {
        return new String(bytes(), charset());
    }

    private Charset charset() {
        String type = contentType();
        if (type != null) {
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    @Override
    public void close() {
        InputStream in = source();
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Fields for building a {@link StreamResponseBody}. */
    public static final class Builder {
        public String contentType;
        public long contentLength = -1;
        public InputStream source;

        public Builder() {
        }

        public Builder(ResponseBody body) {
            if (body != null) {
                this.contentType = body.contentType();
                this.contentLength = body.contentLength();
                this.source = body.source();
            }
        }

        public ResponseBody build() {
            return new StreamResponseBody(this);
        }
    }
}
