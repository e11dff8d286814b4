/*
 * Answers time-range queries over the cache singleton's pending records, holding the cache lock
 * for the whole scan. A record is returned only if it has a Long request_start_time and its bucket
 * timestamp lies in [begin, end]. With enableFfpFilter on, records need a String color_tag outside
 * the blacklist, and a missing biz_request_id is filled in; with it off, only records that already
 * carry biz_request_id in their extra map are returned. Each result wraps the cached fields in an
 * unmodifiable view and copies the payload into a new JSONObject.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NetReportProviderImpl extends AbsNetReportProvider {

    @Override
    public final List<NetReportRecord> getByTimeRange(long begin, long end) {

        final NetReportCache.Config conf = NetReportCache.config;

        List<NetReportRecord> result;
        NetReportCache cache = NetReportCache.InstanceHolder.instance;
        synchronized (cache) {
            // When enable is false the result is empty, whatever is cached.
            if (!NetReportCache.config.enable) {
                result = Collections.emptyList();
            } else {
                List<NetReportRecord> res = new ArrayList<>();
                // headMap bounds the upper end inclusively; the lower bound is checked per record
                // against the bucket key, so earlier buckets are walked but skipped.
                Set<Map.Entry<Long, List<NetReportRecord>>> entrys = cache.pendingByTime.headMap(end, true).entrySet();
                List<NetReportRecord> recordList;
                for (Map.Entry<Long, List<NetReportRecord>> entry : entrys) {
                    recordList = entry.getValue();
                    for (NetReportRecord record : recordList) {
                        // 只取带 request_start_time 且时间不早于 begin 的记录
                        if (record.fields.get("request_start_time") instanceof Long && begin <= entry.getKey()) {
                            if (NetReportCache.config.enableFfpFilter) {
                                Object colorTag = record.fields.get("color_tag");
                                // Records without a String color_tag are left out in this mode.
                                if (colorTag instanceof String) {
                                    if (NetReportCache.config.ffpFilterColorTagBlacklist != null && NetReportCache.config.ffpFilterColorTagBlacklist.contains(colorTag)) {
                                        // 黑名单内的不返回
                                    } else {

                                        Object requestId = record.fields.get("extra");
                                        // This writes into the cached record's own extra map, so
                                        // the added id stays on the record for its later reports;
                                        // host "h" and path "/p" give "h/p", and a missing part
                                        // prints as "null". If extra is not a Map, the record is
                                        // still returned without an id.
                                        if (requestId instanceof Map && !((Map) requestId).containsKey("biz_request_id")) {
                                            // 用 host + path 补一个 biz_request_id
                                            requestId = "" + record.fields.get("host") + record.fields.get("path");
                                            Map<String, Object> extra = (Map) record.fields.get("extra");
                                            extra.put("biz_request_id", requestId);
                                        }

                                        // The payload is copied key by key, one level deep, so
                                        // callers get their own JSONObject; any failure here drops
                                        // only this record.
                                        try {
                                            // 复制 details
                                            JSONObject jsonObject = new JSONObject();
                                            for (Iterator<String> it = record.payload.keys(); it.hasNext(); ) {
                                                String k = it.next();
                                                jsonObject.put(k, record.payload.get(k));
                                            }

                                            res.add(new NetReportRecord(
                                                    Collections.unmodifiableMap(record.fields),
                                                    jsonObject));
                                        } catch (Throwable t) {
                                        }
                                    }
                                }

                            } else {
                                Object requestId = record.fields.get("extra");
                                // Without the filter, biz_request_id is required rather than
                                // added.
                                if (requestId instanceof Map && ((Map) requestId).containsKey("biz_request_id")) {
                                    try {
                                        // 复制 details
                                        JSONObject jsonObject = new JSONObject();
                                        for (Iterator<String> it = record.payload.keys(); it.hasNext(); ) {
                                            String k = it.next();
                                            jsonObject.put(k, record.payload.get(k));
                                        }

                                        res.add(new NetReportRecord(
                                                Collections.unmodifiableMap(record.fields),
                                                jsonObject));
                                    } catch (Throwable t) {
                                    }
                                }
                            }
                        }
                    }
                }
                result = res;
            }
        }
        return result;
    }

}
