/*
 * Produces the PackageInfo to load MTWebView from and marks MTWebView as initialized when one is
 * found. It takes a cached package if one exists; otherwise it waits on CheckUpdateTask and reads
 * again. It throws if the init state is anything other than -1.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.pm.PackageInfo;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.WebViewInfo;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.Task;

public class WaitForMTWebViewLoadedTask extends Task {
    @Depend
    private CheckUpdateTask checkUpdateTask;
    @Override
    public final Object execute() throws Throwable {
        // Checked before any work, so the task aborts at once if init has already begun.
        if (WebViewInfo.getInitState() != -1) {
            throw new IllegalStateException("MTWebView has been inited");
        }
        // 可能有预存包缓存
        PackageInfo info = MTWebViewConfigManager.getPackageInfo();
        if (info == null) {
            checkUpdateTask.getResult();
            // Checked again because init can change state while this task waits on the update
            // check.
            if (WebViewInfo.getInitState() != -1) {
                throw new IllegalStateException("MTWebView has been inited");
            }
            info = MTWebViewConfigManager.getPackageInfo();
        }
        // Inited is marked only when a package exists; a null result leaves the state untouched.
        if (info != null) {
            WebViewInfo.markInited();
        }
        return info;
    }
}
