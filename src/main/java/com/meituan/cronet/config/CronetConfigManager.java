/*
 * Coordinates one-time engine start-up with remote configuration. initCronet either waits on
 * initDone, when the engine already reports enabled, or under the class lock stores the
 * environment, registers for config updates, reads the cached config and starts the library before
 * opening initDone. getConfig, parseConfig and applyConfig share the volatile config field and the
 * cachedConfig snapshot, while initState holds a progress code. The enabled flags are settled once
 * and not changed again here.
 */
package com.meituan.cronet.config;

import J.N;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetQualityState;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.base.BaseConfig;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.singleton.CitySingleton;
import com.meituan.cronet.CronetManager;
import com.meituan.cronet.report.CronetReportHelper;
import com.meituan.cronet.util.CronetLog;
import com.sankuai.meituan.city.CityController;
import com.sankuai.meituan.retrofit2.ext.StreamingFlags;

import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

public final class CronetConfigManager {

    public static volatile Context appContext = null;
    /**
     * Null until initCronet sets it, and getConfig returns null while it is null, so no config is
     * read before start-up begins.
     */
    public static volatile EnvironmentInfo environment;
    /**
     * Cache for getBuildVersion; empty means not yet computed.
     */
    public static volatile String buildVersion = "";
    public static final Gson gson = new Gson();

    /**
     * Progress code written by several classes; most writers only raise it, but applyConfig sets
     * it outright.
     */
    public static volatile int initState = 0;
    public static volatile boolean initialized = false;
    /**
     * Filled by getConfig; once it is non-null it is returned without rereading, and later
     * parseConfig calls do not update it.
     */
    public static final AtomicReference<CronetConfig> cachedConfig = new AtomicReference<>();
    // -1: not resolved yet, 0: disabled, 1: enabled
    public static final AtomicInteger cronetEnabledState = new AtomicInteger(-1);
    public static final AtomicInteger secondaryEnabledState = new AtomicInteger(-1);
    /**
     * parseConfig resets this flag and cachedJson after each successful parse.
     */
    public static final AtomicBoolean configStale = new AtomicBoolean();
    public static final AtomicReference<JsonObject> cachedJson = new AtomicReference<>();
    /**
     * Opened once initCronet finishes; fast-path callers block on it.
     */
    public static final ConditionVariable initDone = new ConditionVariable();

    /**
     * Latest parsed config; null before any parse and after a failed one.
     */
    public static volatile CronetConfig config = null;

    static {
        new Random();
        new AtomicBoolean();
    }

    public static void initCronet(final Context context) {
        if (context == null) {
            return;
        }
        // fast path
        if (isCronetEnabled()) {
            HashMap<String, Object> extra = new HashMap<>();
            // Reports that a caller is about to block, with value 1 if the slow path has already
            // finished and 0 otherwise.
            boolean nativeInited = initialized;
            if (nativeInited) {
                extra.put("type", "hasInit");
            }
            long key = nativeInited ? 1 : 0;
            Babel.report(new Log.Builder("")
                    .tag("cronet.cpp.engine.block").optional(extra).value(key).generalChannelStatus(true).build()
            );

            // wait until the initializing thread has finished
            initDone.block();
            // Still false after the wait when the slow path threw before setting the flag.
            if (!initialized) {
                CronetLog.info(new String("ensureCronetInitialized cronet not init"));
            }
        } else {
            // Each lookup runs on every call, so the city is read fresh each time.
            EnvironmentInfo environment = new EnvironmentInfo() {
                @Override
                public final long getCityId() {
                    return ((CityController) CitySingleton.INSTANCE.get()).getCityId();
                }

                @Override
                public final boolean isInternalTest() {
                    return "meituaninternaltest".equals(BaseConfig.channel);
                }

                @Override
                public final Context getAppContext() {
                    return context.getApplicationContext();
                }
            };

            if (!initialized) {
                // The inner check stops a thread that waited on the lock from repeating setup
                // another thread has just finished.
                synchronized (CronetConfigManager.class) {
                    try {
                        if (!initialized) {
                            CronetConfigManager.environment = environment;
                            CronetLog.info(new String("start to call initCronet, timestamp:"), (System.currentTimeMillis()));
                            // Raised only if lower, so a later progress code is not reset.
                            if (initState < 1) {
                                initState = 1;
                            }
                            Context environmentContext = environment.getAppContext();
                            appContext = environmentContext == null ? null : environmentContext.getApplicationContext();

                            CronetLog.debug(new String("initCronet isDebug="),
                                    (CronetConfigManager.environment != null && CronetConfigManager.environment.isInternalTest()),
                                    new String(" city="),
                                    CronetConfigManager.environment == null ? -1L : CronetConfigManager.environment.getCityId()
                            );
                            HashMap<String, Object> attrs = new HashMap<>();
                            attrs.put("ci", CronetConfigManager.environment != null
                                    ? CronetConfigManager.environment.getCityId() : -1L);
                            attrs.put("buildVersion", getBuildVersion());
                            // A fresh value from 0 to 9999 on every start, sent with the
                            // registration attributes.
                            attrs.put("abSeed", new Random().nextInt(10000));
                            // Registered before the cache read, so pushed updates arriving later
                            // go through the callback's parse-and-apply path.
                            Horn.register("met-cronet-config", new CronetConfigCallback(), attrs);
                            // get horn config
                            if (getConfig() != null) {
                                applyConfig();
                            }
                            if (isCronetEnabled()) {
                                // The library loads here only when the enabled check passes, and
                                // engine setup runs only if that load succeeded.
                                CronetManager.init(environmentContext);
                                if (CronetManager.initialized) {
                                    setupCronetEngine();
                                }
                            }
                            // A throw anywhere above skips this line, leaving the flag false while
                            // initDone still opens.
                            initialized = true;
                        }
                    } catch (Throwable ignored) {
                    } finally {
                        // Opened on every path, even after a failure, so later fast-path callers
                        // never wait on it forever.
                        initDone.open();
                    }
                }
            }
            // Runs on every slow-path call, including calls that skipped the locked block; it
            // returns early once the library has loaded.
            CronetManager.init(context);
        }
    }

