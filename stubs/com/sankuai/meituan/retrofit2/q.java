package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Stand-in for the maker's retrofit (shrinker name): an application/x-www-form-urlencoded body, built by {@link b_2}. */
public final class q extends RequestBody {
    private final byte[] content;

    q(String encoded) {
        this.content = encoded.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }

    /** Builder: a(name, value) adds a field, b() builds. */
    public static final class b_2 {
        private final StringBuilder form = new StringBuilder();

        public b_2 a(String name, String value) {
            try {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
            return this;
        }

        public q b() {
            return new q(form.toString());
        }
    }
}
