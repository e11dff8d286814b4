/*
 * Keeps badge state in a lazily built singleton and pushes collected badge data out. getInstance
 * builds the engine, gives it a single-thread executor and opens the shared database before
 * publishing it. syncBadges splits entries into real-time, urgent and normal groups, writes rows
 * in one transaction, reports one Babel log tagged badge when the switch and the strategy flag are
 * both on, then stamps the sync time. Level 3 logging throws while debug is on.
 */
package com.meituan.android.common.badge;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.badge.data.BadgeDatabase;
import com.meituan.android.common.badge.data.BadgeRecord;
import com.meituan.android.common.badge.log.LogInitializer;
import com.meituan.android.common.kitefly.Log;
import com.meituan.mark.ability.masterkey.BadgeCallback;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Badge 引擎，统一管理所有 Badge 相关的事宜
 */
@SuppressWarnings({"WeakerAccess", "unused", "JavacQuirks"})
public final class BadgeEngine
{
    // the application instance
    public static Application application;

    // the device id
    public static String deviceId;

    public int level;

    // the badge manager instance
    public static volatile BadgeEngine instance;

    public final BadgeConfig config;
    public final DataManager dataManager;

    // the cip storage center for inner storage
    public CIPStorageCenter storage;

    // Its executor is filled in by getInstance, not by the constructor.
    public final ExecutorHolder executorHolder;


    @SuppressLint("ApplySharedPref")
    public BadgeEngine(Application application, BadgeOptions options, BadgeConfig config) {

        // 打开 CIPStorage
        storage = CIPStorageCenter.instance(application, "mtplatform_badge", 1);

        this.config = config;
        this.executorHolder = new ExecutorHolder();
        this.dataManager = new DataManager(options);

        // 获取 device id
        String id = storage.getString("id", null);
        // The device id is created once and persisted, so later launches reuse it. Only on that
        // first run is a logger required when debug is on or logLevel is at least 1;
        // requireNonNull throws if it is missing.
        if (id == null) {
            id = UUID.randomUUID().toString();
            storage.setString("id", id);
            if (config.debug || config.logLevel >= 1) {
                // 需要输出日志时必须已配置日志器
                Objects.requireNonNull(config.logger);
            }
        }
        BadgeEngine.deviceId = id;
        BadgeEngine.application = application;
    }

    public static void syncBadges(DataManager dataManager, CIPStorageCenter storage) {

        HashMap<String, Object> keys = new HashMap<>();
        HashMap<String, Object> urgents = new HashMap<>();
        HashMap<String, Object> misc = new HashMap<>();

        // 把要上报的数据写入数据库
        ArrayList<ContentValues> values = new ArrayList<>();

        // Each entry goes to exactly one map, and realTime wins over urgent: an entry flagged both
        // lands in keys only.
        List<BadgeRecord.Entry> entries = dataManager.queryEntries(null);
        for (int i = 0, size = entries.size(); i < size; i++) {
            BadgeRecord.Entry entry = entries.get(i);
            if (entry.realTime) {
                // 实时上报
                keys.put(entry.key, entry.value);
            } else if (entry.urgent) {
                urgents.put(entry.key, entry.value);
            } else {
                misc.put(entry.key, entry.value);
            }
        }

        // 收集所有实时 key 的数据
        dataManager.collectRealTime(new RealTimeCollector(keys, values));

        // 收集所有非实时的紧急数据
        dataManager.collectUrgent(new UrgentCollector(urgents, values));

        // 把紧急数据写入 customized_urgent 中
        if (urgents.size() > 0) {
            // Urgent data travels as one JSON string, e.g. urgents {b=1} puts {"b":1} under
            // customized_urgent; nothing is added when the map is empty.
            keys.put("customized_urgent", new JSONObject(urgents).toString());
        }

        // 允许用户自定义上报，当前回调不提供第三方数据
        Objects.requireNonNull((BadgeCallback) dataManager.callback);
        List<BadgeInfoProvider> providers = Collections.emptyList();
        if (providers != null) {
            for (int i = 0, size = providers.size(); i < size; i++) {
                BadgeInfoProvider provider = providers.get(i);
                String tag = provider.getTag();
                if (TextUtils.isEmpty(tag)) {
                    // 第三方的空白可以忽略
                    continue;
                }
                Map<String, String> customParams = provider.getCustomParams();
                if (customParams == null || customParams.isEmpty()) {
                    // 无自定义字段
                    continue;
                }
                // Provider keys get the tag as a prefix, e.g. tag shop and key id become shop_id;
                // blank tags, empty maps and blank values are skipped.
                String prefix = tag + "_";
                for (Map.Entry<String, String> entry : customParams.entrySet()) {
                    String key = prefix + entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        // 第三方的空白可以忽略
                        continue;
                    }
                    // Provider values go both into the normal report map and, as non-real-time,
                    // non-urgent rows, into the database batch.
                    misc.put(key, value);

                    // 认为自定义字段都不是实时字段，无需紧急上报
                    BadgeRecord.Entry entry1 = new BadgeRecord.Entry();
                    entry1.key = key;
                    entry1.value = value;
                    entry1.realTime = false;
                    entry1.urgent = false;
                    values.add(BadgeRecord.toContentValues(entry1));
                }
            }
        }

