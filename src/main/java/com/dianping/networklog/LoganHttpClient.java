/*
 * Sends log data by HTTPS POST and returns the server's response body as a string. Both request
 * methods get the URL from buildUrl, copy the caller's headers onto the connection and use
 * 30-second connect and read timeouts. They stream the request body in 1 KB chunks and read the
 * whole response into memory. Failures are caught and written to LoganCenter's import log, leaving
 * an empty string as the result. The connection is always disconnected and the caller's input
 * stream is closed as well, so callers must not reuse that stream.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LogUtils;
import com.dianping.networklog.util.StreamUtils;

import com.meituan.android.regioninfo.serviceinterface.RegionService;
import com.meituan.android.regioninfo.serviceinterface.utils.RegionServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * HttpClient
 */
public final class LoganHttpClient {

    /**
     * Holder class: the singleton is created when INSTANCE is first accessed, and class
     * initialization makes that creation happen only once.
     */
    public static final class InstanceHolder {
        public static final LoganHttpClient INSTANCE = new LoganHttpClient();
    }

    @VisibleForTesting
    public static final class TestHook {
    }

    /**
     * Not used by doPostRequest or uploadFile; each call allocates its own.
     */
    public final byte[] buffer = new byte[1024];

    public final TestHook testHook = new TestHook();

    /**
     * Returns null for an empty path, the response text on success and an empty string on any
     * error. headers must be non-null because it is used before the try.
     */
    public final String doPostRequest(String path, InputStream inputStream, Map<String, String> headers) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        headers.toString();
        LogUtils.debug("LoganHttpClient");
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        String response = "";
        byte[] buffer = new byte[1024];
        try {
            final String url = buildUrl(path);
            connection = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            // With a null stream, the POST is sent with no body, and output is enabled only when
            // there is something to write.
            if (inputStream != null) {
                connection.setDoOutput(true);
                out = connection.getOutputStream();
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
            }
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            in = connection.getInputStream();
            int count;
            while ((count = in.read(buffer)) != -1) {
                byteOutputStream.write(buffer, 0, count);
            }
            byteOutputStream.flush();
            // The bytes are decoded with the platform default charset.
            response = byteOutputStream.toString();

            LogUtils.debug("LoganHttpClient");
            LoganCenter.getInstance().appendImportLog("LoganHttpClient doPostRequest: path - " +
                    path + "; response - " + response);
        } catch (Exception e) {
            e.getMessage();

            LogUtils.debug("LoganHttpClient");
            LoganCenter.getInstance().appendImportLog("LoganHttpClient doPostRequest: path - " +
                    path + "; error - " + e.getMessage());
        } finally {
            // This runs in finally, so the stream passed in is closed even on failure; the call
            // takes ownership of it.
            StreamUtils.close(out);
            StreamUtils.close(in);
            StreamUtils.close(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Follows the same flow as doPostRequest for the fixed upload path, except the body is
     * required: a null inputStream throws inside the try and yields an empty string. Header keys
     * and values must be Strings, or the cast fails and the result is also empty.
     */
    public final String uploadFile(InputStream inputStream, Map headers) {
        if (TextUtils.isEmpty("/logger/upload2.file")) {
            return null;
        }

        headers.toString();
        LogUtils.debug("LoganHttpClient");
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        String response = "";
        byte[] buffer = new byte[1024];
        try {
            final String url = buildUrl("/logger/upload2.file");
            connection = (HttpURLConnection) new URL(url).openConnection();
            for (Iterator it = headers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            out = connection.getOutputStream();
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            in = connection.getInputStream();
            while ((count = in.read(buffer)) != -1) {
                byteOutputStream.write(buffer, 0, count);
            }
            byteOutputStream.flush();
            response = byteOutputStream.toString();

            LogUtils.debug("LoganHttpClient");
            LoganCenter.getInstance().appendImportLog("LoganHttpClient doPostRequest: path - /logger/upload2.file; response - " + response);
        } catch (Exception e) {
            e.getMessage();

            LogUtils.debug("LoganHttpClient");
            LoganCenter.getInstance().appendImportLog("LoganHttpClient doPostRequest: path - /logger/upload2.file; error - " + e.getMessage());
        } finally {
            StreamUtils.close(out);
            StreamUtils.close(in);
            StreamUtils.close(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    @VisibleForTesting
    public String buildUrl(String path) {
        // Uses the region service's host when it returns a non-empty one, otherwise a fixed
        // fallback chosen by Logan.beta. An exception from getService counts as no host. The path
        // is appended unchanged, so it must begin with a slash, as in /logger/upload2.file.
        StringBuilder host = new StringBuilder("https://");
        if (Logan.beta) {
            String url = null;
            RegionService info = null;
            try {
                info = RegionServiceUtils.getService();
            } catch (Exception e) {
                e.getMessage();
            }
            if (info != null) {
                url = info.getHost();
            }

            if (!TextUtils.isEmpty(url)) {
                host.append(url);
            } else {
                host.append("logs.staging.example");
            }
        } else {
            String url = null;
            RegionService info = null;
            try {
                info = RegionServiceUtils.getService();
            } catch (Exception e) {
                e.getMessage();
            }
            if (info != null) {
                url = info.getHost();
            }

            if (!TextUtils.isEmpty(url)) {
                host.append(url);
            } else {
                host.append("logs.example");
            }
        }
        host.append(path);
        return host.toString();
    }
}
