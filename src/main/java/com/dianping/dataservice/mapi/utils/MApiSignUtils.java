/*
 * Computes signature headers for an outgoing request and attaches them to it, and offers a body
 * source that can be re-read. signRequest collects the user agent, content encoding and content
 * type from the request headers and reads the whole body stream into bytes. It passes these, with
 * the method and URL, to MTGuard.requestSignatureForBabelV4 and adds each returned header to the
 * request. A failed body read leaves the body null. A failed signing call leaves the request
 * without the new headers and throws nothing. ReusableStreamBody copies a stream once so that
 * openStream can return a fresh stream over the same bytes each time.
 */
package com.dianping.dataservice.mapi.utils;

import android.os.Build;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.util.BodySource;
import com.meituan.android.common.mtguard.MTGuard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okio.Buffer;

public final class MApiSignUtils {

    public static void signRequest(Request request) {
        String userAgent = "MApi 1.0 (com.dianping.v1 9.1.6 null null; Android "
                + Build.VERSION.RELEASE + ")";
        String contentType = "";
        String contentEncoding = "";
        // When headers exist, all three values are replaced, possibly with null, so the default
        // user agent applies only when headers() is null.
        if (request.headers() != null) {
            userAgent = request.headers().get("User-Agent");
            contentEncoding = request.headers().get("Content-Encoding");
            contentType = request.headers().get("Content-Type");
        }
        // A null or empty encoding becomes "", and a null or empty content type becomes
        // "text/html" below.
        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }
        final InputStream input = request.input();
        byte[] bodyBytes = null;
        // With no body stream, a fresh ten-byte array is signed in place of a body.
        if (input == null) {
            bodyBytes = new byte[10];
        } else {
            try {
                // Marking before the read and resetting after it lets the same stream be sent
                // later. A stream without mark support is consumed by this read.
                if (input.markSupported()) {
                    input.mark(Integer.MAX_VALUE);
                }
                // available() is only a size hint. A value of 0 falls back to a 4096-byte initial
                // buffer, and the buffer grows as needed either way.
                int size = input.available();
                ByteArrayOutputStream bytesOut =
                        new ByteArrayOutputStream(size > 0 ? size : 4096);
                int c;
                byte[] b = new byte[4096];
                while ((c = input.read(b)) != -1) {
                    bytesOut.write(b, 0, c);
                }
                if (input.markSupported()) {
                    input.reset();
                }
                bodyBytes = bytesOut.toByteArray();
            } catch (Exception e) {
                //ignore
            }
        }
        try {
            final byte[] finalBodyBytes = bodyBytes;
            Map<String, String> headers = MTGuard.requestSignatureForBabelV4(
                    request.method(),
                    request.url(),
                    userAgent,
                    contentEncoding,
                    contentType,
                    finalBodyBytes
            );
            // Headers are added, not set, so an existing header with the same name is not replaced
            // by this loop.
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                request.addHeaders(entry.getKey(), entry.getValue());
            }
        } catch (Throwable t) {
            // sign error, pass through
        }
    }


    public static final class ReusableStreamBody extends BodySource {
        public final byte[] bodyBytes;

        /**
         * Buffer drains the whole input once, and the bytes are kept for every later openStream
         * call.
         */
        public ReusableStreamBody(ByteArrayInputStream input) throws Exception {
            Buffer buffer = new Buffer();
            buffer.readFrom(input);
            this.bodyBytes = buffer.readByteArray();
        }

        @Override
        public final InputStream openStream() throws IOException {
            return new ByteArrayInputStream(this.bodyBytes);
        }
    }

}
