package com.sankuai.meituan.retrofit2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the maker's retrofit (shrinker name): request body factories. */
public final class m0 {
    private m0() {
    }

    /** A body over the given bytes. */
    public static RequestBody c(byte[] content, String contentType) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new l0(contentType, content, 0, content.length);
    }

    /** A body that streams the file. */
    public static RequestBody b(final File file, final String contentType) {
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
        };
    }

    /** A body over the string, UTF-8 encoded. */
    public static RequestBody d(String content, String contentType) {
        return c(content.getBytes(java.nio.charset.StandardCharsets.UTF_8), contentType);
    }
}
