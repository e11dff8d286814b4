/*
 * Processes traffic records posted to a message handler on the given executor, branching on the
 * message code. Codes 1000 and 1001 drop loopback or unparseable URLs, attach a business name by
 * URL fragment or a fallback, and add the record's sent and received bytes to per-date,
 * per-process, per-type counters in persistent storage. They then notify the registered data,
 * start and traffic-callback listeners. Code 1002 forwards a record that has request details to
 * the detail reporter. A message is dropped when there is no application context or no record, and
 * any other code is ignored.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.traffic.listener.DataListener;
import com.meituan.metrics.traffic.listener.StartListener;
import com.meituan.metrics.traffic.listener.TrafficListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.traffic.report.ReportDetailManager;
import com.meituan.metrics.util.MessageHandler;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

public final class TrafficRecordProcessHandler extends MessageHandler {

    /**
     * Source-retention marker for methods meant to run on the handler's executor thread; it has no
     * runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.METHOD)
    public @interface TrafficRecordProcessThread {
    }

    public TrafficRecordProcessHandler(final ScheduledExecutorService executorService) {
        super(executorService);
    }

    @TrafficRecordProcessThread
    @Override
    public final void handle(final MessageHandler.Message msg) {
        // Storage and the process-name lookup below both need a context, so a message that arrives
        // before the manager has one is dropped.
        final Context context = MetricsManager.getInstance().context;
        if (context == null) {
            return;
        }
        final TrafficRecord record = (TrafficRecord) msg.obj;
        if (record == null) {
            return;
        }
        switch (msg.what) {
            case 1000:
            case 1001: {
                // Kept so that data listeners receive the original code, because 1000 and 1001
                // share this path.
                final int what = msg.what;
                //流量拦截使用
                final TrafficInterceptedManager interceptedManager = TrafficInterceptedManager.INSTANCE;
                // 本地地址的请求不做统计
                if (!TextUtils.isEmpty(record.url)) {
                    // A URL that cannot be parsed counts as local and is dropped, as are hosts
                    // equal to one of the three loopback strings. An empty URL skips this check
                    // and is still counted.
                    final URI uri = TrafficUrlUtils.parseUri(record.url, "TrafficInterceptedManager");
                    final boolean isRemote;
                    if (uri != null) {
                        final String host = uri.getHost();
                        isRemote = !TextUtils.equals(host, "localhost")
                                && !TextUtils.equals(host, "127.0.0.1")
                                && !TextUtils.equals(host, "::1");
                    } else {
                        isRemote = false;
                    }
                    if (!isRemote) {
                        // This break leaves the outer switch, so local traffic gets no storage
                        // update and no listener calls.
                        break;
                    }
                }
                if (!TextUtils.isEmpty(record.url) && TextUtils.isEmpty(record.businessName)) {
                    // The fragment map is built from configuration on first use and reused for
                    // every later record. Each URL fragment maps to the business key that lists
                    // it, so a fragment listed under two businesses keeps whichever entry is put
                    // last.
                    if (interceptedManager.interceptedUrls == null) {
                        interceptedManager.interceptedUrls = new ConcurrentHashMap<>();
                        final Map<String, Set<String>> urlMapBusinessConfig = MetricsConfigManager.getInstance()
                                .getConfig().getTrafficConfig().urlMapBusinessConfig;
                        for (final Map.Entry<String, Set<String>> entry : urlMapBusinessConfig.entrySet()) {
                            for (final String urlPart : entry.getValue()) {
                                interceptedManager.interceptedUrls.put(urlPart, entry.getKey());
                            }
                        }
                        MetricsLog.debugFormatted("TrafficInterceptedManager", "assignBusinessNameByUrl urlMapBusinessConfig:",
                                urlMapBusinessConfig);
                    }
                    if (TextUtils.isEmpty(record.businessName)) {
                        // Matching is plain substring containment. If several fragments occur in
                        // the URL, the first one the map's iteration yields wins, and that order
                        // is not fixed.
                        for (final Map.Entry<String, String> entry : interceptedManager.interceptedUrls.entrySet()) {
                            if (record.url.contains(entry.getKey())) {
                                record.businessName = entry.getValue();
                                MetricsLog.debugFormatted("TrafficInterceptedManager", "assignBusinessNameByUrl businessName:",
                                        record.businessName, "\uff0curl:", record.url);
                                break;
                            }
                        }
                    }
                }
                // This is also reached when the URL is empty or no fragment matched. The detail
                // source is checked before the channel, so a record that has both gets the
                // source-based default.
                if (TextUtils.isEmpty(record.businessName)) {
                    if (record.detail != null && TextUtils.equals("mtlive", record.detail.source)) {
                        record.businessName = "mtlive_default";
                    } else if (TextUtils.equals("vod", record.channel)) {
                        record.businessName = "vod_default";
                    } else {
                        record.businessName = "other_default";
                    }
                }

                final String upstreamKey;
                // Type 3 and any unlisted type share the "other" key, and the downstream switch
                // below must keep the same cases as this one.
                switch (record.type) {
                    case 0:
                        upstreamKey = "mobile.traffic.daily.api.upstream";
                        break;
                    case 1:
                        upstreamKey = "mobile.traffic.daily.web.upstream";
                        break;
                    case 2:
                        upstreamKey = "mobile.traffic.daily.res.upstream";
                        break;
                    case 4:
                        upstreamKey = "mobile.traffic.daily.total.upstream";
                        break;
                    case 5:
                        upstreamKey = "mobile.traffic.daily.custom.upstream";
                        break;
                    case 6:
                        upstreamKey = "mobile.traffic.daily.native.upstream";
                        break;
                    default:
                        upstreamKey = "mobile.traffic.daily.other.upstream";
                        break;
                }
                final String downstreamKey;
                switch (record.type) {
                    case 0:
                        downstreamKey = "mobile.traffic.daily.api.downstream";
                        break;
                    case 1:
                        downstreamKey = "mobile.traffic.daily.web.downstream";
                        break;
                    case 2:
                        downstreamKey = "mobile.traffic.daily.res.downstream";
                        break;
                    case 4:
                        downstreamKey = "mobile.traffic.daily.total.downstream";
                        break;
                    case 5:
                        downstreamKey = "mobile.traffic.daily.custom.downstream";
                        break;
                    case 6:
                        downstreamKey = "mobile.traffic.daily.native.downstream";
                        break;
                    default:
                        downstreamKey = "mobile.traffic.daily.other.downstream";
                        break;
                }
                // A storage key is the date, an underscore, the process name and then the metric
                // key with no separator. For date D, process P and type 0 the key is
                // "D_Pmobile.traffic.daily.api.upstream", so totals are kept apart per day and per
                // process.
                final String prefix = record.date + "_" + ProcessUtils.getCurrentProcessName(context);
                final CIPStorageCenter storage = CIPStorageCenter.instance(
                        context,
                        "new_metrics_intercept_traffic",
                        2);
                // Each record adds to the running totals, and an absent key starts from 0. A
                // stored upstream of 1000 plus txBytes 200 is written back as 1200.
                final long upStream = storage.getLong(prefix + upstreamKey, 0L, StorageScope.STORAGE_ONLY) + record.txBytes;
                final long downStream = storage.getLong(prefix + downstreamKey, 0L, StorageScope.STORAGE_ONLY) + record.rxBytes;
                storage.setLong(prefix + upstreamKey, upStream, StorageScope.STORAGE_ONLY);
                storage.setLong(prefix + downstreamKey, downStream, StorageScope.STORAGE_ONLY);

                // A data listener that throws stops the remaining data listeners for this record.
                // The error goes to the rate-limited reporter instead of escaping, and the start
                // and callback listeners below still run.
                try {
                    for (final DataListener listener : TrafficListenerRegistry.instance.dataListeners) {
                        listener.onTrafficIntercepted(record, what);
                    }
                } catch (final Throwable e) {
                    final HashMap<String, String> tags = new HashMap<>();
                    tags.put("methodName", "handleNewRecord");
                    TrafficInterceptedManager.RATE_LIMITER.report(e, tags);
                }

                // These loops have no try block, so an exception thrown here propagates out of
                // handle.
                for (final StartListener listener : TrafficListenerRegistry.instance.startListeners) {
                    listener.onStart();
                }
                for (final TrafficListener callback : TrafficListenerRegistry.instance.allListeners) {
                    if (callback instanceof TrafficCallback) {
                        ((TrafficCallback) callback).onTrafficEvent();
                    }
                }
                break;
            }
            case 1002:
                // Records without request details are not reported.
                if (record.detail != null) {
                    ReportDetailManager.SingletonHolder.INSTANCE.report(record);
                }
                break;
            default:
                break;
        }
    }
}
