/*
 * Holds process-wide tunnel settings in static volatile fields, together with the parsers and
 * loaders that fill them. Callers push switch and common configs in as JSON strings, which are
 * parsed with Gson. The LVC and page strategies are loaded lazily from local storage and kept in a
 * cache field. They are then published once under a lock, with a default instance used as
 * fallback. isTunnelEnabled reads a stored boolean on its first full run, preloads both
 * strategies, and freezes the answer in an AtomicBoolean; outside the main process it returns
 * false.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.utils.NetLogger;
import com.sankuai.meituan.kernel.net.utils.NetworkUtils;
import com.sankuai.meituan.retrofit2.ext.BrotliConfig;
import com.sankuai.meituan.retrofit2.ext.ExtSwitch;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *通道配置
 */
public final class TunnelConfig {

    /**
     * Guards the one-time creation of initialized in isTunnelEnabled; the strategy getters lock on
     * StrategyConfig.class instead.
     */
    public final static Object configLock = new Object();
    /**
     * Replaced as a whole object by parseSwitchConfig; volatile so threads reading without a lock
     * see the latest instance.
     */
    public volatile static SwitchConfig switchConfig;
    public volatile static CommonConfig commonConfig;

    /**
     * Published strategies; once one is non-null, its getter returns it without touching storage
     * or taking the lock.
     */
    public volatile static StrategyConfig lvcStrategy, pageStrategy;
    public volatile static ConnDurationConfig connDurationConfig;
    /**
     * Last successful parse from storage, set only by the load methods; it stays null while
     * storage is empty or parsing fails, so later loads try again.
     */
    public volatile static StrategyConfig lvcStrategyCache, pageStrategyCache;
    /**
     * Null until isTunnelEnabled has run once in the main process; after that it holds the flag
     * read from storage at that time.
     */
    public volatile static AtomicBoolean initialized;

