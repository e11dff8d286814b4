/*
 * Signs an outgoing request: it collects the method, URL, user agent, content encoding, content
 * type and body bytes, then adds every header returned by `MTGuard.requestSignatureForBabelV4`.
 */
package com.meituan.msi.mapi;

import android.os.Build;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.MApiInterceptedRequest;
import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public final class MapiSignInterceptor implements MApiInterceptedRequest.RequestInterceptor {
    @Override
    public Request intercept(Request req) {
        // This default user agent is kept only when `req.headers()` is null. Otherwise the value
        // comes from the request's "User-Agent" header.
        String ua = "MApi 1.0 (" + "com.dianping.v1 9.1.6 null null; "
                + "Android " + Build.VERSION.RELEASE + ")";
        String enc = null;
        String type = null;
        if (req.headers() != null) {
            ua = req.headers().get("User-Agent");
            enc = req.headers().get("Content-Encoding");
            type = req.headers().get("Content-Type");
        }
        if (TextUtils.isEmpty(enc)) {
            enc = "";
        }
        if (TextUtils.isEmpty(type)) {
            type = "text/html";
        }
        byte[] body = null;
        InputStream inputStream = req.input();
        if (inputStream == null) {
            // With no input stream, the signature is computed over a zero-filled 10-byte array.
            body = new byte[10];
        } else {
            try {
                // Marking before the read and resetting after it returns the stream to its start,
                // so the body can still be sent.
                if (inputStream.markSupported()) {
                    inputStream.mark(Integer.MAX_VALUE);
                }
                int count = inputStream.available();
                // The buffer is presized to `available()` if that is positive, else to 4 KB, and
                // grows as needed. A read error leaves `body` null.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(count > 0 ? count : 1024 * 4);
                byte[] buf = new byte[1024 * 4];
                int len = -1;
                while ((len = inputStream.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                if (inputStream.markSupported()) {
                    inputStream.reset();
                }
                body = bos.toByteArray();
            } catch (Exception e) {
            }
        }
        // If signing throws, no headers are added and the request is returned unchanged.
        try {
            Map<String, String> headers = MTGuard.requestSignatureForBabelV4(req.method(),
                    req.url(), ua, enc, type, body);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                req.addHeaders(entry.getKey(), entry.getValue());
            }
        } catch (Throwable t) {
            t.toString();
        }
        return req;
    }
}
