/*
 * Runnable that defers ExitInfoManager.reportExitInfo for one exit record; uploadExitInfo posts it
 * with an 8-second delay for exits it does not report at once.
 */
package com.meituan.metrics.exitinfo;

import android.app.ApplicationExitInfo;

public final class ExitInfoReportTask implements Runnable {
    public final ExitInfoManager manager;
    public final ApplicationExitInfo exitInfo;

    public ExitInfoReportTask(ExitInfoManager manager, ApplicationExitInfo exitInfo) {
        this.manager = manager;
        this.exitInfo = exitInfo;
    }

    @Override
    public void run() {
        manager.reportExitInfo(exitInfo);
    }
}
