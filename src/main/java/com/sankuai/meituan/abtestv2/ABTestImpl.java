/*
 * Keeps an in-memory map of A/B test strategies keyed by test key and persists it in two forms: a
 * serialized snapshot of the whole map, and one "strategyKey;canUpdateCache" entry (optionally
 * followed by ";identification;uploadContent") per key in a storage group. The constructor detects
 * an app version change and then loads the local cache on the single-thread callbackExecutor.
 * After a version change, cached strategies whose canUpdateCache is true are dropped, and
 * readCachedStrategy ignores them. A push carrying a layer id leads to requestStrategies; its
 * StrategyCallback merges the returned tasks under the instance monitor, rebuilds linkedTests and
 * calls updateCache. Per-key writes are serialized across processes by ProcessLock, a counted file
 * lock. serverDataLoaded stops cached data from overwriting data already received from the server.
 */
package com.sankuai.meituan.abtestv2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.i0;
import com.meituan.android.common.horn.Horn;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.abtestv2.mode.ABTestServerData;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyBean;
import com.sankuai.meituan.abtestv2.utils.ABTestConfig;
import com.sankuai.meituan.abtestv2.utils.ABTestHornCallback;
import com.sankuai.meituan.abtestv2.utils.ABTestLogger;
import com.sankuai.meituan.abtestv2.utils.DefaultLogPrinter;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Also registered as a storage change listener, through the callbacks a and b below, so that
 * settingSwitcherOn follows the stored switcher value.
 */
public final class ABTestImpl implements i0 {
    public Context context = null;
    /**
     * Guarded by this object's monitor. It stays null until the cache or a server response fills
     * it, and readers should go through getStrategies for a copy.
     */
    public Map<String, ABTestStrategyBean> strategies;
    /**
     * Maps a link id to a map from testKey to strategyKey. It is rebuilt as a whole by
     * buildLinkedTests.
     */
    public HashMap linkedTests = null;

    /**
     * Set true as soon as any server body arrives. initStrategies checks it twice (before parsing
     * and again under the monitor) so cached data never replaces server data.
     */
    public volatile boolean serverDataLoaded = false;
    /**
     * Fixed for this instance's lifetime. It is true on first run (no stored version) or when the
     * stored version differs from appVersion.
     */
    public boolean versionChanged = false;
    public String appVersion = "";
    public ABTestListener listener = null;
    public boolean settingSwitcherOn = false;

    public final ArrayList pendingList = new ArrayList<>();
    /**
     * A single thread, so the initial cache load and every server merge submitted here run one
     * after another, never at the same time.
     */
    public ExecutorService callbackExecutor = Jarvis.newSingleThreadExecutor("abtestv2_callback");
    public volatile  boolean useProcessLock = false;
    public volatile  boolean processLockReady = false;
    public volatile ProcessLock processLock;
    /**
     * The number of lock attempts retried on deadlock errors. It is replaced from ABTestConfig
     * during init and clamped to 1..30.
     */
    public volatile int lockRetryCount = 10;

    public ABTestImpl(Context context, ABTestListener listener) {
        // Only an Application instance is accepted. Any other Context, including null, fails fast
        // here.
        if(context == null || (!(context instanceof Application)) ) {
            throw new IllegalArgumentException("the context is null or not appcontext");
        }
        this.context = context;
        this.listener = listener;

        String version = null;
        if (TextUtils.isEmpty(version)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.context.getApplicationContext().getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            } catch (Exception e) {
            }
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        }
        appVersion = version;
        CIPStorageCenter preference = CIPStorageCenter.instance(this.context, "mtplatform_status", 2);
        String lastVersion = preference.getString("pref_key_abtest_last_version", "");
        // An empty stored version counts as a change, so the first launch also filters cache
        // entries and writes the version.
        if (TextUtils.isEmpty(lastVersion)) {
            versionChanged = true;
        } else {
            if (!TextUtils.equals(lastVersion, appVersion)) {
                versionChanged = true;
            }
        }

