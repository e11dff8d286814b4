/*
 * Queues an upload of the report manager's events, but only when the main process is not alive and
 * subprocess independence is enabled. In every other case it returns without uploading.
 */
package com.meituan.android.common.statistics.report;

import android.content.Context;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.ipc.independent.IndependentProcessManager;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Objects;

public final class SubprocessReportTask implements Runnable {
    public final EventReportManager reportManager;

    public SubprocessReportTask(EventReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void run() {
        IndependentProcessManager independentIpc = IndependentProcessManager.Holder.INSTANCE;
        Context context = this.reportManager.context;
        // This throws NullPointerException if the holder's instance is null, before any process
        // check runs.
        Objects.requireNonNull(independentIpc);
        // Only report from here when the main process is gone and subprocesses report independently.
        if (ProcessUtils.isMainProcessAlive(context) || !Statistics.isSubprocessIndependence()) {
            return;
        }
        try {
            // The upload runs on the shared executor, and a failure to submit it is swallowed.
            EventReportManager.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    EventReportManager.upload(SubprocessReportTask.this.reportManager);
                }
            });
        } catch (Exception unused) {
        }
    }
}
