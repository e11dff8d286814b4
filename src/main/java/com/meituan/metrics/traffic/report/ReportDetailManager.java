/*
 * Turns one finished network request, a TrafficRecord, into monitoring output. report first
 * notifies listeners and drops requests that have no usable host or that target the reporting
 * endpoints. It then enriches the record's RequestInfo from extraInfo values, cronet_ and metricx_
 * extras and Retrofit timing, and builds a tag map through DataUtils.buildTags plus a JSON detail
 * of sizes and timings. That pair goes to NetLogReporter's callbacks and writeToLogan, to
 * reportLog when the request failed or was sampled, and into the NetReportCache singleton under
 * its lock. Switches live in volatile fields on the one instance reached through SingletonHolder.
 */
package com.meituan.metrics.traffic.report;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.LogManager;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.AbsNetReportProvider;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.ExtraInfo;
import com.meituan.metrics.util.thread.ThreadManager;
import com.sankuai.meituan.retrofit2.ext.RequestTimingInfo;
import com.squareup.picasso.ImageReportData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The switches are volatile, so a change made on one thread is seen by the next report call on any
 * other thread.
 */
public final class ReportDetailManager {
    public volatile boolean enabled = true; //总开关
    /**
     * When false, neither the pending callbacks nor writeToLogan run, but reportLog and caching
     * still happen.
     */
    public volatile boolean writeToLogan = true;
    /**
     * Chooses between a write on ThreadManager's I/O executor and an inline write; it also gates
     * the slow-report log at the end of report.
     */
    public volatile boolean asyncWrite = false;
    /**
     * Copied into the static DataUtils.cacheTimeout just before buildTags on every report, so a
     * change takes effect on the next request.
     */
    public volatile long cacheTimeout = 600L;
    /**
     * Compared against random.nextInt(10000): 50 samples about 50 of every 10,000 requests and is
     * reported as sample_rate 0.005, 0 samples none, and 10000 or more samples all.
     */
    public volatile int sampleRate = MetricXConfigBean.NET_SAMPLE_RATE_DEFAULT; //采样率万分之x

    /**
     * A single Random shared by every report call for the sampling draw; java.util.Random is
     * thread-safe.
     */
    public final Random random = new Random();

    private ReportDetailManager() {

    }
    /**
     * Fired once per report call while enabled and before any URL filtering, so it also counts
     * requests that are dropped afterwards.
     */
    public interface TrafficListener {
        void onReport();

    }

    /**
     * Holder-class idiom: INSTANCE is created when SingletonHolder is first initialized, and the
     * JVM's class-initialization lock makes that happen exactly once.
     */
    public static final class SingletonHolder {
        public static final ReportDetailManager INSTANCE = new ReportDetailManager();

        private SingletonHolder() {
        }
    }

    /**
     * Iterated under synchronized(listeners) in report; code that adds or removes listeners must
     * lock the same list, because ArrayList does not synchronize itself.
     */
    public ArrayList<TrafficListener> listeners = new ArrayList<>();