        // Loading happens asynchronously. The constructor returns while strategies may still be
        // null.
        callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // 初始化Horn配置，只执行一次
                synchronized (ABTestConfig.class) {
                    if (!ABTestConfig.initialized) {
                        ABTestConfig.initialized = true;
                        ABTestLogger.printer = new DefaultLogPrinter();
                        String config = Horn.accessCache("abtest_config");
                        if (!TextUtils.isEmpty(config) && !"null".equals(config)) {
                            ABTestConfig.parseConfig(config);
                        }
                        Horn.register("abtest_config", new ABTestHornCallback());
                    }
                }
                useProcessLock = true;
                processLockReady = true;
                //设置重试值，限制在1到30之间
                lockRetryCount = ABTestConfig.lockRetryCount;
                // Example: a configured 0 becomes 1 and 50 becomes 30, so acquireLock makes
                // between 1 and 30 attempts.
                if(lockRetryCount <=0){
                    lockRetryCount = 1;
                }
                if(lockRetryCount > 30){
                    lockRetryCount = 30;
                }
                ABTestLogger.log("ABTestImpl", "init useProcessLock: " + useProcessLock + "  process: " + ProcessUtils.getCurrentProcessName());
                HashMap<String, Object> params = new HashMap<>();
                params.put("use_lock", useProcessLock);
                ABTestReporter.reportEvent("android.abtest.initBefore", params);

