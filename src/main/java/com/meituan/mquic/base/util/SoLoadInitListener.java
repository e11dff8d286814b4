/*
 * Runs when the dynamic loader has initialised. It loads the mquic library if the loader reports
 * it available, and otherwise requests a download and loads the library afterward. The callback
 * gets a code for the path taken: 1 for a direct load, 2 after a download, and 3 for a failed
 * download. Failed loads are handed to LoadRetryScheduler with a base of 10 or 20, so counts
 * reported by retries stay apart from these codes.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynLoader;
import com.sankuai.meituan.mquic.MQuicManager;

import java.util.ArrayList;

public final class SoLoadInitListener implements com.meituan.android.loader.DynLoadCallback {
    public final String libName;

    public final LoadRetryScheduler.LoadResultCallback callback;

    public SoLoadInitListener(LoadRetryScheduler.LoadResultCallback callback) {
        this.libName = "mquic";
        this.callback = callback;
    }

    @Override
    public final void onLoaded() {
        MquicLogger.log("DynLoader", "registerInitListener finish");
        if (DynLoader.available(libName, 1)) {
            if (DynLoader.load(libName)) {
                callback.onLoadSuccess(1);
                MquicLogger.log("DynLoader", "加载 lib" + libName + ".so SUCCESS ");
            } else {
                callback.onLoadFailed(1);
                MquicLogger.log("DynLoader", "加载 lib" + libName + ".so failed");
                // Base 10 makes retry reports read 11, 12 and so on when no earlier retries ran in
                // the process.
                LoadRetryScheduler.scheduleRetry(libName, callback, 10);
            }
        } else {
            MquicLogger.log("DynLoader", "准备下载..");
            ArrayList<String> dynLibs = new ArrayList<>();
            dynLibs.add(libName);
            // Takes the Builder's params object directly and sets only the library list on it.
            com.meituan.android.loader.DynParams downloadConfig = new com.meituan.android.loader.DynParams.Builder().params;
            downloadConfig.soList = dynLibs;
            DynLoader.toggleDownload(new com.meituan.android.loader.DynLoaderListener() {
                @Override
                public void onDynDownloadFailure() {
                    // A failed download is reported once and is not retried here.
                    callback.onLoadFailed(3);
                    MquicLogger.log("DynLoader", "下载 ERROR");
                }

                @Override
                public void onDynDownloadSuccess() {
                    MquicLogger.log("DynLoader", "toggleDownload " + "下载 SUCCESS");
                    if (DynLoader.load(libName)) {
                        callback.onLoadSuccess(2);
                        MquicLogger.log("DynLoader", "toggleDownload 加载 lib" + libName + ".so SUCCESS ");
                    } else {
                        callback.onLoadFailed(2);
                        MquicLogger.log("DynLoader", "toggleDownload 加载 lib" + libName + ".so failed");
                        // Base 20 makes retry reports after a download start at 21 when no earlier
                        // retries ran.
                        LoadRetryScheduler.scheduleRetry(libName, callback, 20);
                    }
                }
            }, downloadConfig, false);
        }
    }
}
