package com.sankuai.meituan.kernel.net.utils;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.concurrent.Executors;

/** Stand-in for the maker's network kernel: its shared background executor, and the business code and CAT fields of a reply. */
public final class NetThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "net-kernel");
        thread.setDaemon(true);
        return thread;
    });

    private NetThreadPool() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** Network failure raised by the kernel itself (error code -701 in NetErrorMapper). */
    public static class NetExceptionSource extends java.io.IOException {
        public NetExceptionSource(String message) {
            super(message);
        }
    }

    /** Network failure tagged by the kernel (error code -702 in NetErrorMapper). */
    public static class NetExceptionTag extends java.io.IOException {
        public NetExceptionTag(String message) {
            super(message);
        }
    }

    /** The "code" of a JSON reply body (gunzipped first when so encoded); 200 when the body carries none. */
    public static int parseBusinessCode(byte[] body, Charset charset, String contentEncoding) {
        try {
            byte[] bytes = body;
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            }
            JSONObject json = new JSONObject(new String(bytes, charset));
            return json.has("code") ? json.getInt("code") : 200;
        } catch (Exception e) {
            return 200;
        }
    }

    /** The CAT report fields of one reply: its tunnel, HTTP status and business code. */
    public static Map<String, String> buildCatMap(String tunnel, int statusCode, String businessCode) {
        Map<String, String> map = new HashMap<>();
        map.put("tunnel", tunnel);
        map.put("status_code", String.valueOf(statusCode));
        map.put("business_code", businessCode);
        return map;
    }
}
