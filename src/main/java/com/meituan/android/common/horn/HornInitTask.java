/*
 * Runs Horn startup work: it initializes the shared globals, then, only in the main process with
 * polling enabled, schedules a PollTask every minute (first run after one minute) on the shared
 * scheduler. It then writes the current time in milliseconds to the marker file final_horn_init
 * under the storage base path's horn1 folder. Errors from scheduling or writing are caught, so run
 * never throws them.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class HornInitTask implements Runnable {

    @Override
    public void run() {
        // Must come first, because the checks below read HornGlobals.context and pollEnabled.
        HornGlobals.init();
        // 只有主进程才触发轮询配置
        if (ProcessUtils.isMainProcess(HornGlobals.context) && HornGlobals.pollEnabled) {
            Context context = HornGlobals.context;
            ScheduledExecutorService executor = HornScheduler.executor;
            try {
                // 定时轮询配置更新
                HornScheduler.executor.scheduleAtFixedRate(new PollTask(context), 1L, 1L, TimeUnit.MINUTES);
            } catch (Throwable th) {
                boolean debug = HornGlobals.debug;
            }
        }

        try {
            HornGlobals.getStorage().write(System.currentTimeMillis() + "", new File(HornGlobals.getStorage().getBasePath() + "/horn1", "final_horn_init"));
        } catch (Throwable th) {
            // ignore
        }
    }
}
