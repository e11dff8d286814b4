/*
 * Supplies a device uuid from the uuid library in two ways. One is a one-shot synchronous fetch
 * made by reflection. The other is a cached value loaded once from the library's own cache and
 * then kept current by two registered listeners. The uuid field is shared between getUuid and
 * those listener callbacks, which overwrite it whenever the library reports a non-empty id.
 */
package com.meituan.android.risk.mtretrofit.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.android.risk.mtretrofit.monitor.report.ReportHelper;
import com.meituan.android.risk.mtretrofit.utils.ReflectUtils;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;

public final class UuidManager {
    public static volatile UuidManager instance = null;
    public String uuid;
    public boolean uuidLoaded;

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

    /**
     * Calls getSyncUUID(context, null) on the library instance and returns "" when that instance
     * can't be obtained. The result may be null, because invokeObjectMethod logs its own failures
     * and yields null. Exceptions outside it, such as a non-String result, are reported as
     * risk_uuid_fail with the given error code.
     */
    public String loadSyncUuid(Context context, int errorCode) {
        try {
            Object guuidSdk = ReflectUtils.invokeStaticMethod("com.meituan.uuid.GetUUID", "getInstance");
            if (guuidSdk != null) {
                String uuid = (String) ReflectUtils.invokeObjectMethod("getSyncUUID",
                        guuidSdk,
                        new Class[]{Context.class, UUIDListener.class},
                        new Object[]{context, null});
                return uuid;
            } else {
                return "";
            }

        } catch (Exception e) {
            ReportHelper.reportError("risk_uuid_fail", errorCode, 0, 100);
        }

        return "";
    }

    public String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // The load and the listener registration happen once per instance. After uuidLoaded is
        // set, an empty uuid is returned as it is, and only the listeners can fill it.
        if (!uuidLoaded) {
            synchronized (UuidManager.class) {
                if (!uuidLoaded) {
                    uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context, changeListener);
                    GetUUID.getInstance().registerUUIDListener(listener);
                    uuidLoaded = true;
                }
            }
        }

        return uuid;
    }

    /**
     * Both listeners are created with the instance, so they are non-null when getUuid hands them
     * to the library.
     */
    public UUIDChangedListener changeListener = new UUIDChangedListener() {
        @Override
        public void notifyChanged(String oldUuid, String newUuid) {
            RiskLogger.warn("GetUUIDManager", "notifyChanged, oldUUID:" + oldUuid + ", currentUUID:" + newUuid);
            if (!TextUtils.isEmpty(newUuid)) {
                uuid = newUuid;
            } else {
                // With no new id, the old id is restored only if it is non-empty and differs from
                // the current value.
                if (!TextUtils.isEmpty(oldUuid) && !oldUuid.equals(uuid)) {
                    uuid = oldUuid;
                }
            }
        }
    };

    public UUIDListener listener = new UUIDListener() {
        @Override
        public void notify(Context context, String newUuid) {
            RiskLogger.warn("GetUUIDManager", "notify, uuid:" + newUuid);
            if (!TextUtils.isEmpty(newUuid)) {
                uuid = newUuid;
            }
        }
    };
}
