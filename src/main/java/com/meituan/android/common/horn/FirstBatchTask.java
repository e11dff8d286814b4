/*
 * Runs the first cold-start batch: it stores each HornStorage key again with its loaded content,
 * then dispatches cold startup through HornRegistry. Start and end are logged with the process
 * name.
 */
package com.meituan.android.common.horn;

import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class FirstBatchTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        HornLog.error("1st batch start" + ProcessUtils.getCurrentProcessName());
        HornStorage instance = HornStorage.getInstance(HornGlobals.appContext);
        Objects.requireNonNull(instance);
        try {
            // Rewrite every stored entry with its current content.
            for (String key : (ArrayList<String>) instance.keys()) {
                instance.store(key, instance.load(key));
            }
        } catch (Throwable t) {
        }
        // Runs even when the rewrite loop threw, since that failure is swallowed.
        HornRegistry.dispatchColdStartup();
        HornLog.error("1st batch end" + ProcessUtils.getCurrentProcessName());
    }
}
