/*
 * Caches the device UUID for risk requests. getUuid returns the cached value. On the first call
 * with nothing cached, it loads the UUID from the library's own cache and registers uuidListener.
 * Both listeners then overwrite the cached value as the library reports new ones. fetchSyncUuid is
 * a separate path that asks the library synchronously through reflection and does not touch the
 * cache.
 */
package com.meituan.android.risk.mapi.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mapi.monitor.log.RiskLog;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.android.risk.mtretrofit.utils.ReflectUtils;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;

public final class UuidManager {
    public static volatile UuidManager instance;
    public String uuid;
    public boolean loaded;
    public UUIDChangedListener changeListener = new UUIDChangedListener() {
        @Override
        public void notifyChanged(String oldUUID, String currentUUID) {
            // Prefers the new UUID. When that is empty, it falls back to the old one if the old
            // one differs from the cached value. When both are empty, the cache is kept.
            RiskLog.warn("GetUUIDManager", "notifyChanged, oldUUID:" + oldUUID + ", currentUUID:" + currentUUID);
            if (!TextUtils.isEmpty(currentUUID)) {
                uuid = currentUUID;
            } else if (!TextUtils.isEmpty(oldUUID) && !oldUUID.equals(uuid)) {
                uuid = oldUUID;
            }
        }
    };
    public UUIDListener uuidListener = new UUIDListener() {
        @Override
        public void notify(Context context, String s) {
            RiskLog.warn("GetUUIDManager", "notify, uuid:" + s);
            // Empty notifications are ignored, so a known UUID is never cleared here.
            if (!TextUtils.isEmpty(s)) {
                uuid = s;
            }
        }
    };

    public static UuidManager getInstance() {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }
        return instance;
    }

    public String fetchSyncUuid(Context context) {
        try {
            Object instance_ = ReflectUtils.invokeStaticMethod("com.meituan.uuid.GetUUID", "getInstance");
            if (instance_ != null) {
                // Passes no listener. A missing GetUUID instance returns an empty string without a
                // report; only an exception is reported.
                return (String) ReflectUtils.invokeObjectMethod("getSyncUUID", instance_,
                        new Class[]{Context.class, UUIDListener.class},
                        new Object[]{context, null});
            }
        } catch (Exception e) {
            ReportHelper.reportLatency("risk_uuid_fail", 0L, 100);
        }
        return "";
    }

    public String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // loaded is set once under the class lock, so the cache load and listener registration
        // happen at most once. After that, an empty uuid is returned as is until a listener fills
        // it in.
        if (!loaded) {
            synchronized (UuidManager.class) {
                if (!loaded) {
                    this.uuid = GetUUID.getInstance()
                            .loadUUIDFromSelfCache(context,
                                    changeListener);
                    GetUUID.getInstance().registerUUIDListener(uuidListener);
                    loaded = true;
                }
            }
        }
        return uuid;
    }
}
