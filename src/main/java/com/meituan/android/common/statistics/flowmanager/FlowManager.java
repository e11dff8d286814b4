/*
 * Counts statistics events per key in memory for flow control, turns the counts into a JSON
 * report, and loads the experiment config that decides which logs are filtered. StatsCache's
 * record methods and buildReport lock the same cache monitor, so counting and report building
 * never interleave. buildReport snapshots the counts together with the current utId and app name,
 * then empties the cache. loadConfig checks the file's modification time, then its MD5 through
 * FlowConfig.fileChanged, then gunzips the file and passes the text to FlowConfig.applyConfig, all
 * under the manager's own lock so loads run one at a time.
 */
package com.meituan.android.common.statistics.flowmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流量管控数据采集管理
 * （1）维护内存中的数据采集缓存
 * （2）维护数据合批上报逻辑，获取和重置缓存数据
 * （3）维护用户区分实验配置
 */
public final class FlowManager {
    public Context context;

    @SuppressLint("StaticFieldLeak")
    public static FlowManager instance;

    @NonNull
    public final StatsCache cache; //当前数据采集缓存

    @NonNull
    public final FlowConfig config; //当前实验配置

    public FlowManager(Context context) {
        this.context = context;
        this.config = new FlowConfig();
        // The config and the cache reference each other, so the report can read utId through the
        // cache.
        this.cache = new StatsCache(this.config);
        this.config.cache = this.cache;
    }

