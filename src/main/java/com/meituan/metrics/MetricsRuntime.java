/*
 * Process-wide metrics state, held in a lazily created singleton: launch information, launch-state
 * listeners and a bounded log of config or experiment changes. onMetricsChanged appends entries to
 * recentEvents under lock. buildReportJson later groups those entries by source into a JSON
 * string, also under lock. resolveLaunchType classifies the launch by comparing the installed
 * version code with the one saved in default SharedPreferences, then caches the answer.
 * dispatchLaunchState passes each LaunchState to the registered listeners.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.meituan.metrics.laggy.LaggyMonitor;
import com.meituan.metrics.util.TimeUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MetricsRuntime implements MetricsChangeRelease {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Module {
    }

    /**
     * 启动状态
     */
    public enum LaunchState {
        UNKNOWN,
        PENDING,
        START,
    }

    public interface LaunchStateListener {
        void onLaunchStateChanged(LaunchState launchState);
    }

    public RuntimeSettings settings = new RuntimeSettings();
    public LaggyMonitor lagMonitor;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public volatile static MetricsRuntime instance;
    public String launchType;
    public boolean launchTypeResolved;
    public HashMap<String, String> extras = new HashMap<>();
    /**
     * A concurrent queue lets listeners be added while dispatchLaunchState is iterating, without
     * ConcurrentModificationException.
     */
    public ConcurrentLinkedQueue<LaunchStateListener> listeners = new ConcurrentLinkedQueue<>();

    public Intent launchIntent;
    /**
     * Guarded by lock; holds at most the 50 newest change events.
     */
    public final LinkedList<JSONObject> recentEvents = new LinkedList<>();
    public final Object lock = new Object();

    public static MetricsRuntime getInstance() {
        if (instance == null) {
            synchronized (MetricsRuntime.class) {
                if (instance == null) {
                    instance = new MetricsRuntime();
                }
            }
        }
        return instance;
    }

    private MetricsRuntime() {
    }

    @Override
    public void onMetricsChanged(ChangeSource changeSource, String name, String version) {
        try {
            JSONObject json = new JSONObject();
            // The enum name stored here is what buildReportJson matches to pick the output array.
            // A null name or version is stored as an empty string.
            json.put("type", changeSource.name());
            json.put("name", name != null ? name : "");
            json.put("version", version != null ? version : "");
            json.put("time", TimeUtil.formatDateTime(System.currentTimeMillis()));
            synchronized (lock) {
                recentEvents.addLast(json);
                // The oldest entry is dropped first, so the 51st event evicts the first and the
                // size stays at 50.
                if (recentEvents.size() > 50) {
                    recentEvents.removeFirst();
                }
            }
        } catch (Throwable ignore) {
        }
    }

    public String resolveLaunchType(Context context) {
        // The result is cached after the first call. This includes a failed package lookup, which
        // leaves the answer as NORMAL.
        if (launchTypeResolved) {
            return launchType;
        } else {
            launchType = "NORMAL";
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // -1 means no version code has been saved yet, i.e. a first install. Saved 100 with
            // installed 101 gives FIRST_TIME_UPGRADE, and 101 then 100 gives FIRST_TIME_DEGRADE.
            int spVersionCode = sp.getInt("versionCode", -1);
            if (spVersionCode == -1) {
                launchType = "FIRST_TIME_INSTALL";//首次启动
            } else if (versionCode == spVersionCode) {
                launchType = "NORMAL";//正常启动
            } else if (versionCode > spVersionCode) {
                launchType = "FIRST_TIME_UPGRADE";//升级后第一次启动
            } else {
                launchType = "FIRST_TIME_DEGRADE";//降级后第一次启动
            }
            // Saving the current code makes the next process launch classify as NORMAL; commit
            // writes synchronously.
            sp.edit().putInt("versionCode", versionCode).commit();
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        launchTypeResolved = true;
        return launchType;
    }


    /**
     * The output looks like {"horn":[{"name":…,"version":…,"time":…}]}. Empty groups are omitted,
     * so with no events it returns "{}".
     */
    public String buildReportJson() {
        synchronized (lock) {
            JSONObject json = new JSONObject();
            try {
                JSONArray horn = new JSONArray();
                JSONArray diva = new JSONArray();
                JSONArray abTest = new JSONArray();
                for (JSONObject item : recentEvents) {
                    // Each entry is copied through its string form, so removing "type" below
                    // leaves the stored event intact.
                    JSONObject copy = new JSONObject(item.toString());
                    String type = copy.optString("type", "");
                    JSONArray target = null;
                    if ("Horn".equals(type)) {
                        target = horn;
                    } else if ("Diva".equals(type)) {
                        target = diva;
                    } else if ("AbTest".equals(type)) {
                        target = abTest;
                    }
                    copy.remove("type");
                    if (target != null) {
                        target.put(copy);
                    }
                }
                if (horn.length() > 0) {
                    json.put("horn", horn);
                }
                if (diva.length() > 0) {
                    json.put("diva", diva);
                }
                if (abTest.length() > 0) {
                    json.put("ABTest", abTest);
                }
            } catch (Throwable ignore) {
            }
            return json.toString();
        }
    }

    /**
     * Listeners run on the caller's thread in queue order. An exception from one listener stops
     * the ones after it.
     */
    public void dispatchLaunchState(LaunchState launchState) {
        for (LaunchStateListener listener : listeners) {
            listener.onLaunchStateChanged(launchState);
        }
    }
}