    /**
     * Any early return below skips logging, sampling and caching completely; only the listener
     * notification has happened by then.
     */
    public final void report(TrafficRecord trafficRecord) {
        if (!this.enabled) {
            return;
        }
        // now is both the start point for the slow-report measurement and the reference time for
        // NetReportCache expiry checks.
        final long now = System.currentTimeMillis();
        synchronized (this.listeners) {
            for (TrafficListener listener : this.listeners) {
                listener.onReport();
            }
        }

        Uri uri = null;
        // A record without a URL is dropped after the listeners have already been notified.
        if (trafficRecord.getUrl()!=null){
            uri = Uri.parse(trafficRecord.getUrl());
        }else {
            return;
        }

        if (uri == null) {
            return;
        }

        String hostname = uri.getHost();

        if (hostname != null && !hostname.equals("null")&&!hostname.equals("localhost")&&!hostname.equals("127.0.0.1")) {

            // Requests to the reporting endpoints are dropped, or each upload would itself be
            // reported again and loop. && binds tighter than ||, so LogManager.debug gates only
            // the mock-host clause.
            if (hostname.endsWith("reports.first-vendor.example") || hostname.endsWith("reports.second-vendor.example") || hostname.equals("edge.second-vendor.example") || hostname.endsWith(".edge.second-vendor.example") || hostname.equals("edge.first-vendor.example") || hostname.endsWith(".edge.first-vendor.example") || LogManager.debug && hostname.endsWith("mock.third-vendor.example")) {
                MetricsLog.debugFormatted("Metricx", "禁止循环请求,url=", trafficRecord.getUrl());
                return;
            }
            int flag = DataUtils.flag;
            // The snapshot holds the same TrafficRecord, so edits made to its RequestInfo further
            // down are in place when buildTags receives the snapshot.
            TrafficSnapshot trafficSnapshot = new TrafficSnapshot();
            trafficSnapshot.record = trafficRecord;


            // Header-derived values are read only when there is a detail and a 2xx code: 204
            // passes because 204/100 == 2, while 304 does not.
            if (trafficRecord.getDetail() != null) {
                Map<String, List<String>> respHeaders = trafficRecord.getResponseHeaders();
                int code = trafficRecord.getResponseCode();
                HashMap codeMap = ResponseCodes.codeMap;
                if (2 == code / 100) {
                    String contentType = DataUtils.getHeader(respHeaders, "Content-Type", null);
                    if (contentType != null) {
                        // Every Content-Type parameter other than charset overwrites tag, so the
                        // last one wins; for "application/json; charset=utf-8" tag becomes
                        // "application/json". substring(8) skips the eight characters of
                        // "charset=" and leaves "utf-8".
                        String[] params = contentType.split(";");
                        String charset = null;
                        for (String p : params) {
                            if (p == null) {
                                continue;
                            }
                            String param = p.trim();
                            if (param.startsWith("charset")) {
                                if (param.length() > 8) {
                                    charset = param.substring(8);
                                }
                            } else {
                                trafficSnapshot.tag = param;
                            }
                        }
                    }

                    // nt_encoding is consulted only when Content-Encoding is missing or empty.
                    String encoding = DataUtils.getHeader(respHeaders, "Content-Encoding", null);
                    if (TextUtils.isEmpty(encoding)) {
                        encoding = DataUtils.getHeader(respHeaders, "nt_encoding", null);
                    }

                    String business = DataUtils.getHeader(respHeaders, "nt_business_code", null);
                    if (!TextUtils.isEmpty(business)) {
                        // The business-code header becomes priority; text that NumberParser cannot
                        // parse yields Integer.MAX_VALUE.
                        trafficSnapshot.priority = NumberParser.parseInt(business, Integer.MAX_VALUE);
                    }
                }

                // subTag is copied for every record that has a detail, whatever its response code.
                trafficSnapshot.subTag = trafficRecord.getDetail().subTag;
            }

            // resolveCode combines the HTTP code with the detail. The success test then accepts
            // 100–103, any 2xx, 300–307, 450–460 and three specific negative codes, so 304 and 451
            // count as success while 404 and 500 do not.
            int res = DataUtils.resolveCode(trafficRecord.getResponseCode(), trafficRecord.getDetail());
            boolean success = res >= 100 && res <= 103 || res / 100 == 2 || res >= 300 && res <= 307
                    || res >= 450 && res <= 460 || res == -513 || res == -596 || res == -597;
            // The sampling draw is made for every request that gets this far, whether it succeeded
            // or not.
            boolean sample = random.nextInt(10000) < this.sampleRate;

            TrafficRecord.RequestInfo detail = trafficRecord.getDetail();
            if (detail != null) {
                ExtraInfo extraInfo = detail.extraInfo;
                if (extraInfo != null && extraInfo.values != null) {
                    Map<String, Object> values = extraInfo.values;
                    // net_start and net_end replace the detail's values only when they parse;
                    // otherwise the current value is kept as the fallback.
                    detail.netStart = NumberParser.parseLong(values.get("net_start"), detail.netStart);
                    detail.netEnd = NumberParser.parseLong(values.get("net_end"), detail.netEnd);
                    if (TextUtils.isEmpty(detail.networkLib)) {
                        // networkLib is filled only while it is still empty; String.valueOf writes
                        // the text "null" when the key is absent.
                        detail.networkLib = String.valueOf(values.get("network_lib"));
                    }

                    Object tunnel = values.get("network_tunnel");
                    if (tunnel != null) {
                        detail.networkTunnel = String.valueOf(tunnel);
                    }

                    // The DNS event map is copied into extraFields and also read for dnsType,
                    // which must be an Integer for the cast to succeed.
                    Map dnsEvent = (Map) values.get("dnsEvent");
                    if (dnsEvent != null) {
                        detail.extraFields.put("dnsEvent", dnsEvent);
                        if (dnsEvent.containsKey("dnsType")) {
                            detail.dnsType = (Integer) dnsEvent.get("dnsType");
                        }

                        if (dnsEvent.containsKey("clientIP")) {
                            String clientIp = String.valueOf(dnsEvent.get("clientIP"));
                            if (!TextUtils.isEmpty(clientIp)) {
                                // clientIp is a static field on NetLogReporter, so the latest
                                // non-empty client IP from any request replaces the previous one.
                                NetLogReporter.clientIp = clientIp;
                            }
                        }
                    }

                    Object imageReportData = values.get("ImageReportData");
                    if (NetReportCache.config.enableImageRecordData && imageReportData instanceof ImageReportData) {
                        ImageReportData data = (ImageReportData) imageReportData;
                        Objects.requireNonNull(data);
                        String colorTag = null;
                        if (!TextUtils.isEmpty(colorTag)) {
                            if (NetReportCache.config.enableNewColorTagSelection) {
                                detail.extraFields.put("color_tags", Arrays.asList(new String[]{colorTag}));
                            } else {
                                detail.extraFields.put("color_tag", colorTag);
                            }
                        }
                    }
                }
            }

            // The same detail is read again for the cronet_ and metricx_ keys; when present they
            // overwrite fields set above, for example dns_type replaces the dnsType taken from
            // dnsEvent.
            TrafficRecord.RequestInfo cronetDetail = trafficRecord.getDetail();
            if (cronetDetail != null && cronetDetail.extraInfo != null && cronetDetail.extraInfo.values != null) {
                Map<String, Object> cronetdata = cronetDetail.extraInfo.values;
                // The interceptor time is forwarded as all_time in extraFields.
                Object interceptorTime = cronetdata.get("cronet_interceptor_time");
                if (interceptorTime != null) {
                    cronetDetail.extraFields.put("all_time", interceptorTime);
                }


                Object metricxDetail = cronetdata.get("metricx_detail");
                // A metricx_detail JSONObject resets every timing field. Missing keys arrive as -1
                // and go through DataUtils.toTiming, protocol keeps its current value when absent,
                // and reused becomes 1 only when reuse is true.
                if (metricxDetail instanceof JSONObject) {
                    JSONObject obj = (JSONObject) metricxDetail;
                    cronetDetail.protocol = obj.optString("protocol", cronetDetail.protocol);
                    cronetDetail.dnsTime = DataUtils.toTiming(obj.optLong("dns_time", -1L));
                    cronetDetail.connTime = DataUtils.toTiming(obj.optLong("conn_time", -1L));
                    cronetDetail.tlsTime = DataUtils.toTiming(obj.optLong("tls_time", -1L));
                    cronetDetail.requestTime = DataUtils.toTiming(obj.optLong("request_time", -1L));
                    cronetDetail.responseTime = DataUtils.toTiming(obj.optLong("response_time", -1L));
                    cronetDetail.ttfbTime = DataUtils.toTiming(obj.optLong("ttfb_time", -1L));
                    cronetDetail.reused = obj.optBoolean("reuse") ? 1 : 0;
                }

                Object extra = cronetdata.get("metricx_extra");
                if (extra instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
                        // Null keys and null values are skipped, which also keeps the String
                        // switch from throwing on a null key.
                        if (entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }
                        // Keys must be Strings, and the listed keys must carry Boolean or Integer
                        // values as cast, or a ClassCastException leaves report; unknown keys pass
                        // into extraFields unchanged.
                        switch ((String) entry.getKey()) {
                            case "redirect":
                                cronetDetail.redirect = (Boolean) entry.getValue();
                                break;
                            case "cached":
                                cronetDetail.cached = (Boolean) entry.getValue();
                                break;
                            case "connectFailedNum":
                                cronetDetail.connectFailedNum = (Integer) entry.getValue();
                                break;
                            case "dns_type":
                                cronetDetail.dnsType = (Integer) entry.getValue();
                                break;
                            case "connectTryNum":
                                cronetDetail.connectTryNum = (Integer) entry.getValue();
                                break;
                            case "proxy":
                                cronetDetail.proxy = entry.getValue().toString();
                                break;
                            case "originalUrl":
                                cronetDetail.originalUrl = entry.getValue().toString();
                                break;
                            case "tlsVersion":
                                cronetDetail.tlsVersion = entry.getValue().toString();
                                break;
                            default:
                                cronetDetail.extraFields.put((String) entry.getKey(), entry.getValue());
                                break;
                        }
                    }
                }
            }

            TrafficRecord.RequestInfo retrofitDetail = trafficRecord.getDetail();
            // Retrofit timing is applied only when the detail carries retrofitInfo and
            // DataUtils.isRetrofitExtraEnabled allows it.
            if (retrofitDetail != null && retrofitDetail.retrofitInfo != null && DataUtils.isRetrofitExtraEnabled()) {
                Object rfExtra = retrofitDetail.retrofitInfo;
                if ((rfExtra instanceof RequestTimingInfo)) {
                    RequestTimingInfo extra = (RequestTimingInfo) rfExtra;
                    // A difference is recorded only when both of its stamps are positive: start
                    // 1000, header 1080 and end 1200 give rf_th 80 and rf_t 200.
                    if (extra.startTime > 0 && extra.headerTime > 0) {
                        retrofitDetail.extraFields.put("rf_th", extra.headerTime - extra.startTime);
                    }
                    if (extra.startTime > 0 && extra.endTime > 0) {
                        retrofitDetail.extraFields.put("rf_t", extra.endTime - extra.startTime);
                    }
                    // The frameStart and frameEnd set here are the values that the
                    // net_frame_pre_time and net_frame_post_time computations below read.
                    retrofitDetail.frameStart = extra.startTime;
                    retrofitDetail.frameEnd = extra.endTime;
                    // getExtras must return a ConcurrentHashMap for this cast; msi_extra is copied
                    // whenever present, and mrn_extra only when enableMRNExtra is on.
                    Object msi_extra = ((ConcurrentHashMap<String, Object>) extra.getExtras()).get("msi_extra");
                    if (msi_extra != null) {
                        retrofitDetail.extraFields.put("msi_extra", msi_extra);
                    }
                    if (NetReportCache.config.enableMRNExtra) {
                        Object MRNExtra = ((ConcurrentHashMap<String, Object>) extra.getExtras()).get("mrn_extra");
                        if (MRNExtra != null) {
                            retrofitDetail.extraFields.put("mrn_extra", MRNExtra);
                        }
                    }
                    if (extra.from != null) {
                        retrofitDetail.extraFields.put("from", extra.from);
                    }
                    List<String> colorTags = extra.colorTags;
                    if (colorTags != null && !colorTags.isEmpty()) {
                        retrofitDetail.extraFields.put("color_tags", colorTags);
                    }
                }
            }



            // The static DataUtils field is refreshed from this instance right before buildTags,
            // so the two agree for each report.
            DataUtils.cacheTimeout = this.cacheTimeout;
            // reportMap is the single tag map shared by the callbacks, the Logan write, reportLog
            // and, unless it is copied below, the cache record.
            Map<String, Object> reportMap = DataUtils.buildTags(uri, trafficSnapshot, success);
            TrafficRecord.RequestInfo requestInfo = trafficRecord.getDetail();
            JSONObject netDetail = new JSONObject();
            try {
                // Each put may throw JSONException, which skips the rest of this block but keeps
                // the keys that were already added.
                netDetail.put("net_request_reuse", 1);
                netDetail.put("net_request_header_size", trafficRecord.getRequestHeaderSize());
                netDetail.put("net_request_body_size", trafficRecord.getRequestBodySize());
                String urlString = trafficRecord.getUrl();
                long urlLength = 0L;
                if (urlString != null) {
                    // getBytes uses the platform default charset. The request size is URL bytes
                    // plus header plus body, e.g. 40 + 200 + 0 = 240.
                    urlLength = urlString.getBytes().length;
                }

                long requestSize = urlLength + (long) trafficRecord.getRequestHeaderSize() + trafficRecord.getRequestBodySize();
                netDetail.put("net_request_size", requestSize);
                //读取responseSize
                long responseHeaderSize = trafficRecord.getResponseHeaderSize();
                netDetail.put("net_response_header_size", responseHeaderSize);
                // Body size prefers the nt_responsebody_size header, then Content-Length, then the
                // record's own body size when neither parses.
                String responseSizeStr = DataUtils.getHeader(trafficRecord.getResponseHeaders(), "nt_responsebody_size", null);
                if (TextUtils.isEmpty(responseSizeStr)) {
                    responseSizeStr = DataUtils.getHeader(trafficRecord.getResponseHeaders(), "Content-Length", null);
                }
                long responseBodySize = NumberParser.parseLong(responseSizeStr, trafficRecord.getResponseBodySize());
                String retrofitStr = DataUtils.getHeader(trafficRecord.getResponseHeaders(), "nt_response_size", null);
                long retrofitSize = NumberParser.parseLong(retrofitStr, 0L);
                // A positive nt_response_size larger than the header size is taken as the total,
                // and body becomes total minus header unless body was 0: header 300 and total 1300
                // give body 1000. Otherwise the total is body plus header, 900 + 300 = 1200, and
                // responseBodySize is reused to hold it.
                if (retrofitSize > 0L && retrofitSize > responseHeaderSize) {
                    netDetail.put("net_response_size", retrofitSize);
                    responseBodySize = responseBodySize == 0L ? 0L : retrofitSize - responseHeaderSize;
                    netDetail.put("net_response_body_size", responseBodySize);
                } else {
                    netDetail.put("net_response_body_size", responseBodySize);
                    responseBodySize += responseHeaderSize;
                    netDetail.put("net_response_size", responseBodySize);
                }

                if (requestInfo != null) {
                    // A non-negative elapsedTime is raised to the native span when that span is
                    // longer (elapsed 120 and span 150 give 150, written back into requestInfo); a
                    // negative one falls back to the record's duration.
                    if (requestInfo.elapsedTime >= 0L) {
                        if (requestInfo.nativeEnd - requestInfo.nativeStart > requestInfo.elapsedTime) {
                            requestInfo.elapsedTime = requestInfo.nativeEnd - requestInfo.nativeStart;
                        }

                        DataUtils.putTime(netDetail, "net_elapsed_time", requestInfo.elapsedTime);
                    } else {
                        DataUtils.putTime(netDetail, "net_elapsed_time", trafficRecord.getDuration());
                    }

                    // These phase timings pass through DataUtils.toMillis, while the frame and lib
                    // gaps and serverTime below are written without conversion.
                    DataUtils.putTime(netDetail, "net_dns_time", DataUtils.toMillis(requestInfo.dnsTime));
                    DataUtils.putTime(netDetail, "net_conn_time", DataUtils.toMillis(requestInfo.connTime));
                    DataUtils.putTime(netDetail, "net_tls_time", DataUtils.toMillis(requestInfo.tlsTime));
                    DataUtils.putTime(netDetail, "net_request_header_time", DataUtils.toMillis(requestInfo.requestHeaderTime));
                    DataUtils.putTime(netDetail, "net_request_body_time", DataUtils.toMillis(requestInfo.requestBodyTime));
                    DataUtils.putTime(netDetail, "net_request_time", DataUtils.toMillis(requestInfo.requestTime));
                    DataUtils.putTime(netDetail, "net_response_header_time", DataUtils.toMillis(requestInfo.responseHeaderTime));
                    DataUtils.putTime(netDetail, "net_response_body_time", DataUtils.toMillis(requestInfo.responseBodyTime));
                    DataUtils.putTime(netDetail, "net_response_time", DataUtils.toMillis(requestInfo.responseTime));
                    // Each gap is written only when both of its stamps are positive: frameStart
                    // 1000 and nativeStart 1015 give net_frame_pre_time 15. netStart and netEnd
                    // come from the extraInfo values parsed earlier.
                    if (requestInfo.frameStart > 0L && requestInfo.nativeStart > 0L) {
                        DataUtils.putTime(netDetail, "net_frame_pre_time", requestInfo.nativeStart - requestInfo.frameStart);
                    }

                    if (requestInfo.frameEnd > 0L && requestInfo.nativeEnd > 0L) {
                        DataUtils.putTime(netDetail, "net_frame_post_time", requestInfo.frameEnd - requestInfo.nativeEnd);
                    }

                    if (requestInfo.nativeStart > 0L && requestInfo.netStart > 0L) {
                        DataUtils.putTime(netDetail, "net_lib_pre_time", requestInfo.netStart - requestInfo.nativeStart);
                    }

                    if (requestInfo.netEnd > 0L && requestInfo.nativeEnd > 0L) {
                        DataUtils.putTime(netDetail, "net_lib_post_time", requestInfo.nativeEnd - requestInfo.netEnd);
                    }

                    if (requestInfo.ttfbTime > 0L) {
                        DataUtils.putTime(netDetail, "net_ttfb_time", DataUtils.toMillis(requestInfo.ttfbTime));
                    }

                    if (requestInfo.httpRttTime > 0L) {
                        DataUtils.putTime(netDetail, "net_http_rtt_time", DataUtils.toMillis(requestInfo.httpRttTime));
                    }

                    if (requestInfo.serverTime > 0L) {
                        DataUtils.putTime(netDetail, "net_server_time", requestInfo.serverTime);
                    }

                    // The error count is set only for records that have a RequestInfo.
                    if (!success) {
                        netDetail.put("net_request_count_error", 1);
                    }
                }
            } catch (JSONException e) {
                MetricsLog.debug("Metricx", "DataUtils json出错");
            }

            //上报数据中移除 mrn_extra，开启 MRN 扩展时本地缓存保留一份
            Map<String, Object> reportLocalCache = null;
            // With enableMRNExtra on, the cache gets its own copy that keeps mrn_extra. Otherwise
            // both names refer to one map, so the removal and every later put (sample_rate,
            // probeInfo, dolphin) also reach the cache record.
            if (reportMap.containsKey("mrn_extra")) {
                if (NetReportCache.config.enableMRNExtra) {
                    reportLocalCache = new HashMap<>(reportMap);
                } else {
                    reportLocalCache = reportMap;
                }
                reportMap.remove("mrn_extra");
            } else {
                reportLocalCache = reportMap;
            }

            //网络日志写入logan
            if (writeToLogan) {
                // Pending callbacks receive the same map and JSON before writeToLogan does; other
                // code that touches pendingLogs must lock the same list.
                synchronized (NetLogReporter.pendingLogs) {
                    for (NetLogReporter.LogWriteCallback callback : (ArrayList<NetLogReporter.LogWriteCallback>) NetLogReporter.pendingLogs) {
                        callback.write(reportMap, netDetail);
                    }
                }

                // The async path gives LoganWriteTask the reportMap and netDetail objects
                // themselves, not copies.
                if (asyncWrite) {
                    MetricsLog.debug("ReportDetailManager", " writeToLogan async");
                    ThreadManager.getInstance().executeIo(new LoganWriteTask(reportMap, netDetail));
                } else {
                    MetricsLog.debug("ReportDetailManager", " writeToLogan sync");
                    NetLogReporter.writeToLogan(reportMap, netDetail);
                }
            }

            // A failed request that is also sampled is logged twice, first under net_group_common
            // and then under net_group_error, and the second pass overwrites sample_rate in the
            // same map with 1.0.
            if (!success || sample) {
                String groupKey = "net_group_common";
                if (sample) {
                    reportMap.put("sample_rate", sampleRate / 10000.0F);
                    // probeInfo and dolphin from NetLogReporter are attached only when non-empty,
                    // and netStatus is also copied to the top level of the map.
                    Map probeInfo = NetLogReporter.probeInfo;
                    if (probeInfo != null && !probeInfo.isEmpty()) {
                        reportMap.put("probeInfo", NetLogReporter.probeInfo);
                    }

                    Map<String, Object> dolphinInfo = NetLogReporter.dolphinInfo;
                    if (dolphinInfo != null && !dolphinInfo.isEmpty()) {
                        if (NetLogReporter.dolphinInfo.containsKey("netStatus")) {
                            reportMap.put("netStatus", NetLogReporter.dolphinInfo.get("netStatus"));
                        }
                        reportMap.put("dolphin", NetLogReporter.dolphinInfo);
                    }

                    reportLog(groupKey, reportMap, netDetail);
                }

                if (!success) {
                    groupKey = "net_group_error";
                    reportMap.put("sample_rate", 1.0D);
                    Map probeInfo = NetLogReporter.probeInfo;
                    if (probeInfo != null && !probeInfo.isEmpty()) {
                        reportMap.put("probeInfo", NetLogReporter.probeInfo);
                    }

                    Map<String, Object> dolphinInfo = NetLogReporter.dolphinInfo;
                    if (dolphinInfo != null && !dolphinInfo.isEmpty()) {
                        if (NetLogReporter.dolphinInfo.containsKey("netStatus")) {
                            reportMap.put("netStatus", NetLogReporter.dolphinInfo.get("netStatus"));
                        }
                        reportMap.put("dolphin", NetLogReporter.dolphinInfo);
                    }

                    reportLog(groupKey, reportMap, netDetail);
                }
            }

            //慢延迟打点记录
            try {
                // The elapsed time covers everything since now; any Throwable from this logging is
                // swallowed so that the caching below still runs.
                long timeEscaped = System.currentTimeMillis() - now;
                if (asyncWrite && timeEscaped > 1000L) { //延迟1秒以上就告警
                    Map<String, Object> netSlowOption = new HashMap<>();
                    netSlowOption.put("async_logan", asyncWrite ? 1 : 0); //同步or异步逻辑

                    Babel.log(new Log.Builder("")
                            .value(timeEscaped)
                            .tag("netSlowReport")
                            .optional(netSlowOption)
                            .reportChannel("babel-general")
                            .lv4LocalStatus(true)
                            .newLogStatus(true)
                            .build());
                }
            } catch (Throwable ignore) {
            }


            ImageReportData ird = null;
            if(NetReportCache.config.enableImageRecordData) {
                if (trafficRecord.getDetail() != null && trafficRecord.getDetail().extraInfo != null && trafficRecord.getDetail().extraInfo.values != null) {
                    Map<String, Object> allInfos = trafficRecord.getDetail().extraInfo.values;
                    Object rawRirData = allInfos.get("ImageReportData");
                    if (rawRirData instanceof ImageReportData) {
                        ird = (ImageReportData) rawRirData;
                    }
                }
            }
            AbsNetReportProvider.NetReportRecord record = new AbsNetReportProvider.NetReportRecord(reportLocalCache, netDetail);
            // The ImageReportData is looked up again from extraInfo, and the record goes into
            // imageRecords only when the feature is on and z equals 0.
            if (NetReportCache.config.enableImageRecordData && ird != null && ird.z == 0) {
                NetReportCache.InstanceHolder.instance.imageRecords.put(record, ird);
            }
            NetReportCache cache = NetReportCache.InstanceHolder.instance;
            // All cache changes happen under the NetReportCache instance's monitor, so eviction,
            // interval accumulation and the count update stay consistent with each other.
            synchronized (cache) {
                if (NetReportCache.config.enable && record.fields != null && record.payload != null) {
                    // Expired entries are purged relative to now before any other check, even when
                    // this record ends up not being cached.
                    cache.evictExpired(now);
                    Object endTime = record.fields.get("request_end_time");
                    // Only records whose fields hold both request_end_time and request_start_time
                    // as Long are cached; any other type skips caching without notice.
                    if (endTime instanceof Long) {
                        Object startTime = record.fields.get("request_start_time");
                        if (startTime instanceof Long) {
                            long requestEnd = (Long) endTime;
                            // 只缓存未超时的请求
                            if (now - requestEnd < cache.expireDurationMillis) {
                                // Dolphin info is added only when the fields do not already
                                // contain a dolphin entry.
                                if (NetReportCache.config.enableDolphin) {
                                    Map<String, Object> tags = record.fields;
                                    if (tags != null && !tags.containsKey("dolphin")) {
                                        Map dolphinInfo = NetLogReporter.dolphinInfo;
                                        if (dolphinInfo != null && !dolphinInfo.isEmpty()) {
                                            if (dolphinInfo.containsKey("netStatus")) {
                                                record.fields.put("netStatus", dolphinInfo.get("netStatus"));
                                            }
                                            record.fields.put("dolphin", dolphinInfo);
                                        }
                                    }
                                }
                                // Evicts until there is room for one more, so count never exceeds
                                // capacity after the add.
                                while (cache.count >= cache.capacity) {
                                    cache.evictOldest();
                                }
                                cache.flushExpiredIntervals(now);
                                for (NetReportCache.ColorIntervalStat listener : (ArrayList<NetReportCache.ColorIntervalStat>) cache.colorIntervals) {
                                    // Each interval that overlaps the request's start-to-end span
                                    // accumulates it: interval 1000–2000 and request 1500–2500
                                    // overlap because 1000 ≤ 2500 and 1500 ≤ 2000.
                                    if (listener.begin <= requestEnd && (Long) startTime <= listener.end) {
                                        listener.accumulate(record);
                                    }
                                }
                                // Records are bucketed by end time, so requests ending in the same
                                // millisecond share one list; count tracks records, not buckets.
                                List<AbsNetReportProvider.NetReportRecord> list = cache.pendingByTime.get(requestEnd);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    cache.pendingByTime.put(requestEnd, list);
                                }
                                list.add(record);
                                cache.count++;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends one Babel log on channel p14 tagged with the group key, with fields as optional data
     * and the JSON detail as its string form, so extra must not be null.
     */
    public final void reportLog(String groupKey, Map<String, Object> fields, JSONObject extra) {
        Log.Builder builder = new Log.Builder("");
        builder.reportChannel("p14");
        builder.tag(groupKey);
        builder.lv4LocalStatus(true);
        builder.optional(fields);
        builder.details(extra.toString());
        Babel.log(builder.build());
    }
}
