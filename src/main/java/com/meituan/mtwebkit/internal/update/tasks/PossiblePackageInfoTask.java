/*
 * Returns whatever MTWebViewConfigManager.getPackageInfo() gives when run, without depending on
 * any other task.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.Task;

public class PossiblePackageInfoTask extends Task {
    @Override
    public final Object execute() throws Throwable {
        return MTWebViewConfigManager.getPackageInfo();
    }
}
