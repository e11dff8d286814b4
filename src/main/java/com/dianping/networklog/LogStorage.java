/*
 * Opens one configuration store per process, named after the process, and hands it to the index
 * classes.
 */
package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.networklog.ContextUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;

public final class LogStorage {
    public static CIPStorageCenter storage;

    public static volatile boolean initialized;

    public static boolean initStorage(Context context) {
        if (LogStorage.initialized) {
            return true;
        }
        // A missing context leaves the flag false, so a later call can try again.
        if (context == null || context.getApplicationContext() == null) {
            LogStorage.initialized = false;
        } else {
            final Context appContext = context.getApplicationContext();
            final String processName = ContextUtils.getProcessName(appContext);
            // An empty or "main" process name gives the store "bfe_logan_config", while a process
            // named "push" gives "bfe_logan.push_config", keeping each process's values apart.
            final boolean simple = TextUtils.isEmpty(processName) || "main".equals(processName);
            final String name = simple ? "bfe_logan" : "bfe_logan." + processName;
            LogStorage.storage = CIPStorageCenter.instance(appContext, name + "_config", 1);
            LogStorage.initialized = true;
        }

        return LogStorage.initialized;
    }

    @Nullable
    public synchronized static CIPStorageCenter getStorage() {
        return storage;
    }
}
