/*
 * A Runnable that passes its stored code to initMonitor on the shared CatMonitor instance when
 * run.
 */
package com.meituan.android.common.statistics;

import com.meituan.android.common.statistics.cat.CatMonitor;

public final class CatDispatchTask implements Runnable {

    public final int code;

    public CatDispatchTask(int code) {
        this.code = code;
    }

    @Override
    public final void run() {
        CatMonitor.CatMonitorHolder.instance.initMonitor(code);
    }
}
