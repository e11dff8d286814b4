/*
 * Reacts to the start and end of FFP windows reported through FFPProvider. ffpStart and ffpMatch
 * share the cache singleton's refCount: the first window to open widens the cache's capacity and
 * expiry, and the last to close narrows them again, so the two calls are expected in pairs. On a
 * successful match, ffpMatch works out a page name from the info map and submits a NetReportTask
 * for the time range to the cache's executor. Both methods return at once when config.allEnable is
 * false.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.FFPProvider;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FFPProviderNetImpl implements FFPProvider {

    @Override
    public final void ffpMatch(long startTime, long endTime, Map<String, Object> ffpInfo) {

        if (!NetReportCache.config.allEnable) {
            return;
        }

        // Only an fType of "success" queues a report; any other match, including a null map, still
        // falls through to the refCount decrement below.
        if (ffpInfo != null && "success".equals(ffpInfo.get("fType"))) {

            Map<String, Object> map = new HashMap<>();
            String page;
            // Page name by tType: "mmp" and "msc" join app id and pagePath with "/" (id "a1" and
            // path "p/home" give "a1/p/home"), "mrn" and "native" use one field as text (absent
            // becomes "null"), "knb" keeps only the URL path, any other string is "unknown_tech",
            // and a non-String tType is "unknown".
            Object tTypeObj = ffpInfo.get("tType");
            if (!(tTypeObj instanceof String)) {
                page = "unknown";
            } else {
                switch ((String) tTypeObj) {
                    case "mmp":
                        page = ffpInfo.get("mmp_appid") + "/" + ffpInfo.get("pagePath");
                        break;
                    case "msc":
                        page = ffpInfo.get("mscAppId") + "/" + ffpInfo.get("pagePath");
                        break;
                    case "mrn":
                        page = Objects.toString(ffpInfo.get("pagePath"));
                        break;
                    case "native":
                        page = Objects.toString(ffpInfo.get("nPage"));
                        break;
                    case "knb":
                        page = "unknown_knb";
                        // If pagePath does not parse as a URL, page stays "unknown_knb".
                        try {
                            URL url = new URL(Objects.toString(ffpInfo.get("pagePath")));
                            page = url.getPath();
                        } catch (Throwable ignore) {
                        }
                        break;
                    default:
                        page = "unknown_tech";
                        break;
                }
            }
            map.put("ffp_page", page);
            // ffpSampleType defaults to 0 when absent; ColorIntervalStat later reads it as an
            // Integer to choose record marking and lag handling.
            if (NetReportCache.config.enableLag) {
                Object type = ffpInfo.get("ffpSampleType");
                if (type != null) {
                    map.put("ffpSampleType", type);
                } else {
                    map.put("ffpSampleType", 0);
                }
            }

            NetReportCache cache = NetReportCache.InstanceHolder.instance;
            // A tType of "mrn" gives the tag "ffp_mrn"; a missing one gives "ffp_null".
            String colorTag = "ffp_" + ffpInfo.get("tType");
            // enable is checked under the cache lock, the same lock held by NetReportProviderImpl
            // and by the cache's synchronized eviction methods.
            synchronized (cache) {
                if (NetReportCache.config.enable) {
                    cache.executor.submit(new NetReportTask(cache, colorTag, startTime, endTime, map));
                }
            }
        }

        // 最后一个 ffp 窗口结束，恢复为正常容量和过期时间
        NetReportCache cache = NetReportCache.InstanceHolder.instance;
        // Only the 1 to 0 transition restores reducedCapacity and reducedExpireDurationMillis (50
        // and 1500 by default); the values are read before the lock and written only while enable
        // is true.
        if (cache.refCount.decrementAndGet() == 0) {
            int tmpCapacity = NetReportCache.config.reducedCapacity;
            long tmpExpire = NetReportCache.config.reducedExpireDurationMillis;
            synchronized (cache) {
                if (NetReportCache.config.enable) {
                    cache.capacity = tmpCapacity;
                    cache.expireDurationMillis = tmpExpire;
                }
            }
        }
    }


    @Override
    public final void ffpStart(long timestamp) {
        if (!NetReportCache.config.allEnable) {
            return;
        }
        // 第一个 ffp 窗口开始，扩大容量和过期时间
        NetReportCache cache = NetReportCache.InstanceHolder.instance;
        // Only the 0 to 1 transition widens the cache, to extendedCapacity and
        // extendedExpireDurationMillis (200 and 10000 by default); nested windows leave it as it
        // is.
        if (cache.refCount.incrementAndGet() == 1) {
            int tmpCapacity = NetReportCache.config.extendedCapacity;
            long tmpExpire = NetReportCache.config.extendedExpireDurationMillis;
            synchronized (cache) {
                if (NetReportCache.config.enable) {
                    cache.capacity = tmpCapacity;
                    cache.expireDurationMillis = tmpExpire;
                }
            }
        }
    }
}
