/**
 * Stand-in for the maker's CAT monitor service: pv4 queues one command record; flush (or a full
 * queue) POSTs the records, one tab-separated line each, to CatUrls.commandBatchUrl.
 * Subclasses name the union id, and may map a url to its command.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class CatReporter {
    private static final String TAG = "CatReporter";
    private static final int BATCH_SIZE = 50;
    private static final Random RANDOM = new Random();

    public static boolean DEBUG = false;
    private static volatile String lastUnionId = "";

    public final Context context;
    public final int appId;
    public final String sdkVersion;
    private final List<String> queue = new ArrayList<>();

    public CatReporter(Context context, int appId) {
        this(context, appId, "");
    }

    public CatReporter(Context context, int appId, String sdkVersion) {
        this.context = context;
        this.appId = appId;
        this.sdkVersion = sdkVersion == null ? "" : sdkVersion;
    }

    public abstract String getUnionid();

    /** The union id last reported by any reporter, "" before the first. */
    public static String getUnionId() {
        return lastUnionId;
    }

    /** The command a url is reported under; by default the url itself. */
    public String getCommand(String url) {
        return url;
    }

    /** Queues one record, keeping all (no sample rate). */
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extend, 1);
    }

    /** Queues one record; a sample rate of n keeps about 1 record in n (0 or 1 keeps all). */
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend, int sampleRate) {
        if (sampleRate > 1 && RANDOM.nextInt(sampleRate) != 0) {
            return;
        }
        String line = (time > 0 ? time : System.currentTimeMillis()) + "\t" + network + "\t" + tunnel + "\t"
                + command + "\t" + code + "\t" + requestBytes + "\t" + responseBytes + "\t" + responseTime
                + "\t" + (ip == null ? "" : ip) + "\t" + (extend == null ? "" : extend.replace('\n', ' '));
        boolean full;
        synchronized (queue) {
            queue.add(line);
            full = queue.size() >= BATCH_SIZE;
        }
        if (DEBUG) {
            Log.d(TAG, line);
        }
        if (full) {
            flush();
        }
    }

    /**
     * Queues one record of a request of the shark stack, like pv4: its url, method, wait time and
     * retries go into the record's extend text.
     */
    public void pvShark(long time, String command, int network, int tunnel, int code, int requestBytes,
                        int responseBytes, int responseTime, int retryCount, int waitTime, String ip,
                        String extend, int sampleRate, String url, String host, String method,
                        String tag1, String tag2, String tag3, String tag4, String tag5) {
        StringBuilder ext = new StringBuilder(extend == null ? "" : extend);
        ext.append(" url=").append(url).append(" method=").append(method)
                .append(" wait=").append(waitTime).append(" retry=").append(retryCount);
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip,
                ext.toString().trim(), sampleRate);
    }

    /**
     * Queues one record of a finished shark request, like pvCat: the business code is its code; the
     * HTTP code, trace key, shark info and network quality go into its extend text.
     */
    public void pvShark(long time, String command, int network, int tunnel, int source, int httpCode, int code,
                        int requestBytes, int responseBytes, int responseTime, String ip, String extend,
                        int sampleRate, String url, String originalUrl, String method,
                        Map<String, String> requestHeaders, Map<String, String> responseHeaders, String traceKey,
                        String tag, String sharkInfo, com.dianping.monitor.SharkData.SharkMetrics metrics,
                        boolean disableLogan, int kind) {
        StringBuilder ext = new StringBuilder(extend == null ? "" : extend);
        ext.append(" http=").append(httpCode).append(" trace=").append(traceKey).append(" shark=").append(sharkInfo);
        if (metrics != null) {
            ext.append(" rtt=").append(metrics.httpRtt).append('/').append(metrics.tcpRtt)
                    .append(" throughput=").append(metrics.throughput).append(" status=").append(metrics.netStatus);
        }
        pvCat(0, command, network, tunnel, source, code, requestBytes, responseBytes, responseTime, ip,
                ext.toString(), sampleRate, url, originalUrl, method, requestHeaders, responseHeaders, traceKey, tag);
    }

    /**
     * Queues one record of a request of the NV stack, like pv4: its url, original url and method go
     * into the record's extend text.
     */
    public void pvCat(int bid, String command, int network, int tunnel, int source, int code, int requestBytes,
                      int responseBytes, int responseTime, String ip, String extend, int sampleRate, String url,
                      String originalUrl, String method, Map<String, String> requestHeaders,
                      Map<String, String> responseHeaders, String tag, String tag2) {
        StringBuilder ext = new StringBuilder(extend == null ? "" : extend);
        ext.append(" url=").append(url).append(" original=").append(originalUrl).append(" method=").append(method)
                .append(" source=").append(source);
        pv4(0, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, ext.toString().trim(),
                sampleRate);
    }

    /** Queues one record of the addresses a host resolved to (command "dns", the addresses as its ip). */
    public void uploadDNS(String host, List<String> ips) {
        String joined = ips == null ? "" : android.text.TextUtils.join(",", ips);
        pv4(0, "dns", 0, 0, ips == null || ips.isEmpty() ? -1 : 200, 0, 0, 0, joined, host, 1);
    }

    /** Sends the queued records on a background thread. */
    public void flush() {
        final List<String> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        new Thread(() -> send(batch), "cat-reporter").start();
    }

    private void send(List<String> batch) {
        HttpURLConnection conn = null;
        try {
            String unionId = getUnionid();
            if (unionId != null && !unionId.isEmpty()) {
                lastUnionId = unionId;
            }
            StringBuilder body = new StringBuilder();
            for (String line : batch) {
                body.append(line).append('\n');
            }
            String url = CatUrls.commandBatchUrl + "v=1&p=" + appId + "&unionId="
                    + URLEncoder.encode(unionId == null ? "" : unionId, "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            if (DEBUG) {
                Log.d(TAG, "upload " + batch.size() + " records: " + status);
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
