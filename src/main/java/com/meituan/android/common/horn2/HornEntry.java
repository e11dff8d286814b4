/*
 * Holds one registered config listener: its name, callback and query parameters, plus the timing
 * state used to tell the monitor when the server confirms it or when a registration is lost.
 * Parameters are turned into a sorted, URL-encoded query once and then swapped for a shared empty
 * map. The synchronized methods guard the timing and flag fields, whose values drive unregister,
 * setPaused and isIdle. report stamps each event with the entry's id, a session id made when the
 * class loads, and these flags.
 */
package com.meituan.android.common.horn2;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.extra.monitor.HornMonitor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HornEntry {
    public static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * addAndGet runs before the first value is used, so the first entry gets id 2.
     */
    public static final AtomicInteger ID_GENERATOR = new AtomicInteger(1);
    /**
     * Keys that buildQuery leaves out of the query.
     */
    public static final HashSet<String> RESERVED_KEYS = new HashSet<>();
    public static final HornCallback NO_OP_CALLBACK = new HornCallback() {
        @Override
        public final int hashCode() {
            return 0;
        }

        @Override
        public void onChanged(boolean b, String s) {
            //no-op
        }
    };
    /**
     * Identity sentinel: resetParams compares params against it with == to tell whether the
     * parameters were already consumed.
     */
    public static final HashMap<String, Object> EMPTY_MAP = new HashMap<>(0);

    static {
        RESERVED_KEYS.add("from");
        RESERVED_KEYS.add("sdkVersion");
        RESERVED_KEYS.add("deviceType");
        RESERVED_KEYS.add("osVersion");
        RESERVED_KEYS.add("appVersion");
        RESERVED_KEYS.add("packageName");
        RESERVED_KEYS.add("token");
        RESERVED_KEYS.add("id");
        RESERVED_KEYS.add("is64");
        RESERVED_KEYS.add("processName");
        RESERVED_KEYS.add("os");
        RESERVED_KEYS.add("version");
        RESERVED_KEYS.add("horn_source");
    }

    @NonNull
    public final String name;
    public final int id;
    public final HornCallback callback;
    public long registerTime;
    @GuardedBy("this")
    public long lastConfirmTime;
    /**
     * serverTime 0 means not yet confirmed, and a positive value is the elapsedRealtime of the
     * server confirmation. -1 and -2 are markers set by unregister; onServerConfirm replaces them
     * with a real time without reporting.
     */
    @GuardedBy("this")
    public long serverTime;
    @GuardedBy("this")
    public long markTime;
    @GuardedBy("this")
    public boolean paused;
    @GuardedBy("this")
    public boolean attached;
    @GuardedBy("this")
    public boolean firstRegister;// 标记是否是初次注册。
    @GuardedBy("this")
    public int pollTimes;// 抓取次数
    public Map<String, Object> params;
    public String query;

    public HornEntry(@NonNull String name, HornCallback callback) {
        this.name = name;
        if (callback == null) {
            this.callback = NO_OP_CALLBACK;
        } else {
            this.callback = callback;
        }
        this.id = ID_GENERATOR.addAndGet(1);
    }

    // 增加一次轮询次数
    public final synchronized void incrementPollTimes() {
        this.pollTimes++;
    }

    // 将参数构建为query后清空
    @WorkerThread
    public final void resetParams() {
        // Unlocked fast path. The check is repeated under the lock so that two threads cannot both
        // build the query.
        if (params == EMPTY_MAP)
            return;
        synchronized (this) {
            if (params == EMPTY_MAP)
                return;
            buildQuery(params);
            params = EMPTY_MAP;
        }
    }

    @WorkerThread
    public final void buildQuery(@Nullable Map<String, Object> params) {
        // Null or empty parameters leave any existing query untouched.
        if (params == null || params.isEmpty()) {
            return;
        }
        StringBuilder query = new StringBuilder();
        boolean first = true;
        // 做key的排序
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the query independent of map order: {b=2, a="x y", os=1} becomes
        // "a=x+y&b=2", with os dropped as a reserved key.
        Collections.sort(keys);
        for (String key : keys) {
            if (RESERVED_KEYS.contains(key))
                continue;
            if (!first) {
                query.append('&');
            } else {
                first = false;
            }
            query.append(URLEncoder.encode(key));
            query.append("=");
            // A null value is sent as the text "null".
            query.append(URLEncoder.encode(String.valueOf(params.get(key))));
        }
        // If every key was reserved, nothing is written and the previous query stays.
        if (query.length() != 0) {
            this.query = query.toString();
        }
    }

    // 取消注册，并视query是否相同更新旧实例的确认状态
    public final synchronized void unregister(@NonNull HornEntry old) {
        if (attached) {
            // An attached entry that is paused, confirmed, or has a last confirm time counts as
            // handled. Otherwise its loss is reported.
            if (paused || serverTime > 0 || lastConfirmTime != 0) {
                if (serverTime == 0) {
                    // Marks an unconfirmed entry so that a later onServerConfirm only records the
                    // time and does not report.
                    serverTime = -2;
                    if (markTime != 0) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("step", "unRegister");
                        report(map);
                    }
                } else if (TextUtils.equals(query, old.query)) {
                    // When the query is unchanged, the old instance is marked so that its own
                    // later confirmation is not reported.
                    old.serverTime = -1;
                }
            } else {
                reportLoss();
            }
        }
        // Detaches in every case, whether the entry was attached or not.
        attached = false;
    }

    public final void reportLoss() {
        // markTime 0 means nothing was marked, so no loss is reported.
        if (markTime == 0) {
            return;
        }
        //上报丢失处理回调
        HashMap<String, Object> map = new HashMap<>();
        map.put("step", "lossCallback");
        report(map);
    }

    // 服务端确认时的监控上报
    public final synchronized void onServerConfirm(boolean fromCache, long v) {
        if (serverTime != 0) {
            // A negative marker is replaced by the current time without reporting; an existing
            // positive time is kept.
            if (serverTime < 0) {
                serverTime = SystemClock.elapsedRealtime();
            }
            return;
        }
        serverTime = SystemClock.elapsedRealtime();
        if (markTime != 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("step", "serverConfirm");
            // These are serverTime minus registerTime and serverTime minus markTime. For example,
            // registerTime 1000, markTime 1500 and confirmation at 4000 give 3000 and 2500.
            map.put("sub_register", serverTime - registerTime);
            map.put("sub_mark", serverTime - markTime);
            if (lastConfirmTime > 0) {
                map.put("onlyCache", serverTime - lastConfirmTime);
            } else {
                map.put("onlyCache", 0);
            }
            map.put("is304", fromCache);
            map.put("version", v);
            report(map);
        }
    }

    public final void report(HashMap<String, Object> map) {
        map.put("id", id);
        map.put("session", SESSION_ID);
        map.put("name", name);
        map.put("pollTimes", pollTimes);
        map.put("firstRegister", firstRegister);
        map.put("attached", attached);
        HornMonitor monitor = HornRuntime.getHornInstance().getMonitor();
        if (monitor != null) {
            monitor.reportEvent("horn_controller", map);
        }
    }

    public final synchronized void setPaused(boolean b) {
        paused = b;
        // A loss is reported only when unpausing an entry that is detached, never confirmed, and
        // has no last confirm time.
        if (b || attached || serverTime > 0 || lastConfirmTime != 0) {
            return;
        }
        reportLoss();
    }

    // 未被服务端确认且lastConfirmTime为0时返回true
    public final synchronized boolean isIdle() {
        // The negative markers count as idle.
        return serverTime <= 0 && lastConfirmTime == 0;
    }

    public static final class DefaultHornEntry extends HornEntry {

        public DefaultHornEntry(@NonNull String name, HornCallback callback) {
            super(name, callback);
        }
    }
}
