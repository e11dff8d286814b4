/*
 * Runs a point report off the calling thread. When run, it queues LogReporter.reportPoint for its
 * location on BackgroundExecutor.
 */
package com.meituan.android.common.locate.locator;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LogReporter;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.LogUtils;

public final class LogPointReporter implements Runnable {
    public final MtLocation location;

    public LogPointReporter(MtLocation mtLocation) {
        this.location = mtLocation;
    }

    @Override
    public void run() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogReporter.reportPoint(LogPointReporter.this.location);
                } catch (Exception e) {
                    LogUtils.log("LogPointCloud report error");
                }
            }
        });
    }
}