    public static boolean isCronetEnabled() {
        // Once the state leaves -1 it is never re-read. The compareAndSet keeps any value another
        // thread set first, and otherwise, once a config can be read, resolves to disabled (0).
        if (cronetEnabledState.get() != -1) {
            return cronetEnabledState.get() == 1;
        }
        if (getConfig() == null) {
            // With no readable config the state stays -1, so the next call tries to resolve it
            // again.
            return false;
        }
        cronetEnabledState.compareAndSet(-1, 0);
        return cronetEnabledState.get() == 1;
    }

    public static boolean isSecondaryEnabled() {
        // Same one-time resolution as isCronetEnabled, except it settles to 0 even when getConfig
        // returns null.
        if (secondaryEnabledState.get() != -1) {
            return secondaryEnabledState.get() == 1;
        }
        getConfig();
        secondaryEnabledState.compareAndSet(-1, 0);
        return secondaryEnabledState.get() == 1;
    }

    public static void parseConfig(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            // Null or empty input leaves the current config untouched.
            return;
        }
        try {
            config = gson.fromJson(jsonString, CronetConfig.class);
            // If Gson yields null, for example for the text "null", this line throws
            // NullPointerException and the catch treats it as a parse failure.
            config.hornJson = jsonString;
            configStale.set(false);
            cachedJson.set(null);
            Objects.requireNonNull(config);
            StreamingFlags.enabled = false;
        } catch (Exception e) {
            // A failed parse drops any earlier valid config, raises initState to at least 3, and
            // logs and reports the message and stack trace.
            config = null;
            if (initState < 3) {
                initState = 3;
            }
            CronetLog.debug(e.getMessage(), android.util.Log.getStackTraceString(e));
            CronetReportHelper.reportEvent("horn_parse_fail", e.getMessage(), android.util.Log.getStackTraceString(e));
        }
    }

    public static void setupCronetEngine() {
        try {
            // Prefers the current field and falls back to getConfig, which can still return null.
            CronetConfig cfg = config != null ? config : getConfig();
            if (cfg != null) {
                try {
                    // A failure here is swallowed so the metrics and quality hooks below are still
                    // installed.
                    N.MsnFAHSK(cfg.hornJson);
                } catch (Throwable ignored) {
                }
            }

            // 设置 Metrics 回调
            MetricsCollector metricsCollector = new MetricsCollector();
            N.MVfcgPQi();
            // Each call replaces the static collector and adds one more NetworkMetricsListener.
            MTRequestMetricsReportAdaptor.a = metricsCollector;
            try {
                int score = NetQualityState.getInstance().currentStatus.score;
                // The current score is passed on only after the library has loaded; the listener
                // is added either way.
                if (CronetManager.initialized) {
                    N.Mr9UpVN5(score);
                }
                NetQualityState.getInstance().listeners.add(new NetworkMetricsListener());
            } catch (Throwable ignored) {
            }

            if (config == null) {
                getConfig();
            }
        } catch (Throwable ignored) {
        }
    }

    public static CronetConfig getConfig() {
        // A cached non-null config is returned from then on; a cached null is retried on the next
        // call.
        if (cachedConfig.get() != null) {
            return cachedConfig.get();
        }
        if (environment == null) {
            return null;
        }

        // Reads the stored value for the key initCronet registers under; with no stored value,
        // config keeps whatever it already held, and that is what gets cached.
        String val = Horn.accessCache("met-cronet-config");
        if (!TextUtils.isEmpty(val)) {
            parseConfig(val);
        }
        cachedConfig.set(config);
        return config;
    }

    public static void applyConfig() {
        // Does nothing without a parsed config; otherwise it logs the raw JSON and sets initState
        // to 4 directly, with no only-raise check.
        if (config == null) {
            return;
        }
        CronetLog.debug(new String("initCronet horn="), (config.hornJson));

        Objects.requireNonNull(config);
        initState = 4;
    }

    /**
     * Version name followed by the part of the build time after its first dot.
     */
    public static String getBuildVersion() {
        // The empty value doubles as "not computed", so a failed attempt is retried on every call.
        if (TextUtils.isEmpty(buildVersion)) {
            String rawBuildVersion = BaseConfig.getBuildTime();
            if (!TextUtils.isEmpty(rawBuildVersion)) {
                try {
                    // A build time "abc.123" gives versionName + ".123"; with no dot, tmp[1]
                    // throws and the value stays empty.
                    String[] tmp = rawBuildVersion.split("\\.");
                    buildVersion = BaseConfig.versionName + "." + tmp[1];
                } catch (Throwable ignored) {
                    buildVersion = "";
                }
            }
        }
        return buildVersion;
    }

    public static void checkConfig() {
        if (config == null) {
            return;
        }
        Objects.requireNonNull(config);
    }
}
