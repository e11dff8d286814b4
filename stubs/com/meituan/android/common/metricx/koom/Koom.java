package com.meituan.android.common.metricx.koom;

import android.os.Debug;

import com.meituan.android.common.metricx.helpers.AppContextHolder;

import java.io.File;

/** Stand-in for the SDK's heap dumper: writes an hprof file into the app's cache dir and reports its path or the failure. */
public final class Koom {
    private static final Koom instance = new Koom();
    private volatile String hprofResult = "";

    private Koom() {
    }

    public static Koom getInstance() {
        return instance;
    }

    public synchronized void dumpHprofData(String reason) {
        try {
            File dir = new File(AppContextHolder.InstanceHolder.INSTANCE.appContext.getCacheDir(), "hprof");
            dir.mkdirs();
            File file = new File(dir, reason + "_" + System.currentTimeMillis() + ".hprof");
            Debug.dumpHprofData(file.getAbsolutePath());
            hprofResult = file.getAbsolutePath();
        } catch (Throwable e) {
            hprofResult = "dump failed: " + e;
        }
    }

    public String getHprofResult() {
        return hprofResult;
    }
}