                // Created before any lock use on this thread. updateCache later reuses the same
                // instance, so holdCount is shared between init and updates.
                processLock = new ProcessLock();
                int result = -100;
                long lockTime = 0;
                if (useProcessLock) {
                    try {
                        long lockStartTime = SystemClock.elapsedRealtime();
                        // The finally below always runs releaseLock, even when acquireLock
                        // returned a negative code. acquireLock increments holdCount before any
                        // early return, so the count stays balanced.
                        result = ProcessLock.acquireLock(processLock);
                        lockTime = SystemClock.elapsedRealtime() - lockStartTime;
                        initStrategies(ABTestImpl.this);
                    } finally {
                        ProcessLock.releaseLock(processLock);
                    }
                } else {
                    initStrategies(ABTestImpl.this);
                }
                // result stays -100 when no lock was attempted, which reportLockTiming reports as
                // use_lock false.
                reportLockTiming("android.abtest.init", null, result, lockTime);
            }
        });
    }

    /**
     * 初始化策略
     * (1)先从cache里面加载的旧的数据
     * (2)如果版本更新过，只保留不允许更新cache的旧数据
     * (3)存储数据到文件中
     * (4)构建相应的数据结构，方便数据返回时处理
     */
    public static void initStrategies(ABTestImpl holder) {
        CIPStorageCenter preference = CIPStorageCenter.instance(holder.context, "mtplatform_status", 2);
        Map<String, ABTestStrategyBean> map = null;
        // 读取本地缓存的实验数据
        String strategyString = com.sankuai.common.utils.i.b(holder.context, "base/abtestv2/ABTestImpl/data/abtest_client_data");
        // Parsing is skipped once server data has arrived. A parse failure leaves map null, which
        // skips the version filter and updateCache but still builds linked tests and subscribes to
        // push.
        if (!TextUtils.isEmpty(strategyString) && ! holder.serverDataLoaded) {
            try {
                map = (Map<String, ABTestStrategyBean>) com.meituan.android.turbo.a.a(
                        com.meituan.android.turbo.b_2.c(Map.class, String.class, ABTestStrategyBean.class), strategyString);
            } catch (Exception e) {
                map = null;
            }
        }
        // The new version is stored only on this path, so the next launch with the same version
        // sees versionChanged false.
        if(holder.versionChanged) {
            preference.setString("pref_key_abtest_last_version", holder.appVersion);
            if(map != null) {
                HashMap<String, ABTestStrategyBean> filterMap = new HashMap<>();
                Set<Map.Entry<String, ABTestStrategyBean>> entries = map.entrySet();
                for(Map.Entry<String, ABTestStrategyBean> entry : entries) {
                    // Only entries that disallow cache updates survive a version change. Example:
                    // cached {A: canUpdateCache=true, B: false} becomes {B}. Null values are
                    // dropped as well.
                    if(entry.getValue() != null && !entry.getValue().canUpdateCache) {
                        filterMap.put(entry.getKey(), entry.getValue());
                    }
                }
                map = filterMap;
            }
        }
        if(map != null) {
            synchronized (holder) {
                // Re-checked under the monitor because a server response may have been merged
                // between the unlocked check and here.
                if(!holder.serverDataLoaded) {
                    holder.strategies = map;
                }
            }
            // Persists the current map through getStrategies, so if server data won the race
            // above, that data is what gets written.
            holder.updateCache(holder.getStrategies(), "init");
        }
        holder.buildLinkedTests();
        try {
            com.dianping.sharkpush.SharkPushManager.init();
            com.dianping.sharkpush.SharkPushManager.subscribe("abtest", holder.new PushReceiver());
        } catch (Throwable e) {
        }
        // Only the value 1 turns the switcher on. The default 0 and any other value leave it off.
        int switcher = preference.getInteger("abtestv2_setting_switcher_pref", 0);
        if(switcher == 1) {
            holder.settingSwitcherOn = true;
        } else {
            holder.settingSwitcherOn = false;
        }
        // From here on, a keeps settingSwitcherOn in sync with later writes to the same key.
        preference.registerCIPStorageChangeListener(holder);
    }

    /**
     * Storage change callback. It ignores every group other than "mtplatform_status" and every key
     * other than the switcher key, then applies the same rule as initStrategies: 1 means on,
     * anything else means off.
     */
    @Override
    public void a(String groupName, String inKey) {
        CIPStorageCenter preference = CIPStorageCenter.instance(this.context.getApplicationContext(), groupName);
        if(!"mtplatform_status".equals(groupName)) {
            return;
        }
        if(!"abtestv2_setting_switcher_pref".equals(inKey)) {
            return;
        }
        int switcher = preference.getInteger(inKey, 0);

        if(switcher == 1) {
            this.settingSwitcherOn = true;
        } else {
            this.settingSwitcherOn = false;
        }
    }

    @Override
    public void b() {

    }

    /**
     * Returns a new HashMap holding the same bean objects. Callers can iterate or serialize the
     * copy while the live map changes, but changes to a bean are still shared. Returns null, not
     * an empty map, before any data exists.
     */
    public synchronized Map<String, ABTestStrategyBean> getStrategies() {
        if(this.strategies != null) {
            return new HashMap<>(this.strategies);
        } else {
            return null;
        }
    }

    /**
     * Discards the old index and rebuilds it from the current strategies. A strategy that has been
     * removed therefore disappears from every link.
     */
    public synchronized void buildLinkedTests() {
        this.linkedTests = new HashMap();
        if(this.strategies != null && this.strategies.size() > 0) {
            for (ABTestStrategyBean bean : this.strategies.values()) {
                if (TextUtils.isEmpty(bean.linkId)) {
                    continue;
                }
                // Example: linkId "L1,,L2" on testKey t1 with strategyKey s1 yields L1→{t1:s1} and
                // L2→{t1:s1}. The empty segment is skipped.
                String[] linkIds = bean.linkId.split(",");
                if(linkIds.length > 0) {
                    for (String linkId : linkIds) {
                        if(!TextUtils.isEmpty(linkId)) {
                            Map linkedTest = null;
                            if(this.linkedTests.containsKey(linkId)) {
                                linkedTest = (Map)this.linkedTests.get(linkId);
                            } else {
                                linkedTest = new HashMap();
                                this.linkedTests.put(linkId, linkedTest);
                            }

                            // When two strategies with the same testKey share a link, the one
                            // iterated last wins.
                            linkedTest.put(bean.testKey, bean.strategyKey);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the per-key entry written by saveStrategies. It returns the strategy key, or null when
     * the entry is missing, malformed for the active mode, or dropped because of a version change.
     */
    public String readCachedStrategy(String testKey) {
        CIPStorageCenter preference = CIPStorageCenter.instance(this.context, "mtplatfrom_abtest_strategy_cache", 2);
        String content = preference.getString(testKey, "");
        if(TextUtils.isEmpty(content)) {
            return null;
        } else {
            // Parts are: [0] strategyKey, [1] canUpdateCache, and in manual mode [2]
            // identification and [3] uploadContent.
            String[] strategies = content.split(";");
            if(ABTestConfig.manualReportEnabled) {
                String strategyKey = null;
                if(strategies != null && strategies.length >= 2) {
                    // After a version change, an entry with canUpdateCache "true" is treated as
                    // stale. Example: "s1;true" gives null and "s1;false" gives "s1".
                    if(!this.versionChanged || !(TextUtils.equals(strategies[1], "true"))) {
                        strategyKey = strategies[0];

                    }
                }
                // The manual report is triggered by the read itself, and only for full four-part
                // entries.
                if(strategies.length == 4 && this.listener != null) {
                    String identification = strategies[2];
                    String uploadContent = strategies[3];
                    ABTestReporter.reportManual(testKey, identification, uploadContent);
                }
                return strategyKey;
            } else {
                // Outside manual mode, only two-part entries are accepted. A four-part entry
                // written while manual reporting was on reads as null.
                if(strategies != null && strategies.length == 2) {
                    if(this.versionChanged) {
                        return TextUtils.equals(strategies[1], "true")?null:strategies[0];
                    } else {
                        return strategies[0];
                    }
                } else {
                    return null;
                }
            }
        }
    }

    public synchronized void reportEvent(String event, String layerId, List<String> testKeys) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("abtest_event", event);
        params.put("layer_id", layerId);
        if(this.listener != null) {
            params.put("uuid", null);
        }

        // Example: ["a","b"] becomes exp_key "a,b". A null or empty list leaves exp_key out.
        if(testKeys != null && testKeys.size() > 0) {
            StringBuffer strBuffer = new StringBuffer();
            for (String testKey : testKeys) {
                if(strBuffer.length() == 0) {
                    strBuffer.append(testKey);
                } else {
                    strBuffer.append(",");
                    strBuffer.append(testKey);
                }
            }

            params.put("exp_key", strBuffer.toString());
        }

        com.meituan.android.common.babel.Babel.reportWithTag("abtest", "", params);
    }

    /**
     * from is added only when non-empty. lock_time is the elapsed-realtime wait in milliseconds.
     */
    public void reportLockTiming(String event, String from, int result, long lockTime) {
        HashMap<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        params.put("lock", result);
        // -100 is the code for "no lock attempted". Every other code, including the failure codes
        // from acquireLock, reports use_lock true.
        if(result != -100){
            params.put("use_lock",true);
        }else {
            params.put("use_lock",false);
        }
        params.put("lock_time", lockTime);
        ABTestReporter.reportEvent(event, params);
    }

    public void saveStrategies(Map<String, ABTestStrategyBean> strategyData) {
        CIPStorageCenter preference = CIPStorageCenter.instance(this.context, "mtplatfrom_abtest_strategy_cache", 2);
        // Clears the whole group first so that keys missing from the new map do not keep old
        // entries.
        preference.removeStorageObject();
        Set<String> keys = strategyData.keySet();
        for(String key : keys) {
            ABTestStrategyBean bean = strategyData.get(key);
            String strategyKey = "";
            // Example: strategyKey s1 with canUpdateCache false is stored as "s1;false". In manual
            // mode with upload it becomes "s1;false;id;content".
            if(ABTestConfig.manualReportEnabled && bean != null && bean.isUploadByManual()){
                strategyKey = bean.strategyKey + ';' + bean.canUpdateCache + ';' + bean.identification + ';' + bean.uploadContent;
            }else {
                strategyKey = bean.strategyKey + ';' + bean.canUpdateCache;
            }
            preference.setString(key, strategyKey);
        }
    }

    /**
     * The key argument only labels the timing report, for example "init" or "update_layer". A null
     * map is reported as "<key>_NODATA" and nothing is written.
     */
    public void updateCache(Map<String, ABTestStrategyBean> strategies, String key) {
        if (strategies == null) {
            reportLockTiming("android.abtest.update", key + "_NODATA", -100, 0);
            return;
        }
        String strategiesString = null;
        try {
            strategiesString = com.meituan.android.turbo.a.d(strategies);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(strategiesString)) {
            // 内容有变化时异步写入本地文件
            Context appContext = this.context;
            boolean changed = false;
            if (appContext != null && !TextUtils.isEmpty("base/abtestv2/ABTestImpl/data/abtest_client_data")) {
                com.sankuai.common.utils.i.b_2 storageFile = com.sankuai.common.utils.i.a(appContext,
                        "base/abtestv2/ABTestImpl/data/abtest_client_data");
                if (storageFile.a != null && !TextUtils.isEmpty(storageFile.b)) {
                    // The comparison and the assignment of storageFile.d happen under one monitor,
                    // so concurrent updates decide "changed" against consistent state. The actual
                    // write is handed off to an executor.
                    synchronized (storageFile) {
                        if (strategiesString == null && !storageFile.c) {
                            storageFile.c = true;
                            changed = true;
                        } else if (storageFile.d != strategiesString) {
                            storageFile.c = false;
                            changed = true;
                        }
                        storageFile.d = strategiesString;
                    }
                    if (changed) {
                        Jarvis.obtainExecutor().execute(new com.sankuai.common.utils.j(storageFile, strategiesString));
                    }
                }
            }
        }

        ABTestLogger.log("ABTestImpl", "updateCache useProcessLock: " + processLockReady + "  process: " + ProcessUtils.getCurrentProcessName());
        int result = -100;
        long lockTime = 0;
        // Per-key writes use the process lock only once init has set processLockReady. Before that
        // they are written without it.
        if(processLockReady) {
            try {
                long lockStartTime = SystemClock.elapsedRealtime();
                result = ProcessLock.acquireLock(processLock);
                lockTime = SystemClock.elapsedRealtime() - lockStartTime;
                ABTestLogger.log("TestESMR", "updateCache 实验数据更新: ");
                saveStrategies(strategies);
            } finally {
                ProcessLock.releaseLock(processLock);
            }
        } else {
            saveStrategies(strategies);
        }
        reportLockTiming("android.abtest.update", key, result, lockTime);
    }

    /**
     * A per-instance, counted wrapper around an exclusive lock on "abtest.lock" in the strategy
     * cache storage. Nested acquires on the same instance only adjust holdCount.
     */
    public final class ProcessLock {
         public volatile File lockFile;
         public volatile FileOutputStream lockStream;
         public volatile FileChannel lockChannel;
         public volatile FileLock fileLock;
         /**
          * The number of acquires not yet released. The file lock is taken only on the 0→1 step
          * and released only on the 1→0 step.
          */
         public volatile int holdCount = 0;

         /**
          * Return codes: 0 means already held (nested), -1 means no lock file path, -2 means
          * opening failed, 1+i means locked after i deadlock retries, -3 means retries exhausted,
          * -4 means any other lock error.
          */
         public static int acquireLock(ProcessLock cipLock) {
             cipLock.holdCount++;
             if (cipLock.holdCount > 1) {
                 ABTestLogger.log("ABTestImpl", "process lock. count: " + (cipLock.holdCount) + " return directly!  " + " process: " + ProcessUtils.getCurrentProcessName());
                 return 0;
             }
             try {
                 cipLock.lockFile = CIPStorageCenter.requestFilePath(cipLock.outer().context, "mtplatfrom_abtest_strategy_cache", "abtest.lock");
                 if (cipLock.lockFile == null) {
                     ABTestLogger.log("ABTestImpl", "process lockFile is null.  process: " + ProcessUtils.getCurrentProcessName());
                     return -1;
                 }
                 File parentFile = cipLock.lockFile.getParentFile();
                 if (!parentFile.exists()) {
                     parentFile.mkdirs();
                 }
                 cipLock.lockStream = new FileOutputStream(cipLock.lockFile);
                 cipLock.lockChannel = cipLock.lockStream.getChannel();
             } catch (Exception e) {
                 ABTestLogger.log("ABTestImpl", "process lock get file exception " + e + ".  process: " + ProcessUtils.getCurrentProcessName());
                 return -2;
             }
             int i = 0;
             // Each deadlock error sleeps 10 ms and counts as one attempt. With lockRetryCount 30
             // this gives at most about 300 ms of sleeping before -3.
             while (i < cipLock.outer().lockRetryCount) {
                 try {
                     cipLock.fileLock = cipLock.lockChannel.lock();
                     ABTestLogger.log("ABTestImpl", "process lock done!  process: " + ProcessUtils.getCurrentProcessName());
                     // Example: two deadlock errors and then success returns 3.
                     return 1 + i;
                 } catch (Exception e2) {
                     String msg = e2.getMessage();
                     // Only this message is treated as retryable. Any other exception returns -4
                     // at once.
                     if (msg != null && msg.contains("Resource deadlock would occur")) {
                         ABTestLogger.log("ABTestImpl", "Resource deadlock would occur " + i + "    process: " + ProcessUtils.getCurrentProcessName());
                         try {
                             Thread.sleep(10);
                         } catch (InterruptedException e3) {
                         }
                         i++;
                     } else {
                         ABTestLogger.log("ABTestImpl", "process lock exception " + e2 + ".  process: " + ProcessUtils.getCurrentProcessName());
                         return -4;
                     }
                 }
             }
             return -3;
         }

         /**
          * Must be called once for every acquireLock call, including failed ones. Only the call
          * that brings holdCount to 0 releases the lock and closes the channel and stream.
          */
         public static void releaseLock(ProcessLock cipLock) {
             cipLock.holdCount--;
             if (cipLock.holdCount > 0) {
                 ABTestLogger.log("ABTestImpl", "process unlock done. count:" + (cipLock.holdCount) + " return directly! " + "process: " + ProcessUtils.getCurrentProcessName());
                 return;
             }
             if (cipLock.fileLock != null) {
                 try {
                     cipLock.fileLock.release();
                     ABTestLogger.log("ABTestImpl", "process unlock done.  process: " + ProcessUtils.getCurrentProcessName());
                 } catch (IOException e) {
                     ABTestLogger.log("ABTestImpl", "process unlock exception " + e + ".  process: " + ProcessUtils.getCurrentProcessName());
                 }
             }
             // The channel and stream are closed and the fields cleared, so the next outermost
             // acquire reopens the file from scratch.
             com.sankuai.common.utils.g.b(cipLock.lockChannel);
             com.sankuai.common.utils.g.b(cipLock.lockStream);
             cipLock.lockFile = null;
             cipLock.lockStream = null;
             cipLock.lockChannel = null;
             cipLock.fileLock = null;
         }

         private ABTestImpl outer() {
             return ABTestImpl.this;
         }
     }

    /**
     * Handles one layer request. Merging runs on callbackExecutor, so it never overlaps the
     * initial cache load.
     */
    public final class StrategyCallback implements com.sankuai.meituan.retrofit2.h<ABTestResponseBody> {
        public String layerId;

        public StrategyCallback(String layerId) {
            this.layerId = layerId;
        }

        @Override
        public void onResponse(Call<ABTestResponseBody> call, final Response<ABTestResponseBody> response) {
            // Unsuccessful responses are ignored without any report. Only onFailure reports
            // network errors.
            if (response == null || !response.isSuccessful()) {
                return;
            }
            ABTestResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Set even when the body carries no server data, which stops a later cache load
                // from replacing strategies.
                ABTestImpl.this.serverDataLoaded = true;
                final ABTestServerData serverData = responseBody.body;
                if (serverData != null) {
                    ABTestImpl.this.callbackExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            ABTestImpl impl = ABTestImpl.this;
                            String requestLayerId = StrategyCallback.this.layerId;
                            synchronized (impl) {
                                ArrayList<String> testKeys = null;
                                List<ABTestStrategyBean> tasks = serverData.tasks;
                                if (tasks != null && tasks.size() > 0) {
                                    if (impl.strategies == null) {
                                        impl.strategies = new HashMap<>();
                                    }
                                    testKeys = new ArrayList<>();
                                    for (ABTestStrategyBean bean : tasks) {
                                        // Tasks without strategyInfo or testKey are skipped and
                                        // not listed in testKeys. Those that pass, including
                                        // "default", are listed.
                                        if (bean.strategyInfo != null && !TextUtils.isEmpty(bean.testKey)) {
                                            testKeys.add(bean.testKey);
                                            // default表示清除该层下的所有实验
                                            if (bean.testKey.equals("default")) {
                                                // Keys are gathered first and removed afterwards,
                                                // because removing from the map while iterating
                                                // keySet would throw
                                                // ConcurrentModificationException. Example: a
                                                // default bean for layer X removes every cached bean
                                                // whose layerKey is X.
                                                ArrayList<String> removeKeys = new ArrayList<>();
                                                for (String key : impl.strategies.keySet()) {
                                                    ABTestStrategyBean cached = impl.strategies.get(key);
                                                    if (cached != null && TextUtils.equals(cached.layerKey, bean.layerKey)) {
                                                        removeKeys.add(key);
                                                    }
                                                }
                                                if (removeKeys.size() > 0) {
                                                    for (String key : removeKeys) {
                                                        impl.strategies.remove(key);
                                                    }
                                                }
                                                continue;
                                            }
                                            // Only these four fields are refreshed. Other cached
                                            // fields, such as canUpdateCache, linkId and layerKey,
                                            // keep their stored values.
                                            if (impl.strategies.containsKey(bean.testKey)) {
                                                ABTestStrategyBean cached = impl.strategies.get(bean.testKey);
                                                if (cached != null) {
                                                    cached.strategyKey = bean.strategyKey;
                                                    cached.strategyInfo = bean.strategyInfo;
                                                    cached.flowKey = bean.flowKey;
                                                    cached.params = bean.params;
                                                }
                                                continue;
                                            }
                                            impl.strategies.put(bean.testKey, bean);
                                        }
                                    }
                                }
                                // Runs even when tasks is empty, with testKeys null, so the
                                // receive event is always reported for a body that has data.
                                impl.buildLinkedTests();
                                impl.reportEvent("abtest_receive_data", requestLayerId, testKeys);
                            }
                            // Persists a snapshot outside the monitor. The slower serialization
                            // and locked disk write then do not block other readers of this
                            // object.
                            if (impl.strategies != null) {
                                impl.updateCache(impl.getStrategies(), "update_layer");
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onFailure(Call<ABTestResponseBody> call, Throwable t) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("msg", t.getMessage());
            ABTestReporter.reportEvent("android.abtest.net_failure", params);
        }
    }

    public final class PushReceiver implements com.dianping.sharkpush.PushReceiver.ReceiverCallback {
        public PushReceiver() {
        }

        @Override
        public void onReceive(String category, byte[] msg) {
            try {
                String layerId = "";
                if (msg != null) {
                    layerId = new String(msg);
                }
                ABTestImpl.this.reportEvent("abtest_receive_push", layerId, null);
                if (!TextUtils.isEmpty(layerId)) {
                    ABTestImpl.requestStrategies(ABTestImpl.this, layerId);
                }
            } catch (Throwable th) {
            }
        }

        @Override
        public void onError(String message, int errorCode, String extra) {
        }
    }

    public static void requestStrategies(ABTestImpl holder, String layerId) {
        synchronized(holder) {
            // Double-checked lazy creation of the shared service holder. Its instance field is
            // volatile, so other threads see a fully built holder.
            if(ABTestServiceHolder.instance == null) {
                synchronized(ABTestServiceHolder.class) {
                    if(ABTestServiceHolder.instance == null) {
                        ABTestServiceHolder.instance = new ABTestServiceHolder();
                    }
                }
            }

            ABTestServiceHolder instance = ABTestServiceHolder.instance;

            // Requests are sent only when a listener was supplied. The send event is reported
            // after the call is queued, not after it completes.
            if(holder.listener != null) {
                ABTestService service = instance.service;
                Call<ABTestResponseBody> call = service == null ? null
                        : service.getStrategiesFromArena("android", null, layerId, null, null, false);
                call.enqueue(holder.new StrategyCallback(layerId));
                holder.reportEvent("abtest_send_data", layerId, null);
            }
        }
    }
}
