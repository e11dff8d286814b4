// Stand-in for the dynamic loader's download task: this build has no library download service, so the listener is told the download failed.
package com.meituan.android.loader.impl;

import com.meituan.android.loader.DynLoadCallback;
import com.meituan.android.loader.DynLoaderListener;
import com.meituan.android.loader.impl.bean.DynRunParam;

public final class DynDownloadTask implements Runnable {
    private final DynLoaderListener listener;

    public DynDownloadTask(DynLoaderListener listener, DynLoadCallback callback, boolean force, DynRunParam runParam) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DynLog.logInfo(">>>DynDownloadTask no download service");
        if (listener != null) {
            listener.onDynDownloadFailure();
        }
    }
}
