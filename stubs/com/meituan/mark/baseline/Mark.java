/**
 * Stand-in for the maker's Mark launch framework: the app's build properties (read from the asset
 * "mark.properties"), its build info (from the package manager), and the runtime environment that
 * launch tasks fill with {@link #updateEnvironment} and others watch with listeners.
 */
package com.meituan.mark.baseline;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.meituan.android.aurora.AuroraTaskRunner;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Mark {
    private static final String TAG = "Mark";
    private static final Map<String, Object> ENVIRONMENT = new ConcurrentHashMap<>();
    private static final Map<String, List<EnvironmentListener>> LISTENERS = new ConcurrentHashMap<>();
    private static volatile Props props;
    private static volatile BuildInfo buildInfo;
    private static volatile Boolean debug;

    private Mark() {
    }

    public interface EnvironmentListener {
        void onEnvironmentChanged(Object newValue);
    }

    /** Loads the properties and build info of the running application. */
    public static synchronized void init() {
        Application app = application();
        props = new Props(loadProperties(app));
        buildInfo = new BuildInfo(app);
        debug = app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static Application application() {
        return AuroraTaskRunner.instance.application;
    }

    private static Properties loadProperties(Application app) {
        Properties properties = new Properties();
        if (app == null) {
            return properties;
        }
        try (InputStream in = app.getAssets().open("mark.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Log.w(TAG, "no mark.properties asset: " + e);
        }
        return properties;
    }

    public static Props props() {
        if (props == null) {
            init();
        }
        return props;
    }

    public static BuildInfo buildInfo() {
        if (buildInfo == null) {
            init();
        }
        return buildInfo;
    }

    /** True when the app is built debuggable. */
    public static boolean debug() {
        if (debug == null) {
            init();
        }
        return debug;
    }

    public static Environment environment() {
        return Environment.INSTANCE;
    }

    /** Stores {@code value} under {@code key} and tells the listeners of that key when it changed. */
    public static void updateEnvironment(String key, Object value) {
        if (key == null) {
            return;
        }
        Object old = value == null ? ENVIRONMENT.remove(key) : ENVIRONMENT.put(key, value);
        if (old == null ? value == null : old.equals(value)) {
            return;
        }
        List<EnvironmentListener> listeners = LISTENERS.get(key);
        if (listeners != null) {
            for (EnvironmentListener listener : listeners) {
                listener.onEnvironmentChanged(value);
            }
        }
    }

    public static void registerEnvironmentListener(String key, EnvironmentListener listener) {
        if (key == null || listener == null) {
            return;
        }
        LISTENERS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static final class Props {
        private final Properties properties;

        Props(Properties properties) {
            this.properties = properties;
        }

        private String get(String key) {
            return properties.getProperty(key);
        }

        private Boolean bool(String key) {
            String value = get(key);
            return value == null ? null : Boolean.valueOf(value.trim());
        }

        public String appId() { return get("appId"); }
        public int catAppId() {
            String value = get("catAppId");
            return value == null ? 0 : Integer.parseInt(value.trim());
        }
        public String appHost() { return get("appHost"); }
        public String appScheme() { return get("appScheme"); }
        public String chinaMobileAppId() { return get("chinaMobileAppId"); }
        public String chinaMobileAppKey() { return get("chinaMobileAppKey"); }
        public String chinaTelecomAppId() { return get("chinaTelecomAppId"); }
        public String chinaTelecomAppKey() { return get("chinaTelecomAppKey"); }
        public String chinaUnicomAppId() { return get("chinaUnicomAppId"); }
        public String chinaUnicomAppKey() { return get("chinaUnicomAppKey"); }
        public String defaultBuildChannel() { return get("defaultBuildChannel"); }
        public Boolean enableCrashLogan() { return bool("enableCrashLogan"); }
        public String hpxApkHashKey() { return get("hpxApkHashKey"); }
        public String knbHostScheme() { return get("knbHostScheme"); }
        public String knbUrlParameterKey() { return get("knbUrlParameterKey"); }
        public String locateAuthKey() { return get("locateAuthKey"); }
        public String locateChannelName() { return get("locateChannelName"); }
        public String lxAppName() { return get("lxAppName"); }
        public String lxCategory() { return get("lxCategory"); }
        public String mtguardDesKey() { return get("mtguardDesKey"); }
        public String mtguardMagicNumber() { return get("mtguardMagicNumber"); }
        public String passportJoinKey() { return get("passportJoinKey"); }
        public String perfAppName() { return get("perfAppName"); }
        public String perfToken() { return get("perfToken"); }
        public String perfTokenDebug() { return get("perfTokenDebug"); }
        public String pushPassword() { return get("pushPassword"); }
        public String qqAppId() { return get("qqAppId"); }
        public Boolean useMeituanMap() { return bool("useMeituanMap"); }
        public Boolean useTencentMap() { return bool("useTencentMap"); }
        public String wxAppId() { return get("wxAppId"); }
    }

    public static final class BuildInfo {
        private final String versionName;
        private final Integer versionCode;

        BuildInfo(Application app) {
            String name = null;
            Integer code = null;
            if (app != null) {
                try {
                    PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                    name = info.versionName;
                    code = (int) info.getLongVersionCode();
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "package info not found", e);
                }
            }
            versionName = name;
            versionCode = code;
        }

        public String versionName() { return versionName; }
        public Integer versionCode() { return versionCode; }
    }

    /** The values launch tasks put with {@link Mark#updateEnvironment}. */
    public static final class Environment {
        static final Environment INSTANCE = new Environment();

        private Environment() {
        }

        private static String str(String key) {
            Object value = ENVIRONMENT.get(key);
            return value == null ? null : String.valueOf(value);
        }

        public String uuid() { return str("uuid"); }
        public String userId() { return str("userId"); }
        public String userLoginToken() { return str("userLoginToken"); }
        public String unionId() { return str("unionId"); }
        public String deviceId() { return str("deviceId"); }
        public String pushToken() { return str("pushToken"); }
        public String loginType() { return str("loginType"); }
        public String cityName() { return str("cityName"); }
        public String buildChannel() { return str("buildChannel"); }
        public String buildAPKHash() { return str("buildAPKHash"); }
        public String buildTime() { return str("buildTime"); }
        public String buildNumber() { return str("buildNumber"); }
        public String networkType() { return str("networkType"); }
        public String networkSubtype() { return str("networkSubtype"); }
        public String networkOperator() { return str("networkOperator"); }

        /** The city id, -1 while none is known. */
        public long cityId() {
            Object value = ENVIRONMENT.get("cityId");
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            try {
                return value == null ? -1L : Long.parseLong(String.valueOf(value));
            } catch (NumberFormatException e) {
                return -1L;
            }
        }

        public int deviceLevel() {
            Object value = ENVIRONMENT.get("deviceLevel");
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }
    }
}