        if (misc.size() > 0) {
            keys.put("customized_normal", new JSONObject(misc).toString());
        }

        // 写入数据库
        SQLiteDatabase db = BadgeDatabase.instance.getWritableDatabase();
        // All rows are written in one transaction on table d, and CONFLICT_REPLACE overwrites a
        // clashing row. Without setTransactionSuccessful, endTransaction rolls back, so a failure
        // stores nothing.
        db.beginTransaction();
        try {
            for (int i = 0, size = values.size(); i < size; i++) {
                ContentValues value = values.get(i);
                db.insertWithOnConflict("d", null, value, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // In debug mode logError throws; the finally block still ends the transaction, but the
            // exception leaves syncBadges and skips the report and the timestamp.
            logError("badge_do", new BadgeException(e));
        } finally {
            db.endTransaction();
        }

        // 同步数据
        if (shouldLog(1)) {
            logDebug("badge_br", "will synchronize: " + new JSONObject(keys));
        }
        boolean switchOn = BadgeSwitch.enabled;
        if (shouldLog(1)) {
            logDebug("badge_br", "report on: " + switchOn + " strategy on: " + (instance!=null && instance.config.strategyEnabled));
        }
        // Reporting needs the remote switch, a live engine and its strategyEnabled flag, while the
        // rows above are written either way.
        if (switchOn && instance!=null && instance.config.strategyEnabled) {

            Babel.log(new Log.Builder("")
                    .tag("badge")
                    .reportChannel("bd0")
                    .optional(new HashMap<>(keys))
                    .lv4LocalStatus(true)
                    .build());

            if (shouldLog(1)) {
                logDebug("badge_br", "report over");
            }
        }

        // 更新同步时间
        storage.setLong("l_s_t_s", System.currentTimeMillis());
    }

    // Uses double-checked locking on the volatile instance. The engine gets its executor and the
    // database exists before instance is assigned, so no thread sees a half-built engine. Later
    // calls ignore their arguments and return the first engine.
    public static BadgeEngine getInstance(Application application, BadgeOptions options, BadgeConfig config) {
        if (instance == null) {
            synchronized (BadgeEngine.class) {
                if (instance == null) {
                    BadgeEngine engine = new BadgeEngine(application, options, config);
                    // 初始化单线程池
                    engine.executorHolder.executor = Jarvis.newSingleThreadScheduledExecutor("badge");
                    // 创建数据库
                    if (BadgeDatabase.instance == null) {
                        synchronized (BadgeDatabase.class) {
                            if (BadgeDatabase.instance == null) {
                                BadgeDatabase.instance = new BadgeDatabase(application.getApplicationContext());
                            }
                        }
                    }
                    instance = engine;
                }
            }
        }
        return instance;
    }

    // Creates a LogInitializer when there is no engine or no logger. At level 3 in debug mode it
    // throws e, or a new BadgeException built from msg when e is null.
    public static void log(int level, String msg, BadgeException e) {
        if ((instance == null ? null : instance.config.logger) == null) {
            new LogInitializer();
        }
        if (level != 2) {
            // 调试模式下错误直接抛出
            if (level == 3 && isDebugEnabled()) {
                throw e == null ? new BadgeException(msg) : e;
            }
        } else {
            isDebugEnabled();
        }
    }

    public static boolean isDebugEnabled() {
        return instance != null && instance.config.debug;
    }

    // True in debug mode; otherwise true when type reaches the threshold, which is
    // config.logLevel, or 2 when there is no engine. For example, logLevel 1 passes type 1 but not
    // 0, and with no engine only types 2 and 3 pass.
    public static boolean shouldLog(int type) {
        return isDebugEnabled() || type >= (instance == null ? 2 : instance.config.logLevel);
    }

    // logDebug, logWarn and logError map to levels 1, 2 and 3.
    public static void logDebug(String tag, String msg) {
        log(1, msg, null);
    }

    public static void logWarn(String tag, String msg) {
        log(2, msg, null);
    }

    public static void logError(String tag, BadgeException e) {
        log(3, null, e);
    }
}
