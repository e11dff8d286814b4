/*
 * Loads the library named in loadPresetSo once per process and, if that works, asks the config
 * manager to set up the engine. initIfNeeded uses double-checked locking on the volatile
 * initialized flag, so after a success, callers return without taking the lock. A failed load
 * leaves the flag false, so a later call tries again. init stores the context before loading, and
 * the inherited loadLibrary hook sends requests down the same path.
 */
package com.meituan.cronet;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.android.soloader.SoLibraryLoader;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.util.CronetLog;

import org.chromium.meituan.net.d_2;

public final class CronetManager extends d_2.a.a_2 {

    public static volatile boolean initialized = false;
    public static volatile Context appContext = null;

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void initIfNeeded() {
        if (initialized) {
            return;
        }
        synchronized (CronetManager.class) {
            if (initialized) {
                return;
            }
            // Warms the config cache first; getConfig returns null until an environment has been
            // set.
            CronetConfigManager.getConfig();
            boolean available = loadPresetSo();
            if (available) {
                if (!CronetConfigManager.isCronetEnabled()) {
                    CronetConfigManager.setupCronetEngine();
                }
                CronetLog.info(new String("use cronet: preset"));
            } else {
                CronetLog.info(new String("fail to use cronet: preset"));
            }
            // Written last and inside the lock, so the unlocked check above sees true only after
            // the load and setup have run.
            initialized = available;
        }
    }

    public static void init(Context context) {
        if (context == null) {
            // A null context is ignored: nothing is stored and nothing is loaded.
            return;
        }
        appContext = context;
        initIfNeeded();
    }

    public static boolean loadPresetSo() {
        boolean ret = false;
        long time = System.currentTimeMillis();
        CronetConfig cfg = CronetConfigManager.config;
        try {
            SoLibraryLoader.loadLibrary("cronet.90.0.4402.0");
            ret = true;
        } catch (Throwable e) {
        }
        CronetLog.info(new String("loadPresentSo ret:"), ret, new String(" time:"), System.currentTimeMillis() - time);
        if (!ret) {
            // A failed load also writes a failure code into the config manager's shared initState.
            CronetConfigManager.initState = 7;
        }
        return ret;
    }

    @Override
    public final void loadLibrary(String libName) {
        initIfNeeded();
    }
}
