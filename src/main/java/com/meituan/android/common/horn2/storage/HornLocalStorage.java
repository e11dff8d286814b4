/*
 * Stores each config key as a serialized file under files/horn, guarded by a per-file process
 * lock, and fronts those files with a 100-entry in-memory LruCache. getCachedConfig loads and
 * validates a file (app-upgrade rule, revert-file comparison, content hash) and caches the result;
 * saveConfig writes a file and caches the entry; removeCache drops both. An integer
 * "processVersion" in the CIP storage acts as a cross-process generation counter. Writers bump it
 * after changing files, and readers compare it with processVersion and clear their memory cache
 * when it has moved. The class also tracks launch times to judge frequent launches and downloads
 * blob files by etag.
 */
package com.meituan.android.common.horn2.storage;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.ErrorReporter;
import com.meituan.android.common.horn2.HornFileDownloader;
import com.meituan.android.common.horn2.HornUtil;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.metrics.MetricsChangeRelease;
import com.meituan.metrics.MetricsChangeRelease.ChangeSource;
import com.sankuai.common.utils.FileDeleteUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.common.utils.StreamUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HornLocalStorage implements ConfigStorage {
    @VisibleForTesting public Context appContext;
    /**
     * Created lazily by getStorageCenter. Until then getCachedConfig skips the memory cache and
     * checkProcessVersion returns early, because both test this field for null.
     */
    @VisibleForTesting public CIPStorageCenter cipStorage;
    /**
     * Used only by putLong, which reports any failure of the write instead of throwing; it is not
     * assigned in this class.
     */
    @VisibleForTesting public CIPStorageCenter metaStorage;

    @Nullable public com.meituan.android.common.horn.extra.monitor.HornMonitor monitor;

    /**
     * Null until checkLaunchFrequency first runs; after that it holds that answer for the life of
     * this object.
     */
    public Boolean frequentLaunch;

    /**
     * L1 cache: in-memory cache of entries stored on disk.
     */
    @GuardedBy("this")
    @VisibleForTesting public LruCache<String, CacheEntry> memoryCache = new LruCache<>(100);
    @VisibleForTesting
    public ErrorReporter logger = new ErrorReporter("FileLocalStorage", 3);
    /**
     * Last value of the shared "processVersion" counter this process has adopted. A mismatch means
     * another writer changed files and the memory cache is stale.
     */
    @VisibleForTesting public long processVersion;
    /**
     * Lock on files/horn/process.lock that serializes the read, increment and write of the shared
     * counter across processes.
     */
    @VisibleForTesting public ProcessLock processLock;

    public HornLocalStorage() {
    }

    @Override
    public final void attachContext(@NonNull Context context) {
        // Only the first non-null context is kept and later calls are ignored, so the lock file
        // path stays fixed for this object.
        if (appContext == null && context != null) {
            appContext = context;
            File lockFile = new File(getFilesDirectory() + "/horn", "process.lock");
            processLock = ProcessLock.obtain(lockFile.getAbsolutePath());
        }
    }

    /**
     * Never returns null. On a miss, an invalid cache or an error it returns a blank entry with
     * only the key set. That blank entry is also put in the memory cache, so later reads return it
     * until saveConfig or a counter change replaces it.
     */
    @NonNull public final CacheEntry getCachedConfig(@NonNull String key, int flags) {
        // flag bit 2 bypasses the in-memory cache and the hash check
        final boolean useMemory = (flags & 2) == 0 && cipStorage != null;
        if (useMemory) {
            synchronized (this) {
                // Syncing with the counter before the lookup keeps this process from returning an
                // entry that another process has already replaced.
                checkProcessVersion();
                final CacheEntry cacheEntry = memoryCache.get(key);
                if (cacheEntry != null) {
                    return cacheEntry;
                }
            }
        }
        // Logged codes are 1 no file, 2 stale after an upgrade, 3 revert check failed, 4 hash
        // mismatch and 5 exception. Code 0 is set but not logged, because validHit suppresses the
        // log.
        final LogNode logNode = new LogNode(4);
        logNode.type = key;
        logNode.addParam("flags", flags);
        CacheEntry toReturn;
        // a valid cache hit is not logged
        boolean validHit = false;
        try {
            final Map<String, String> map = readConfigMap(key);
            if (map == null) {
                logNode.addParam("code", 1);
                logNode.addParam("info", "no cache");
                toReturn = new CacheEntry(key);
            } else {
                final CacheEntry cacheEntry = new CacheEntry(key);
                cacheEntry.fillFromMap(map);
                // With cleanCacheForUpgrade set, the entry survives only if the app version
                // written in the file header ("preVersion") matches the current one. A file saved
                // under one version and read after an upgrade is removed.
                if (!cacheEntry.cleanCacheForUpgrade || TextUtils.equals(HornUtil.getAppVersion(appContext), map.get("preVersion"))) {
                    // Files that carry a hash skip the revert comparison; only files without a
                    // hash are checked against the horn1 revert file.
                    if (checkRevertContent(cacheEntry, map.containsKey("hash"), logNode)) {
                        final String hash = map.get("hash");
                        // The hash check passes when flag value 2 bypasses it, when no hash is
                        // stored, or when the stored hash equals the one recomputed from customer
                        // and etag.
                        if ((flags & 2) != 0 || !map.containsKey("hash") || hash == null || hash.equals(cacheEntry.computeHash())) {
                            // A non-empty debug value replaces customer, so the debug content is
                            // what callers receive.
                            if (map.containsKey("debug")) {
                                final String debug = map.get("debug");
                                if (debug != null && debug.length() != 0) {
                                    cacheEntry.customer = debug;
                                    cacheEntry.debug = debug;
                                }
                            }
                            logNode.addParam("code", 0);
                            cacheEntry.sourceTag = "TODO 临时值";
                            toReturn = cacheEntry;
                            validHit = true;
                        } else {
                            logNode.addParam("code", 4);
                            logNode.addParam("info", "content hashcode check fail");
                            // Failed validation goes through removeCache, which deletes the file
                            // and bumps the counter so other processes also drop the entry.
                            removeCache(key);
                            toReturn = new CacheEntry(key);
                        }
                    } else {
                        logNode.addParam("code", 3);
                        logNode.addParam("info", "checkRevertContent fail");
                        removeCache(key);
                        toReturn = new CacheEntry(key);
                    }
                } else {
                    logNode.addParam("code", 2);
                    logNode.addParam("info", "cache is invalid, because app has upgraded");
                    removeCache(key);
                    toReturn = new CacheEntry(key);
                }
            }
        } catch (Throwable e) {
            // Any read or parse error, including those thrown by readConfigMap, is reported and
            // yields a blank entry, but the file is left on disk.
            logNode.addParam("code", 5);
            logNode.addParam("info", "exception: " + e);
            logger.reportError(e);
            toReturn = new CacheEntry(key);
        } finally {
            if (!validHit) {
                HornMonitor.log(logNode.toString());
            }
        }
        // Caching here lets the next call avoid the disk. The following checkProcessVersion clears
        // the cache again, including this entry, if the counter moved during the read.
        if (useMemory) {
            synchronized (this) {
                memoryCache.put(key, toReturn);
                checkProcessVersion();
            }
        }
        return toReturn;
    }

    /**
     * Path is files/horn/final_horn_config_<key>; the file with the same name under horn1 is the
     * revert file.
     */
    public final File getConfigFile(String key) {
        return new File(getFilesDirectory() + "/horn", "final_horn_config_" + key);
    }

    /**
     * When enableNotifyMetricx is on, first notifies the first loaded metrics change-release
     * service with the key and version; an error there is swallowed and does not stop the save. It
     * then writes the file and caches the entry.
     */
    public final void saveConfig(@NonNull CacheEntry entry) {
        final HornRefactorConfig config = HornRefactorConfig.getConfig();
        if (config != null && config.enableNotifyMetricx()) {
            String id = entry.key;
            long version = entry.version;
            try {
                List<MetricsChangeRelease> metricsChangeReleases = ServiceLoader.loadServices(MetricsChangeRelease.class, "metrics_change_release", null);
                if (metricsChangeReleases != null && !metricsChangeReleases.isEmpty()) {
                    MetricsChangeRelease metricsChangeRelease = metricsChangeReleases.get(0);
                    if (metricsChangeRelease != null) {
                        metricsChangeRelease.onMetricsChanged(ChangeSource.Horn, id, String.valueOf(version));
                    }
                }
            } catch (Throwable e) {
            }
        }
        //把配置信息存入map
        Map<String, String> map = new HashMap<>();
        map.put("customer", entry.customer);
        map.put("etag", entry.etag);
        map.put("debug", entry.debug);
        map.put("query", entry.query);
        map.put("oldDomain", entry.oldDomain ? "1" : "0");
        try {
            JSONObject hornControlInfo = new JSONObject();
            hornControlInfo.put("version", entry.version);
            hornControlInfo.put("overTime", entry.overTime);
            hornControlInfo.put("cacheDuration", entry.cacheDuration);
            hornControlInfo.put("pollDuration", entry.pollDuration);
            hornControlInfo.put("cleanCacheForUpgrade", entry.cleanCacheForUpgrade);
            // The control fields are stored as JSON under "horn" for fillFromMap to unpack. If
            // building that JSON throws, the file is written without a "horn" pair.
            map.put("horn", hornControlInfo.toString());
        } catch (Throwable ignored) {
        }
        //etag
        map.put("etag", entry.etag);
        //存hashcode
        map.put("hash", entry.computeHash());
        File file = getConfigFile(entry.key);
        // The per-file lock keeps readConfigMap in another thread or process from reading a
        // half-written file.
        final ProcessLock lock = ProcessLock.obtain(file.getAbsolutePath() + ".lock");
        ObjectOutputStream oos = null;
        try {
            lock.lock();
            // The old file is deleted and a new one created, so no bytes from an earlier write
            // remain. mkdirs handles the first save, when files/horn does not exist yet.
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            // Layout read back by readConfigMap: the app version as UTF, then the pair count as an
            // int, then alternating key and value objects.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            //遍历map，依次赋值到文件流中
            oos.writeUTF(HornUtil.getAppVersion(appContext));
            oos.writeInt(map.size());
            for (Map.Entry<String, String> entity : map.entrySet()) {
                oos.writeObject(entity.getKey());
                oos.writeObject(entity.getValue());
            }
            oos.flush();
        } catch (Throwable t) {
            // On failure the partial file is deleted, so the next read finds no file rather than a
            // truncated stream.
            logger.reportError(t);
            FileDeleteUtils.deleteFile(file.getAbsolutePath());
        } finally {
            StreamUtils.closeQuietly(oos);
            FileDeleteUtils.deleteFile(lock.path);
            lock.unlock();
        }
        /*
          Now that the cache has been saved to a persistent storage, we can put it into our
          in-memory cache for future requests.
         */
        entry.sourceTag = "内存临时值";
        // checkProcessVersion runs first so a stale cache in this process is cleared before the
        // new entry goes in. The bump that follows makes other processes discard their copies.
        synchronized (this) {
            checkProcessVersion();
            memoryCache.put(entry.key, entry);
            bumpProcessVersion();
        }
    }

    /**
     * Clears the in-memory cache if the stored process version differs from the one seen by
     * this process.
     */
    public final void checkProcessVersion() {
        // off the main thread, drop cleared entries from the process lock cache
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ProcessLock.cache.purgeCleared();
        }
        if (cipStorage == null) {
            return;
        }
        // processVersion starts at 0 and the counter defaults to 1, so the first check in a new
        // process adopts the stored value.
        final int store = cipStorage.getInteger("processVersion", 1);
        if (store != processVersion) {
            synchronized (this) {
                memoryCache.evictAll();
                processVersion = store;
            }
        }
    }

    /**
     * Increments the stored process version so that other processes drop their in-memory cache.
     */
    public final void bumpProcessVersion() {
        synchronized (this) {
            if (cipStorage != null) {
                final ProcessLock lock = processLock;
                try {
                    // The process lock makes the read and increment atomic across processes.
                    // Example: stored 5 while this process holds 4, so the memory cache is cleared
                    // because another writer moved the counter, then 6 is stored and adopted.
                    lock.lock();
                    final int store = cipStorage.getInteger("processVersion", 1);
                    if (store != processVersion) {
                        synchronized (this) {
                            memoryCache.evictAll();
                        }
                    }
                    cipStorage.setInteger("processVersion", store + 1);
                    processVersion = store + 1;
                } catch (IOException e) {
                    // If taking the lock throws, the error is reported and the counter is left
                    // unchanged.
                    logger.reportError(e);
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    public final void putLong(@NonNull String key, long value) {
        try {
            metaStorage.setLong(key, value);
        } catch (Throwable e) {
            logger.reportError(e);
        }
    }

    /**
     * Returns a mutable copy of the stored "debugType" set, or an immutable empty set when nothing
     * is stored.
     */
    @NonNull public final Set<String> getDebugTypes() {
        final Set<String> strings = getStorageCenter().getStringSet("debugType", null);
        if (strings == null || strings.isEmpty()) {
            return Collections.emptySet();
        }
        return new HashSet<>(strings);
    }

    /**
     * Returns the file for the final blob. If it's not present locally and
     * {@code defaultDownload} is set, it is downloaded first; returns null otherwise or on failure.
     */
    @Nullable @WorkerThread
    public final File getFinalBlob(@NonNull String pathname, @NonNull String etag,
            boolean defaultDownload) {
        final String realPath = pathname.replaceAll("https://", "")
                .replaceAll("/", "_");
        File finalBlob = new File(getFilesDirectory() + "/horn", realPath + "_final_horn_blob_" + etag);
        // Deletes every final or tmp blob in files/horn that ends with this etag but whose path
        // does not contain realPath. Only this URL's files keep that etag.
        final File[] files = new File(getFilesDirectory(), "horn")
                .listFiles(new BlobSuffixFilter(etag));
        if (files != null) {
            for (File file : files) {
                if (!file.getAbsolutePath().contains(realPath)) {
                    FileDeleteUtils.deleteFile(file.getAbsolutePath());
                }
            }
        }
        // An existing final blob is returned without downloading.
        if (finalBlob.exists()) {
            return finalBlob;
        }
        if (!defaultDownload) {
            return null;
        }
        // Downloads to a tmp file under its own lock and renames it to the final name only on
        // success, so a partial download never appears under the final name.
        File tempBlob = new File(getFilesDirectory() + "/horn", realPath + "_tmp_horn_blob_" + etag);
        final ProcessLock lock = ProcessLock.obtain(tempBlob.getAbsolutePath() + ".lock");
        // the download takes the pathname without its first 19 characters
        pathname = pathname.substring(19);
        boolean flag = false;
        try {
            lock.lock();
            flag = HornFileDownloader.downloadFile(pathname, tempBlob);
            if (flag) {
                FileDeleteUtils.renameFile(tempBlob.getAbsolutePath(), finalBlob.getAbsolutePath());
            }
        } catch (Throwable t) {
            // Any exception during the download or rename makes the method return null.
            flag = false;
        } finally {
            FileDeleteUtils.deleteFile(lock.path);
            lock.unlock();
        }
        return flag ? finalBlob : null;
    }

    /**
     * Clears the memory copy, syncs with the counter, deletes the file, then bumps the counter so
     * other processes drop their cached copy too.
     */
    public final void removeCache(@NonNull String key) {
        synchronized (this) {
            memoryCache.remove(key);
        }
        checkProcessVersion();
        //删除文件
        FileDeleteUtils.deleteFile(getConfigFile(key).getAbsolutePath());
        bumpProcessVersion();
    }

    /**
     * Computed once per object under the lock. It reads launch timestamps from "launchRecords",
     * keeps those under an hour old plus the current time, saves them back, and judges from the
     * counts.
     */
    public final boolean checkLaunchFrequency() {
        if (frequentLaunch == null) {
            synchronized (this) {
                if (frequentLaunch == null) {
                    final String launchRecords = getStorageCenter().getString("launchRecords", null);//启动记录
                    final long currentTimeMillis = System.currentTimeMillis();
                    int recentCount = 0;
                    int shortRecentCount = 0;
                    final JSONArray newAry = new JSONArray();
                    try {
                        final JSONArray jsonArray;
                        if (launchRecords != null) {
                            jsonArray = new JSONArray(launchRecords);
                        } else {
                            jsonArray = new JSONArray();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            long item = jsonArray.getLong(i);
                            long currentVal = currentTimeMillis - item;
                            // A launch under ten minutes old is counted here and again in the
                            // one-hour branch, so recentCount grows by 2 for it. For example, 5
                            // launches made 5 minutes ago give shortRecentCount 5 and recentCount
                            // 10.
                            if (currentVal < 10 * 60 * 1000) {//10分钟
                                ++shortRecentCount;
                                ++recentCount;
                            }

                            if (currentVal < 60 * 60 * 1000) {//1小时
                                ++recentCount;
                                newAry.put(item);
                            }
                        }
                        // The current launch is stored but not counted, so the thresholds apply
                        // only to earlier launches.
                        newAry.put(currentTimeMillis);
                        getStorageCenter().setString("launchRecords", newAry.toString());
                    } catch (Throwable t) {
                        // On a parse error the counts gathered so far still decide the result, and
                        // the records are not rewritten.
                        logger.reportError(t);
                    }
                    // The main process is frequent at shortRecentCount 10 or recentCount 30, other
                    // processes at 3 or 10. With the example above, a non-main process is judged
                    // frequent and the main process is not.
                    if (ProcessUtils.isMainProcess(appContext)) {
                        this.frequentLaunch = shortRecentCount >= 10 || recentCount >= 30;
                    } else {
                        this.frequentLaunch = shortRecentCount >= 3 || recentCount >= 10;
                    }
                }
            }
        }
        return this.frequentLaunch;
    }

    /**
     * Checks the revert config file against the cache entry. Returns false only when the
     * revert file's customer differs and its version is higher than the entry's.
     */
    @VisibleForTesting public final boolean checkRevertContent(@NonNull CacheEntry cacheEntry, boolean hasHash, LogNode logNode) {
        if (hasHash) {
            return true;
        }

        // Reads the revert file in the layout saveConfig writes, skipping the version header.
        ObjectInputStream objectInputStream = null;
        try {
            final File revertConfigFile = getRevertConfigFile(cacheEntry.key);
            //这里要校验文件存不存在
            if (!revertConfigFile.exists()) {//不存在直接返回true
                return true;
            }

            //读取回滚文件中的customer和版本号
            objectInputStream = new ObjectInputStream(new FileInputStream(revertConfigFile));
            objectInputStream.readUTF();
            // If the revert file has no "customer" or "horn" pair, that flag stays false and the
            // entry passes.
            boolean customChange = false;
            boolean revertHornVersionHigh = false;
            int length = objectInputStream.readInt();
            // Runs once per stored pair: i steps by 2 up to length*2, so length 3 gives i = 0, 2,
            // 4.
            for (int i = 0; i < length * 2; i += 2) {
                final String key = (String) objectInputStream.readObject();
                final String value = (String) objectInputStream.readObject();
                if ("customer".equals(key)) {
                    //这里判断customer有没有变化
                    customChange = !TextUtils.equals(value, cacheEntry.customer);
                } else if ("horn".equals(key)) {
                    //这里取出版本判断是否比现在版本高
                    revertHornVersionHigh = false;
                    try {
                        final JSONObject jsonObject = new JSONObject(value);
                        // The revert version must be strictly greater; a missing "version" reads
                        // as 0.
                        revertHornVersionHigh = cacheEntry.version < jsonObject.optLong("version");
                    } catch (JSONException e) {
                    }
                }
            }

            //customer变化且回滚版本更高时返回false
            if (!customChange || !revertHornVersionHigh) {
                // These parameters are added to the log only on the accepting path.
                logNode.addParam("customChanged", customChange);
                logNode.addParam("revertVersionHigh", revertHornVersionHigh);
                return true;
            }

            return false;
        } catch (Throwable t) {
            // Read or cast errors also let the entry pass.
            return true;
        } finally {
            StreamUtils.closeQuietly(objectInputStream);
        }
    }

    @NonNull public final CIPStorageCenter getStorageCenter() {
        if (cipStorage == null) {
            // Creates the "horn" storage on first use. From this point cipStorage is non-null, so
            // memory caching and counter checks start working.
            cipStorage = CIPStorageCenter.instance(appContext, "horn", 2);
        }
        return cipStorage;
    }

    public final File getRevertConfigFile(String key) {
        // Same file name as getConfigFile, but under files/horn1.
        return new File(getFilesDirectory() + "/horn1", "final_horn_config_" + key);
    }

    public final File getFilesDirectory() {
        // attachContext must have run first, because appContext is null before then.
        return appContext.getFilesDir();
    }

    /**
     * Returns null when the file is missing; otherwise it returns the stored pairs plus
     * "preVersion". Read errors propagate to the caller, which getCachedConfig catches.
     */
    @Nullable public final Map<String, String> readConfigMap(String key) throws IOException, ClassNotFoundException {
        Map<String, String> map = new HashMap<String, String>();
        File file = getConfigFile(key);
        final ProcessLock lock = ProcessLock.obtain(file.getAbsolutePath() + ".lock");
        ObjectInputStream is = null;
        try {
            lock.lock();
            if (!file.exists()) {
                return null;
            }
            is = new ObjectInputStream(new FileInputStream(file));
            // The header becomes "preVersion", which getCachedConfig compares with the current app
            // version for entries marked cleanCacheForUpgrade.
            map.put("preVersion", is.readUTF());
            int length = is.readInt();
            for (int i = 0; i < length * 2; i += 2) {
                //key
                String key1 = (String) is.readObject();
                //value
                String value = (String) is.readObject();
                map.put(key1, value);
            }
        } finally {
            StreamUtils.closeQuietly(is);
            FileDeleteUtils.deleteFile(lock.path);
            lock.unlock();
        }
        return map;
    }
}
