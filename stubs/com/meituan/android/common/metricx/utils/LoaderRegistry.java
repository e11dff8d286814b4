/** Stand-in for the metrics SDK's native library registry: loads a library now, else through the dynamic loader's download, and tells the listeners. */
package com.meituan.android.common.metricx.utils;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.DynParams;

import java.util.ArrayList;

public final class LoaderRegistry {
    private LoaderRegistry() {
    }

    public interface LoadListener {
        void onLoadSuccess();

        void onLoadFailure(String msg);
    }

    public static void load(String soName, LoadListener listener) {
        if (DynLoader.load(soName)) {
            report(soName, 1, "success");
            if (listener != null) {
                listener.onLoadSuccess();
            }
            return;
        }
        ArrayList<LoadListener> listeners = new ArrayList<>();
        listeners.add(listener);
        DynParams.Builder builder = new DynParams.Builder();
        builder.params.soList.add(soName);
        DynLoader.toggleDownload(new DynLoadCallback(soName, listeners), builder.build(), false);
    }

    /** Logs how loading the library ended (1 success, 0 failure). */
    public static void report(String soName, int status, String info) {
        MetricsLog.info("Metrics.Loader", "load " + soName + " status " + status + ": " + info);
    }
}
