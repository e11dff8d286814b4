package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Stand-in for the maker's retrofit (shrinker name): an application/x-www-form-urlencoded body, built by {@link b_2}. */
public final class q extends RequestBody {
    private final byte[] content;
    /** The field names and their values, in order. */
    public final java.util.List<String> a;
    public final java.util.List<String> b;

    q(String encoded, java.util.List<String> names, java.util.List<String> values) {
        this.content = encoded.getBytes(StandardCharsets.UTF_8);
        this.a = names;
        this.b = values;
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
        private final java.util.List<String> names = new java.util.ArrayList<>();
        private final java.util.List<String> values = new java.util.ArrayList<>();

        public b_2 a(String name, String value) {
            names.add(name);
            values.add(value == null ? "" : value);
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
            return new q(form.toString(), names, values);
        }
    }
}
