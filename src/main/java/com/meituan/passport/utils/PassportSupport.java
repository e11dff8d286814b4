/*
 * Static support for passport code: CIP storage access, a lazily loaded IPassportProvider that
 * answers debug questions, and a main-thread runner.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.api.IPassportProvider;

public final class PassportSupport {
    public static volatile IPassportProvider provider;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CIPStorageCenter getCipStorageCenter() {
        CIPStorageCenter cIPStorageCenter = null;
        try {
            cIPStorageCenter = CIPStorageCenter.instance(AppContextHolder.context, "homepage_passport", 2);
        } catch (Throwable e) {
            PassportLog.logMessage("getPassportCip", "e =" + e.getMessage(), "");
        }
        return cIPStorageCenter;

    }

    public static synchronized IPassportProvider getProvider() {
        // Loaded on first use under the class lock; if loading yields null, the next call tries
        // again.
        if (provider == null) {
            provider = ServiceLoaderUtils.loadProvider(IPassportProvider.class, "passport.status.debug");
        }
        return provider;
    }

    public static boolean isDebug() {
        IPassportProvider iPassportProvider = getProvider();
        // No provider means not debug.
        return iPassportProvider != null && iPassportProvider.isDebug();
    }

    public static void runOnMainThread(@NonNull Runnable runnable) {
        // Off the main thread the runnable is posted and runs later; on it, the runnable runs at
        // once, before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static void throwIfDebug(Throwable th) {
        IPassportProvider provider2 = getProvider();
        if (provider2 != null) {
            provider2.throwExceptionIfDebug(th);
        }
    }

}