    /**
     * Only the context of the first call is kept; contexts passed to later calls are ignored.
     */
    public static synchronized FlowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlowManager(context);
        }
        return instance;
    }

    /**
     * 构建上报数据
     *
     * @return 本次上报的采集数据
     */
    public JSONObject buildReport() {
        JSONObject data = null;
        synchronized (cache) {
            // When nothing has been recorded, no report is built and null is returned.
            if (cache.total >= 1) {
                try {
                    //构建list内容，包括某个类型（type和cid）下的bid以及M*
                    JSONObject listPart = new JSONObject();
                    // Each cache key becomes a field of "list". Example: recordBid("k","b1",3)
                    // twice plus recordCid("k","c1",3) once give cnt 3 and "k":
                    // {"type":3,"bid_null":0,"bid":[{"id":"b1","cnt":2}],"cid":[{"id":"c1","M*":1}]}.
                    for (Map.Entry<String, TypeStats> e : cache.entries.entrySet()) {
                        TypeStats entry = e.getValue();
                        JSONObject typePart = new JSONObject();
                        typePart.put("type", entry.type);
                        typePart.put("bid_null", entry.bidNullCount);

                        JSONArray bidPart = new JSONArray();
                        for (Map.Entry<String, Long> bidCount : entry.bidCounts.entrySet()) {
                            if (bidCount == null) {
                                continue;
                            }

                            JSONObject bidCell = new JSONObject();
                            bidCell.put("id", bidCount.getKey());
                            bidCell.put("cnt", bidCount.getValue());
                            bidPart.put(bidCell);
                        }
                        typePart.put("bid", bidPart);

                        JSONArray cidPart = new JSONArray();
                        for (Map.Entry<String, Long> cidCount : entry.cidCounts.entrySet()) {
                            if (cidCount == null) {
                                continue;
                            }

                            JSONObject cidCell = new JSONObject();
                            cidCell.put("id", cidCount.getKey());
                            // Cid counts go under the key "M*" rather than "cnt".
                            cidCell.put("M*", cidCount.getValue());
                            cidPart.put(cidCell);
                        }
                        typePart.put("cid", cidPart);

                        listPart.put(e.getKey(), typePart);
                    }

                    JSONObject result = new JSONObject();
                    result.put("cnt", cache.total);
                    result.put("list", listPart);
                    // ut is the config in force when the report is built, not when the events were
                    // recorded.
                    result.put("ut", cache.config.utId);
                    result.put("appnm", ByteUtils.getAppName(this.context));
                    result.put("os", "android");
                    result.put("sdk_ver", "4.126.2");

                    data = result;
                } catch (Throwable ignored) {
                }
            }
        }

        // 重置缓存，新的采集立即生效
        synchronized (cache) {
            // The cache is emptied whether or not a report was built, so counts are dropped when
            // building fails or throws.
            cache.total = 0;
            cache.entries.clear();
        }

        return data;
    }

    /**
     * 读取区分实验配置
     *
     * @param configFile 配置文件路径
     */
    public void loadConfig(String configFile) {
        synchronized (this) {
            // 文件修改时间未变化时跳过
            boolean modified = true;
            // An empty path skips this check and goes on to load. A missing file reads as time 0.
            if (!TextUtils.isEmpty(configFile)) {
                File file = new File(configFile);
                long lastModified = file.exists() ? file.lastModified() : 0L;
                // Example: with 0 stored and no file, loading is skipped. Once the file appears,
                // its new time is stored and loading continues.
                if (lastModified == config.lastModified) {
                    modified = false;
                } else {
                    config.lastModified = lastModified;
                }
            }
            if (!modified) {
                return;
            }

            // A file that was touched but still has the same bytes stops here.
            if (!config.fileChanged(configFile)) {
                return;
            }

            try {
                // A null result from a missing or unreadable file reaches applyConfig as empty
                // text and resets the filters.
                String gzip = readGzip(configFile);
                config.applyConfig(this.context, gzip);
            } catch (Throwable ignored) {
            }
        }
    }

    // ########################################################################
    // File and streams

    public String readGzip(String filePath) {
        // Returns the whole file gunzipped and decoded as UTF-8. It returns null for an empty
        // path, a missing file, or any read or decompression error.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        try (GZIPInputStream gzip = new GZIPInputStream(new FileInputStream(file));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[1024];
            int count;
            while ((count = gzip.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            out.flush();

            return out.toString("utf-8");
        } catch (Throwable ignored) {
        }

        return null;
    }

// ########################################################################
// Stats cache

    public static final class TypeStats {
        /**
         * 发送类型，默认为3
         */
        public int type = 3;

        /**
         * Counts per cid added by recordCid, reported under "cid".
         */
        @NonNull
        public final HashMap<String, Long> cidCounts = new HashMap<>();

        /**
         * Counts per bid added by recordBid, reported under "bid".
         */
        @NonNull
        public final HashMap<String, Long> bidCounts = new HashMap<>();

        /**
         * Events added by recordNullBid, reported as "bid_null".
         */
        public long bidNullCount = 0;
    }

    /**
     * Every method here is synchronized on this instance, the same monitor buildReport takes. As
     * long as updates go only through these methods, total equals the sum of all counts in
     * entries.
     */
    public static final class StatsCache {
        public long total = 0;

        @NonNull
        public final HashMap<String, TypeStats> entries = new HashMap<>();

        public FlowConfig config;

        public StatsCache(FlowConfig config) {
            this.config = config;
        }

        @NonNull
        public synchronized TypeStats getOrCreateEntry(String cid) {
            TypeStats statsEntry = entries.get(cid);
            if (statsEntry == null) {
                statsEntry = new TypeStats();
                entries.put(cid, statsEntry);
            }

            return statsEntry;
        }

        public synchronized void recordBid(String cid, String bid, int type) {
            TypeStats statsEntry = getOrCreateEntry(cid);
            // The last recorded type overwrites the earlier one for the whole entry.
            statsEntry.type = type;
            Long count = statsEntry.bidCounts.get(bid);
            statsEntry.bidCounts.put(bid, count != null ? count + 1L : 1L);
            total += 1;
        }

        /**
         * key selects the entry, and cid is the counter inside that entry.
         */
        public synchronized void recordCid(String key, String cid, int type) {
            TypeStats statsEntry = getOrCreateEntry(key);
            statsEntry.type = type;
            Long count = statsEntry.cidCounts.get(cid);
            statsEntry.cidCounts.put(cid, count != null ? count + 1L : 1L);
            total += 1;
        }

        /**
         * type is left unchanged, so an entry created here reports the default 3.
         */
        public synchronized void recordNullBid(String cid) {
            TypeStats statsEntry = getOrCreateEntry(cid);
            statsEntry.bidNullCount += 1;
            total += 1;
        }
    }
// ########################################################################
}
