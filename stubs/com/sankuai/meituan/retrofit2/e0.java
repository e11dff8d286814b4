package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the maker's retrofit (shrinker name): a multipart/form-data body of parts {@link b_2}. */
public final class e0 extends RequestBody {
    private final String boundary = UUID.randomUUID().toString();
    private final List<b_2> parts;

    public e0(List<b_2> parts) {
        this.parts = new ArrayList<>(parts);
    }

    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (b_2 part : parts) {
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            StringBuilder head = new StringBuilder("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.fileName != null) {
                head.append("; filename=\"").append(part.fileName).append('"');
            }
            head.append("\r\n");
            String type = part.body.contentType();
            if (type != null && !type.isEmpty()) {
                head.append("Content-Type: ").append(type).append("\r\n");
            }
            long length = part.body.contentLength();
            if (length != -1) {
                head.append("Content-Length: ").append(length).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            part.body.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** One form part: field name, optional file name, body. */
    public static final class b_2 {
        public final String name;
        public final String fileName;
        public final RequestBody body;

        private b_2(String name, String fileName, RequestBody body) {
            this.name = name;
            this.fileName = fileName;
            this.body = body;
        }

        public static b_2 b(String name, String fileName, RequestBody body) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            return new b_2(name, fileName, body);
        }
    }
}
