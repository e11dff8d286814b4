/*
 * Handles the download result for one dynamic library. On success it loads the library through
 * DynLoader. It reports the outcome through LoaderRegistry.report with status 1 or 0 and notifies
 * each non-null listener. Listeners are called while holding the LoaderRegistry class monitor, so
 * other code synchronized on that class waits until they return.
 */
package com.meituan.android.common.metricx.utils;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.DynLoaderListener;

import java.util.ArrayList;

public final class DynLoadCallback implements DynLoaderListener {

    public final String name;
    /**
     * Stores the caller's list reference, so the loops below see any later changes made to that
     * list.
     */
    public final ArrayList<LoaderRegistry.LoadListener> listeners;

    public DynLoadCallback(String soName, ArrayList<LoaderRegistry.LoadListener> listeners) {
        this.name = soName;
        this.listeners = listeners;
    }

    @Override
    public final void onDynDownloadSuccess() {
        // A download can succeed while the load fails. That case reports 0 and calls onLoadFailure
        // with a message naming the library.
        boolean success = DynLoader.load(name);
        if (success) {
            LoaderRegistry.report(name, 1, "success");
            synchronized (LoaderRegistry.class) {
                for (LoaderRegistry.LoadListener listener : listeners) {
                    if (listener != null) {
                        listener.onLoadSuccess();
                    }
                }
            }
            MetricsLog.info("Metrics.Loader", name + " download succeed and load succeed.");

        } else {
            String info = name + " toggleDownload succeed but load failed.";
            LoaderRegistry.report(name, 0, info);
            synchronized (LoaderRegistry.class) {
                for (LoaderRegistry.LoadListener listener : listeners) {
                    if (listener != null) {
                        listener.onLoadFailure(info);
                    }
                }
            }
            MetricsLog.info("Metrics.Loader", info);
        }
    }

    @Override
    public final void onDynDownloadFailure() {
        // A failed download never attempts a load; each listener gets onLoadFailure with this
        // message.
        String info = name + " toggleDownload fail.";
        LoaderRegistry.report(name, 0, info);
        synchronized (LoaderRegistry.class) {
            for (LoaderRegistry.LoadListener listener : listeners) {
                if (listener != null) {
                    listener.onLoadFailure(info);
                }
            }
        }
        MetricsLog.info("Metrics.Loader", info);
    }
}
