package com.dianping.monitor.metric;

import com.dianping.monitor.MonitorLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the maker's monitor SDK: queues rows, moves them to a cache on flushCache, and POSTs
 * the cache per app id and union id to the protocol's url on sendCache.
 */
public final class MetricReporter {
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /** Builds the url and body of one POST. */
    public interface ReportProtocol {
        String buildUrl(String appId, String unionId);

        String buildBody(List<MetricData> items);
    }

    public final ReportProtocol protocol;
    /** Sample rate out of 1000 per metric name; a name not listed keeps everything (-1). */
    public final Map<String, Integer> sampleRates = new ConcurrentHashMap<>();
    /** Rows go out in batches (flushCache, then sendCache); this stand-in always batches. */
    public boolean enableBatching;
    /** POST bodies are gzipped. */
    public boolean enableCompression;
    private final List<MetricData> queue = new ArrayList<>();
    private final List<MetricData> cache = new ArrayList<>();

    public MetricReporter(ReportProtocol protocol) {
        this.protocol = protocol;
    }

    public void enqueue(MetricData data) {
        synchronized (queue) {
            queue.add(data);
        }
    }

    public int sampleRateOf(String metricName) {
        Integer rate = sampleRates.get(metricName);
        return rate == null ? -1 : rate;
    }

    public void sendImmediately(final MetricData data, final MetricSendCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!post(Collections.singletonList(data)) && callback != null) {
                    callback.a();
                }
            }
        });
    }

    public void flushCache() {
        synchronized (queue) {
            synchronized (cache) {
                cache.addAll(queue);
            }
            queue.clear();
        }
    }

    public void sendCache() {
        List<MetricData> items;
        synchronized (cache) {
            items = new ArrayList<>(cache);
            cache.clear();
        }
        Map<String, List<MetricData>> groups = new LinkedHashMap<>();
        for (MetricData d : items) {
            String key = d.appId + "\n" + d.unionId;
            List<MetricData> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(d);
        }
        for (List<MetricData> group : groups.values()) {
            post(group);
        }
    }

    boolean post(List<MetricData> items) {
        if (items.isEmpty()) {
            return true;
        }
        MetricData first = items.get(0);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(protocol.buildUrl(first.appId, first.unionId))
                    .openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            byte[] body = protocol.buildBody(items).getBytes(StandardCharsets.UTF_8);
            if (enableCompression) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = conn.getOutputStream();
            if (enableCompression) {
                out = new GZIPOutputStream(out);
            }
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            MonitorLog.logException(e);
            return false;
        }
    }
}
