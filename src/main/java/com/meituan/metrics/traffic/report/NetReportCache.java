/*
 * Keeps network records in a singleton cache until they are reported, and tracks color-tagged
 * intervals over them. pendingByTime holds timestamp buckets in ascending order; evictExpired and
 * evictOldest remove whole buckets, lower count, note the last evicted key and pass each record to
 * reportRecord. That either routes a record with image data through ImageRecordTask onto the
 * executor or calls reportColoredRecord, which samples and logs through Babel. ColorIntervalStat
 * stamps records with an interval's tags and counts slow requests; flushExpiredIntervals reports
 * and drops aged intervals. The Horn callback replaces the static config as a whole, and the FFP
 * provider switches capacity and expiry.
 */
package com.meituan.metrics.traffic.report;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.AbsNetReportProvider;
import com.sankuai.android.jarvis.Jarvis;
import com.squareup.picasso.ImageReportData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class NetReportCache {
    /**
     * Starts at the reduced values and is switched between reduced and extended values by
     * FFPProviderNetImpl; volatile, so reads outside the lock see the latest write.
     */
    public volatile int capacity = config.reducedCapacity;
    public volatile long expireDurationMillis = config.reducedExpireDurationMillis;
    /**
     * Number of records across all buckets; each eviction subtracts the size of the bucket it
     * removes.
     */
    public volatile int count = 0;
    /**
     * Number of FFP windows currently open; ffpStart increments it and ffpMatch decrements it.
     */
    public final AtomicInteger refCount = new AtomicInteger();

    // 最后一次淘汰的请求时间
    public long lastEvictedTime = 0;
    // 最后一次淘汰的原因
    public String lastEvictedReason = "";

    /**
     * Replaced as a whole object on each successful Horn update, so code that copies config into a
     * local works on one consistent set of values.
     */
    public static volatile Config config = new Config();
    // 按时间戳聚合的请求数据
    public TreeMap<Long, List<AbsNetReportProvider.NetReportRecord>> pendingByTime = new TreeMap<>();
    // 请求对应的图片记录
    public ConcurrentHashMap imageRecords = new ConcurrentHashMap<AbsNetReportProvider.NetReportRecord, ImageReportData>();
    // 染色区间统计
    public ArrayList colorIntervals = new ArrayList<ColorIntervalStat>();
    // 白名单中包含 * 的规则拆分后的缓存
    public ConcurrentHashMap wildcardSplitCache = new ConcurrentHashMap<String, String[]>();

    /**
     * Statistics for one colored interval from begin to end: how many records fell into it, the
     * FFP page and sample type from its tags, and, for lag sampling, the count and slowest record
     * of slow API calls and of slow images.
     */
    public static final class ColorIntervalStat {
        public String colorTag;
        public long begin;
        public long end;
        // 本次请求总数
        public int requestCount = 0;

        // Lag数据
        public String ffpPage;
        /**
         * A value of 1 or 3 enables record marking and 2 or 3 enables lag counting; when ffpPage
         * is empty, records are marked whatever the type.
         */
        public int ffpSampleType;

        public Map<String, Object> tags;

        // 最后一次淘汰的请求时间
        public long lastEvictedTime = 0;
        // 最后一次淘汰的原因
        public String lastEvictedReason = null;

        // Api Lag Data
        public int apiLagCount = 0;
        public long apiLongestLag = 0;
        public AbsNetReportProvider.NetReportRecord longestApiRecord;

        // Image Lag Data
        public int imageLagCount = 0;
        public long imageLongestLag = 0;
        public AbsNetReportProvider.NetReportRecord longestImageRecord;

        /**
         * With enableLag on, tags must be non-null because it is read here; a non-String ffp_page
         * or non-Integer ffpSampleType is ignored.
         */
        public ColorIntervalStat(String colorTag, long begin, long end, Map<String, Object> tags, long lastEvictedTime, String lastEvictedReason) {
            this.colorTag = colorTag;
            this.begin = begin;
            this.end = end;

            if (NetReportCache.config.enableLag) {
                Object ffpPage = tags.get("ffp_page");
                if (ffpPage instanceof String) {
                    this.ffpPage = (String) ffpPage;
                }

                Object ffpSampleType = tags.get("ffpSampleType");
                if (ffpSampleType instanceof Integer) {
                    this.ffpSampleType = (int) ffpSampleType;
                }
            }

            this.tags = tags;

            // Eviction details are copied only when the last evicted bucket lies at or after
            // begin, that is, when eviction already reached into this interval.
            if (begin <= lastEvictedTime) {
                this.lastEvictedTime = lastEvictedTime;
                this.lastEvictedReason = lastEvictedReason;
            }
        }

        /**
         * Applies this interval to one record; requestCount counts every call, whether or not the
         * record is marked or checked for lag.
         */
        public final void accumulate(AbsNetReportProvider.NetReportRecord record) {
            requestCount++;
            // 开启ffp模式 只有明确是漏斗页才加interval
            // 或者不是ffp模式
            if (this.ffpSampleType == 1 || this.ffpSampleType == 3 || TextUtils.isEmpty(this.ffpPage)) {
                // The first interval to reach a record owns it: it sets color_interval, copies its
                // tags into the fields and stores its length as business_elapsed_time (begin 1000
                // and end 1800 give 800); later intervals skip this block.
                if (!record.fields.containsKey("color_interval")) {
                    record.fields.put("color_interval", this.colorTag);
                    if (this.tags != null) {
                        record.fields.putAll(this.tags);
                    }

                    try {
                        record.payload.put("business_elapsed_time", this.end - this.begin);
                    } catch (Throwable ignore) {
                    }
                }

                // Every marking interval, first or not, adds its tag and length to the
                // color_intervals map, creating the map on first use; a tag seen again overwrites
                // the earlier length.
                Object existingIntervals = record.fields.get("color_intervals");
                if (existingIntervals instanceof Map) {
                    try {
                        ((Map) existingIntervals).put(this.colorTag, this.end - this.begin);
                    } catch (Throwable ignore) {
                    }
                } else {
                    final Map<String, Long> intervals = new HashMap<>();
                    intervals.put(this.colorTag, this.end - this.begin);
                    record.fields.put("color_intervals", intervals);
                }
            }

            // Lag counting needs enableLag and a sample type of 2 or 3; images and API calls are
            // checked separately against the page's lagWhiteList entry.
            if (NetReportCache.config.enableLag
                    && (this.ffpSampleType == 2 || this.ffpSampleType == 3)) {
                // 图片Lag逻辑
                if (NetReportCache.config.lagWhiteList.containsKey(ffpPage)) {
                    ImageReportData imageReportData = (ImageReportData) InstanceHolder.instance.imageRecords.get(record);
                    if (imageReportData != null) {
                        long imageCostTime = imageReportData.s;
                        // Only images slower than imageLagThresholdMillis (900 by default) can
                        // count; the slowest lagging one becomes longestImageRecord.
                        if (imageCostTime > NetReportCache.config.imageLagThresholdMillis) {
                            boolean lag = false;
                            try {
                                int imageW = imageReportData.L;
                                int imageH = imageReportData.M;
                                // With the defaults, 400x400 counts (both sides above 300),
                                // 400x200 does not (ratio 2.0 lies outside 0.66 to 1.5), 250x250
                                // counts (ratio 1.0), and a zero side never counts.
                                if (imageW == 0 || imageH == 0) {
                                    lag = false;
                                } else if (imageW > NetReportCache.config.imageWidthThreshold && imageH > NetReportCache.config.imageHeightThreshold) {
                                    lag = true;
                                } else {
                                    double r = imageW / (double) imageH;
                                    lag = r > NetReportCache.config.imageRatioLowerLimit && r < NetReportCache.config.imageRatioUpperLimit;
                                }
                            } catch (Throwable ignore) {
                            }

                            if (lag) {
                                this.imageLagCount++;
                                if (imageCostTime > imageLongestLag) {
                                    this.imageLongestLag = imageCostTime;
                                    this.longestImageRecord = record;
                                }
                            }
                        }
                    }
                }

                // API Lag逻辑
                List<String> lagApiList = NetReportCache.config.lagWhiteList.get(this.ffpPage);
                // An API call counts only if net_elapsed_time is a Number above
                // apiLagThresholdMillis (1800 by default) and its url matches a rule in the page's
                // list.
                if (lagApiList != null && !lagApiList.isEmpty()) {
                    Object costTimeObj = record.payload.opt("net_elapsed_time");
                    if (costTimeObj instanceof Number) {
                        long costTime = ((Number) costTimeObj).longValue();
                        if (costTime > NetReportCache.config.apiLagThresholdMillis) {
                            // 慢请求，判断是否在白名单内
                            boolean inWhitelist = false;
                            String url = (String) record.fields.get("url");
                            if (!TextUtils.isEmpty(url)) {
                                rules:
                                for (String fuzzyRule : lagApiList) {
                                    if (fuzzyRule.contains("*")) {
                                        NetReportCache cache = InstanceHolder.instance;
                                        String[] parts = (String[]) cache.wildcardSplitCache.get(fuzzyRule);
                                        if (parts == null) {
                                            parts = fuzzyRule.split("\\*");
                                            cache.wildcardSplitCache.put(fuzzyRule, parts);
                                        }
                                        if (parts.length == 0) {
                                            break;
                                        }
                                        // 各片段需按顺序出现在 url 中
                                        int index = 0;
                                        for (String part : parts) {
                                            index = url.indexOf(part, index);
                                            if (index == -1) {
                                                continue rules;
                                            }
                                        }
                                    } else if (!url.contains(fuzzyRule)) {
                                        continue;
                                    }
                                    inWhitelist = true;
                                    break;
                                }
                            }
                            if (inWhitelist) {
                                this.apiLagCount++;
                                if (costTime > apiLongestLag) {
                                    this.apiLongestLag = costTime;
                                    this.longestApiRecord = record;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared executor to which FFP reports and ImageExtraTask jobs are submitted.
     */
    public final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("NetColorCache");

    static {
        new Random();
    }

    /**
     * Holder class: the cache, and with it the Horn registration, is created on first access to
     * instance.
     */
    public static final class InstanceHolder {
        public static final NetReportCache instance = new NetReportCache();

        private InstanceHolder() {}
    }

    /**
     * A failed or empty update turns off enable and the image data flag but keeps the rest of
     * config; a successful one replaces config with the parsed JSON and sets the flag from it; a
     * parse error leaves everything as it was.
     */
    public static final class HornConfigCallback implements HornCallback {
        @Override
        public final void onChanged(boolean isSuccess, String result) {
            if (!isSuccess || TextUtils.isEmpty(result)) {
                config.enable = false;
                ImageReportData.a0 = false;
                return;
            }

            try {
                config = new Gson().fromJson(result, Config.class);
                ImageReportData.a0 = config.enableImageRecordData;
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Applies any cached Horn config first, then registers the same callback for later changes.
     */
    private NetReportCache() {
        HornConfigCallback hornConfigCallback = new HornConfigCallback();
        Horn.accessCache("netlib_color_report_cache_config", hornConfigCallback);
        Horn.register("netlib_color_report_cache_config", hornConfigCallback);
    }

    /**
     * Defers a record's report until its image data is attached: run only submits ImageExtraTask
     * to the cache executor, which puts image_extra into the fields and then calls
     * reportColoredRecord.
     */
    public static final class ImageRecordTask implements Runnable {
        public final NetReportCache cache;
        public final AbsNetReportProvider.NetReportRecord record;
        public final ImageReportData data;

        public final class ImageExtraTask implements Runnable {
            public final ImageRecordTask task;

            public ImageExtraTask(ImageRecordTask task) {
                this.task = task;
            }

            @Override
            public final void run() {
                ImageRecordTask recordTask = this.task;
                AbsNetReportProvider.NetReportRecord record = recordTask.record;
                ImageReportData data = recordTask.data;
                final Config conf = config;
                Map<String, Object> extraInfo = new HashMap<>();
                // Tags come from data.e() when data.C is non-zero and from data.f() otherwise.
                extraInfo.put("tags", data.C != 0 ? data.e() : data.f());
                extraInfo.put("details", data.d());

                record.fields.put("image_extra", extraInfo);
                NetReportCache.reportColoredRecord(record);
            }
        }

        @Override
        public final void run() {
            this.cache.executor.submit(new ImageExtraTask(this));
        }

        public ImageRecordTask(NetReportCache cache, AbsNetReportProvider.NetReportRecord record, ImageReportData data) {
            this.cache = cache;
            this.record = record;
            this.data = data;
        }
    }

    /**
     * Reports one record to Babel on channel p14 with tag net_group_colored; records that already
     * own an interval are always kept, others need a String color_tag that passes isSampledOut,
     * and the rest are dropped.
     */
    public static void reportColoredRecord(AbsNetReportProvider.NetReportRecord record) {

        boolean sampledin = false;

        if (record.fields.containsKey("color_interval")) {
            sampledin = true;
        } else {
            Object tag = record.fields.get("color_tag");
            if (tag instanceof String && !isSampledOut((String) tag)) {
                sampledin = true;
            }
        }

        if (!sampledin) {
            return;
        }

        Log.Builder builder = new Log.Builder("");
        builder.reportChannel("p14");
        builder.tag("net_group_colored");
        builder.lv4LocalStatus(true);

        Map<String, Object> tags = record.fields;
        if (tags != null) {
            builder.optional(tags);
        }

        JSONObject details = new JSONObject();
        if (record.payload != null) {
            // Payload keys get the prefix "colored_" (net_elapsed_time becomes
            // colored_net_elapsed_time), except business_elapsed_time, which keeps its name; a key
            // that fails to copy is skipped.
            for (Iterator<String> it = record.payload.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    if ("business_elapsed_time".equals(key)) {
                        details.put(key, record.payload.get(key));
                    } else {
                        details.put("colored_" + key, record.payload.get(key));
                    }
                } catch (Throwable ignore) {
                }
            }
            builder.details(details.toString());
        }

        Babel.log(builder.build());
    }

    public static boolean isSampledOut(String colorTag) {

        // 优先使用指定 colorTag 的采样率，否则使用默认采样率
        double rate = config.colorSampleRate;
        Double specifiedRate = config.specifiedSampleRate.get(colorTag);
        if (specifiedRate != null) {
            rate = specifiedRate;
        }
        // nextDouble lies in [0, 1), so the default rate 0.1 keeps about one tag in ten and a rate
        // of 1 or more keeps all of them.
        return ThreadLocalRandom.current().nextDouble() > rate;
    }

    /**
     * Remote settings parsed by Gson from the Horn payload; fields missing from the JSON keep the
     * defaults below, and enable stays false until a valid payload arrives.
     */
    @Keep
    public static final class Config {
        public boolean allEnable = true;
        public boolean enable = false;
        // 非 ffp 窗口期间的缓存容量
        public int reducedCapacity = 50;
        // ffp 窗口期间的缓存容量
        public int extendedCapacity = 200;
        // 非 ffp 窗口期间的过期时间
        public long reducedExpireDurationMillis = 1500;
        // ffp 窗口期间的过期时间
        public long extendedExpireDurationMillis = 10000;

        // colorTag上报的采样率
        public double colorSampleRate = 0.1;
        // 指定colorTag上报的采样率
        public Map<String, Double> specifiedSampleRate = Collections.emptyMap();
        public boolean enableSharkFullLink = false;
        // Picasso 圖片記錄開關
        public boolean enableImageRecordData = false;
        public boolean enableDolphin = false;
        // ffp 过滤开关
        public boolean enableFfpFilter = false;

        // ffp 过滤的 colorTag 黑名单，名单内的请求不返回
        public List<String> ffpFilterColorTagBlacklist = Collections.emptyList();

        public boolean enableNewColorTagSelection = false;

        public boolean enableLag = false;
        // 接口耗时超过该阈值才进入 Lag 判断
        public long apiLagThresholdMillis = 1800;
        // 图片耗时超过该阈值，且宽高都超过阈值或宽高比在上下限之间，才判定为 Lag
        public long imageLagThresholdMillis = 900;
        public int imageWidthThreshold = 300;
        public int imageHeightThreshold = 300;
        public double imageRatioUpperLimit = 1.5;
        public double imageRatioLowerLimit = 0.66;
        // key 为 ffp 页地址，value 为Lag接口白名单
        public Map<String, List<String>> lagWhiteList = Collections.emptyMap();

        public boolean enableMRNExtra = false;

        private Config() {}
    }

    public static boolean isAllEnable() {
        return config.allEnable;
    }

    public static boolean isMRNExtraEnabled() {
        return config.enableMRNExtra;
    }

    public static boolean isNewColorTagSelectionEnabled() {
        return config.enableNewColorTagSelection;
    }

    public static boolean isSharkFullLinkEnabled() {
        return config.enableSharkFullLink;
    }

    /**
     * True only when both the feature switch and the global switch are on.
     */
    public static boolean isFullyEnabled() {
        return config.enable && config.allEnable;
    }

    /**
     * Reports every bucket whose timestamp is at or before timestamp minus expireDurationMillis;
     * with timestamp 20000 and expiry 1500, buckets up to 18500 go. Keys are copied out first
     * because removing from pendingByTime while iterating its headMap view would break that
     * iteration.
     */
    public final synchronized void evictExpired(final long timestamp) {
        // 将所有过期的请求取出上报
        NetReportCache cache = this;
        long tmpExpireDurationMillis = cache.expireDurationMillis;
        final long expireTIme = timestamp - tmpExpireDurationMillis;
        ArrayList<Long> keySet = new ArrayList<>(cache.pendingByTime.headMap(expireTIme, true).keySet());

        if (keySet.isEmpty()) {
            return;
        }

        for (Long key : keySet) {
            List<AbsNetReportProvider.NetReportRecord> recordList = cache.pendingByTime.remove(key);
            if (recordList == null) {
                continue;
            }
            cache.count -= recordList.size();
            for (AbsNetReportProvider.NetReportRecord record : recordList) {
                cache.reportRecord(record);
            }
            // Keys come in ascending order, so after the loop this holds the newest evicted
            // bucket.
            cache.lastEvictedTime = key;
        }
        cache.lastEvictedReason = "expired";
    }

    /**
     * Reports and removes each interval whose end lies at least expireDurationMillis before
     * timestamp, as a net.color.interval event whose value is end minus begin.
     */
    public final void flushExpiredIntervals(long timestamp) {
        Iterator<ColorIntervalStat> iterator = colorIntervals.iterator();
        while (iterator.hasNext()) {
            ColorIntervalStat stat = iterator.next();
            if (timestamp - stat.end >= expireDurationMillis) {
                HashMap<String, Object> tags = new HashMap<>();
                tags.put("colorTag", stat.colorTag);
                tags.put("begin", stat.begin);
                tags.put("end", stat.end);
                tags.put("requestCount", stat.requestCount);
                // Lag counts and the slowest records are added only for sample types 2 and 3; the
                // records are wrapped read-only but still point to the cached fields and payload.
                if (config.enableLag) {
                    // lag data
                    if (stat.ffpSampleType == 2 || stat.ffpSampleType == 3) {
                        tags.put("apiLagCount", stat.apiLagCount);
                        tags.put("apiLongestLag", stat.apiLongestLag);
                        if (stat.longestApiRecord != null &&
                                stat.longestApiRecord.fields != null &&
                                stat.longestApiRecord.payload != null) {
                            HashMap<String, Object> lagRecord = new HashMap<>(2);
                            lagRecord.put("tags", stat.longestApiRecord.fields);
                            lagRecord.put("details", stat.longestApiRecord.payload);
                            tags.put("apiLongestLagRecord", Collections.unmodifiableMap(lagRecord));
                        }
                        tags.put("imageLagCount", stat.imageLagCount);
                        tags.put("imageLongestLag", stat.imageLongestLag);
                        if (stat.longestImageRecord != null &&
                                stat.longestImageRecord.fields != null &&
                                stat.longestImageRecord.payload != null) {
                            HashMap<String, Object> lagRecord = new HashMap<>(2);
                            lagRecord.put("tags", stat.longestImageRecord.fields);
                            lagRecord.put("details", stat.longestImageRecord.payload);
                            tags.put("imageLongestLagRecord", Collections.unmodifiableMap(lagRecord));
                        }
                    }
                }

                // Eviction info is sent only if the interval saw an eviction at or after its
                // start.
                if (stat.lastEvictedTime != 0 && stat.lastEvictedReason != null) {
                    tags.put("lastEvictedTime", stat.lastEvictedTime);
                    tags.put("lastEvictedReason", stat.lastEvictedReason);
                }

                // Added last, so an interval tag with the same name as a computed key such as
                // begin replaces it.
                if (stat.tags != null) {
                    tags.putAll(stat.tags);
                }

                Log.Builder builder = new Log.Builder("");
                builder.tag("net.color.interval");
                builder.optional(tags);
                builder.value(stat.end - stat.begin);
                builder.generalChannelStatus(true);
                Babel.report(builder.build());

                iterator.remove();
            }
        }
    }

    /**
     * Drops the single oldest bucket, whatever its age, reporting all of its records.
     */
    public final synchronized void evictOldest() {
        Map.Entry<Long, List<AbsNetReportProvider.NetReportRecord>> oldestEntry = pendingByTime.firstEntry();
        if (oldestEntry == null) {
            return;
        }
        List<AbsNetReportProvider.NetReportRecord> recordList = pendingByTime.remove(oldestEntry.getKey());
        if (recordList == null) {
            return;
        }
        count -= recordList.size();
        for (AbsNetReportProvider.NetReportRecord record : recordList) {
            reportRecord(record);
        }
        lastEvictedTime = oldestEntry.getKey();
        lastEvictedReason = "oldest";
    }


    /**
     * When image data exists for the record, it is removed from imageRecords and the report goes
     * through ImageRecordTask rather than being sent here.
     */
    public final void reportRecord(AbsNetReportProvider.NetReportRecord record) {
        if (config.enableImageRecordData) {
            ImageReportData data = (ImageReportData) imageRecords.remove(record);
            if (data != null) {
                // 有图片记录的请求由 ImageRecordTask 附带图片数据后上报
                ImageRecordTask task = new ImageRecordTask(this, record, data);
                // Locked on the data object: if data.Y is already true the task runs now,
                // otherwise it is stored in data.X; when ImageReportData.a0 is false neither
                // happens and this record is not reported.
                synchronized (data) {
                    if (ImageReportData.a0) {
                        if (data.Y) {
                            task.run();
                        } else {
                            data.X = task;
                        }
                    }
                }
                return;
            }
        }
        reportColoredRecord(record);
    }
}
