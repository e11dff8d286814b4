/*
 * Runs the second cold-start batch: it marks coldStartDone before dispatching cold startup again,
 * logging start and end with the process name.
 */
package com.meituan.android.common.horn;

import com.sankuai.common.utils.ProcessUtils;

public final class SecondBatchTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        HornLog.error("2nd batch start" + ProcessUtils.getCurrentProcessName());
        HornRegistry.coldStartDone = true;
        HornRegistry.dispatchColdStartup();
        HornLog.error("2nd batch end" + ProcessUtils.getCurrentProcessName());
    }
}