    /**
     * 解析开关配置
     */
    public static void parseSwitchConfig(String switchStr) {
        // Null or empty input is ignored and a parse error is only logged, so in both cases the
        // previous switchConfig stays in place.
        if (!TextUtils.isEmpty(switchStr)) {
            try {
                switchConfig = new Gson().fromJson(switchStr, SwitchConfig.class);
            } catch (Exception e) {
                logException(e);
            }
        }
    }
    /**
     * 解析配置
     */
    public static void parseCommonConfig(String commonStr) {
        if (!TextUtils.isEmpty(commonStr)) {
            try {
                // On success, the ext and Brotli switches are turned off, the Brotli failure
                // counter is reset to zero, and maxFailures is copied from brExceptionMaxCount,
                // which is 5 when the JSON omits it. If the JSON is the literal null, Gson returns
                // null and requireNonNull throws. The exception is logged, commonConfig is left
                // null, and the Brotli settings are untouched.
                commonConfig = new Gson().fromJson(commonStr, CommonConfig.class);
                Objects.requireNonNull(commonConfig);
                ExtSwitch.enabled = false;
                Objects.requireNonNull(commonConfig);
                BrotliConfig.enabled = false;
                Objects.requireNonNull(commonConfig);
                BrotliConfig.failureCount.set(0);
                BrotliConfig.maxFailures = commonConfig.brExceptionMaxCount;
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    //捕获异常
    public static void logException(Exception e) {
        // The stack trace goes to stdout only in the lab environment, but is always written to
        // Logan.
        String exceptionStr = Log.getStackTraceString(e);
        if (NetEnv.isLabEnabled()) {
            System.out.println("catchException error: " + exceptionStr);
        }
        Logan.w(exceptionStr, 3);
    }
    //是否在注入器中使用风控，未配置时默认开启
    public static boolean isRiskAtInjectorEnabled() {
        // Before any common config has been parsed this returns true, the same as the field's
        // default.
        if (commonConfig == null) {
            return true;
        }
        return commonConfig.useRiskAtInjector;
    }

    public static void ensureCommonConfig() {
        if (commonConfig == null) {
            return;
        }
        Objects.requireNonNull(commonConfig);
    }

    /**
     * Double-checked lazy initialisation, with the first check done without the lock. Storage is
     * tried first, and a default StrategyConfig is the fallback, so this never returns null.
     */
    public static StrategyConfig getLvcStrategy() {
        if (lvcStrategy != null) {
            return lvcStrategy;
        }

        // The same class lock is used by getPageStrategy, so the two strategies are never
        // initialised at the same time.
        synchronized (StrategyConfig.class) {
            if (lvcStrategy != null) {
                return lvcStrategy;
            }
            StrategyConfig strategyConfig = loadLvcStrategy();
            if (strategyConfig != null) {
                NetLogger.log("net_controller:getStrategyLVCConfigFromArena");
            } else {
                strategyConfig = null;
            }
            if (strategyConfig == null) {
                strategyConfig = new StrategyConfig();
                NetLogger.log("net_controller:getStrategyLVCConfigFromDefault");
            }
            lvcStrategy = strategyConfig;
            return lvcStrategy;
        }
    }

    /**
     * Returns the cache if it is set. It returns null when there is no application or no stored
     * JSON. Otherwise it parses the JSON and overrides strategyKey with the separately stored key
     * when that key is non-empty. Any parse failure is swallowed and leaves the cache null.
     */
    public static StrategyConfig loadLvcStrategy() {
        if (lvcStrategyCache != null) {
            return lvcStrategyCache;
        }
        Application application = NetEnv.application;
        if (application == null) {
            return null;
        }
        CIPStorageCenter storage = NetworkUtils.getStorage(application);
        String configStr = storage.getString("net_control_lvc_strategy_CONFIG_horn_key", "");
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        try {
            StrategyConfig finalizer = new Gson().fromJson(configStr, StrategyConfig.class);
            String strategyKey = storage.getString("net_control_lvc_strategy_key_horn_key","");
            if (!TextUtils.isEmpty(strategyKey)) {
                finalizer.strategyKey = strategyKey;
            }
            lvcStrategyCache = finalizer;
        } catch (Throwable ignored) {
        }

        return lvcStrategyCache;
    }

    /**
     * Lazily creates a default instance, so strategyTimeout is 6 and both durations are
     * Long.MAX_VALUE. The LVC strategy is forced to load first.
     */
    public static ConnDurationConfig getConnDurationConfig() {
        if (connDurationConfig != null) {
            return connDurationConfig;
        }

        synchronized (ConnDurationConfig.class) {
            if (connDurationConfig != null) {
                return connDurationConfig;
            }
            Objects.requireNonNull(getLvcStrategy());
            connDurationConfig = new ConnDurationConfig();
            return connDurationConfig;
        }
    }

    public static StrategyConfig getPageStrategy() {
        if (pageStrategy != null) {
            return pageStrategy;
        }

        synchronized (StrategyConfig.class) {
            if (pageStrategy != null) {
                return pageStrategy;
            }
            StrategyConfig config = loadPageStrategy();
            if (config != null) {
                NetLogger.log("net_controller:getStrategyPageConfigFromArena");
            } else {
                config = null;
            }

            if (config == null) {
                config = new StrategyConfig();
                NetLogger.log("net_controller:getStrategyPageConfigFromDefault");
            }
            pageStrategy = config;
            return pageStrategy;
        }
    }

    /**
     * Same steps as loadLvcStrategy, using the page storage keys and pageStrategyCache.
     */
    public static StrategyConfig loadPageStrategy() {
        if (pageStrategyCache != null) {
            return pageStrategyCache;
        }
        Application application = NetEnv.application;
        if (application == null) {
            return null;
        }
        CIPStorageCenter storage = NetworkUtils.getStorage(application);
        String configStr = storage.getString("net_control_page_strategy_CONFIG_horn_key", "");
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        try {
            StrategyConfig config = new Gson().fromJson(configStr, StrategyConfig.class);
            String strategyKey = storage.getString("net_control_page_strategy_key_horn_key","");
            if (!TextUtils.isEmpty(strategyKey)) {
                config.strategyKey = strategyKey;
            }
            pageStrategyCache = config;
        } catch (Throwable ignored) {
        }
        return pageStrategyCache;
    }

    /**
     * 确定启用隧道
     *
     */
    public static boolean isTunnelEnabled() {
        // Non-main processes get false at once and never read storage or set initialized.
        if (!ProcessUtils.isMainProcess(NetEnv.application)) {
            return false;
        }
        if (initialized != null) {
            return initialized.get();
        }

        synchronized (configLock) {
            // Re-checked under configLock so that only one thread reads storage. The flag defaults
            // to false when NetEnv.application is null.
            if (initialized == null) {
                boolean enabled = false;
                if (NetEnv.application != null) {
                    enabled = NetworkUtils.getStorage(NetEnv.application).getBoolean("net_control_enable_horn_key", false);
                }

                // 预先加载 tunnel 的策略
                getLvcStrategy();
                getPageStrategy();
                // initialized is assigned after both strategies are loaded, so a caller taking the
                // fast path above finds them already published.
                initialized = new AtomicBoolean(enabled);
            }
        }

        return initialized.get();
    }
    /**
     * 隧道启用时的回调接口
     */
    public interface TunnelListener {
    }
    /**
     * 开关配置
     */
    public static final class SwitchConfig {

    }
    /**
     * 配置属性
     */
    public static final class CommonConfig {
        /**
         * traceId 开关
         */
        @SerializedName("trace_id_switch")
        public boolean traceIdSwitch = true;
        /**
         * 是否使用风控组件
         */
        @SerializedName("use_risk_component")
        public boolean useRiskComponent = true;
        /**
         * 是否在注入器中使用风控
         */
        @SerializedName("use_risk_at_injector")
        public boolean useRiskAtInjector = true;

        /**
         * ok3 超时类型
         */
        @SerializedName("ok3_timeout_type")
        public int ok3TimeoutType = 1;

        /**
         * ok3 读写超时
         */
        @SerializedName("ok3_rw_timeout")
        public int ok3RwTimeout = 60;

        /**
         * ok3 连接超时时间
         */
        @SerializedName("ok3_conn_timeout")
        public int ok3ConnTimeout = 30;

        /**
         * ok3 全阶段超时
         */
        @SerializedName("ok3_total_timeout")
        public int ok3TotalTimeout = 60;

        /**
         * ok3 phoenix 配置的 key 列表
        */
        @SerializedName("ok3_phoenix_keys")
        public List<String> ok3PhoenixKeys = Collections.emptyList();
        /**
         * br 异常的最大次数
         */
        @SerializedName("br_exception_max_count")
        public int brExceptionMaxCount = 5;
    }
    /**
     * 策略配置
     */
    public static final class StrategyConfig {
        /**
         * Null in default instances; otherwise overwritten by the separately stored key when that
         * key is non-empty.
         */
        public String strategyKey;
    }
    /**
     * 连接配置
     */
    public static final class ConnDurationConfig {
        //设置连接时间
        @SerializedName("goodConnDuration")
        public long goodConnDuration = 9223372036854775807L;
        @SerializedName("weakConnDuration")
        public long weakConnDuration = 9223372036854775807L;
        /**
         * In seconds; TunnelInitTask replaces a zero or negative value with 6.
         */
        @SerializedName("strategyTimeout")
        public int strategyTimeout = 6;
    }
}
