/*
 * Runs a Request synchronously over HttpURLConnection and turns the outcome into a Response. The
 * request's headers, timeout, method and optional body stream are applied to the connection, then
 * the whole response body and headers are read into memory and put in a successful Response with
 * the status code. Any throwable instead becomes a Response carrying a negative status code and
 * the error. In both cases the result gets tunnel 3 and a source chosen by whether the connection
 * URL starts with https.
 */
package com.dianping.nvlbservice;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public final class HttpUrlExecutor implements RequestExecutor {
    @Override
    public final Response execSync(Request request) {
        // Stays empty unless the connection URL is read, so a failure before that point leads to
        // source 0.
        String connectionUrl = "";
        Response response = null;
        try {
            final URL url = new URL(request.url());
            final HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            if (httpURLConnection != null) {
                try {
                    connectionUrl = httpURLConnection.getURL().toString();
                }
                catch (Exception exc) {
                    LbLogger.logThrowable("LB", exc);
                }
            }
            httpURLConnection.setDoInput(true);
            // Asks for an uncompressed body, so the bytes collected below need no decoding.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            if (request.headers() != null) {
                for (final Map.Entry<String, String> entry : request.headers().entrySet()) {
                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Timeout in milliseconds, used for both connect and read: 25000 unless the request
            // gives a positive value. For example, 0 or -1 keeps 25000, and 8000 uses 8000.
            int n = 25000;
            if (request.timeout() > 0) {
                n = request.timeout();
            }
            httpURLConnection.setConnectTimeout(n);
            httpURLConnection.setReadTimeout(n);
            httpURLConnection.setRequestMethod(request.method());
            httpURLConnection.setDoOutput(true);
            final InputStream input = request.input();
            if (input != null) {
                if (input.markSupported()) {
                    input.mark(0);
                }
                // The body is copied in 4096-byte chunks, and the finally block closes both
                // streams even if a write fails.
                final OutputStream os = httpURLConnection.getOutputStream();
                try {
                    final byte[] array = new byte['\u1000'];
                    int read;
                    while ((read = input.read(array)) != -1) {
                        os.write(array, 0, read);
                        os.flush();
                    }
                }
                finally {
                    os.close();
                    input.close();
                }
            }
            // Getting the input stream sends the request and waits for the reply. For error
            // statuses HttpURLConnection throws here, so those responses end up in the catch
            // below.
            final InputStream responseStream = httpURLConnection.getInputStream();
            final int responseCode = httpURLConnection.getResponseCode();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                final byte[] array2 = new byte['\u1000'];
                int read2;
                // Reads until end of stream. On any failure both streams are closed before the
                // throwable is rethrown to the outer handler.
                while ((read2 = responseStream.read(array2)) >= 0) {
                    byteArrayOutputStream.write(array2, 0, read2);
                }
            }
            catch (Throwable t2) {
                byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                responseStream.close();
                throw t2;
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            responseStream.close();
            final HashMap<String, String> headers = new HashMap<String, String>(8);
            int i = 0;
            String headerFieldKey;
            // Headers are collected by index until no key comes back. A repeated key overwrites
            // the earlier value in the map.
            while ((headerFieldKey = httpURLConnection.getHeaderFieldKey(i)) != null) {
                final String headerField = httpURLConnection.getHeaderField(i);
                if (headerFieldKey == null || headerField == null) {
                    break;
                }
                headers.put(headerFieldKey, headerField);
                ++i;
            }
            final Response.Builder builder = new Response.Builder();
            builder.statusCode = responseCode;
            builder.result = byteArray;
            builder.headers = headers;
            builder.success = true;
            response = new Response(builder);
        }
        catch (Throwable t3) {
            final Response.Builder builder = new Response.Builder();
            // Maps the failure type to a status code. SocketTimeoutException is itself an
            // InterruptedIOException, so it is checked first. For example, a read timeout yields
            // -104, an unresolvable host yields -102, an interrupt yields -304 and anything else
            // yields -106.
            builder.statusCode = (t3 instanceof SocketTimeoutException) ? (-104) : (((t3 instanceof UnknownHostException) || (t3 instanceof ConnectException)) ? (-102) : (((t3 instanceof InterruptedIOException) || (t3 instanceof InterruptedException)) ? (-304) : (-106)));
            builder.error = t3;
            response = new Response(builder);
        }
        if (connectionUrl == null || !connectionUrl.startsWith("https://")) {
            response.source = 0;
        }
        else {
            response.source = 8;
        }
        response.tunnel = 3;
        return response;
    }
}
