/*
 * Returns the use-diva-download pref, false when unset; MTWebViewVersionInfoTask uses it to choose
 * its version source.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.Task;

public class IsUseDivaDownloadTask extends Task {
    @Override
    public final Object execute() throws Throwable {
        return MTWebViewConfigManager.prefs.getBoolean("mt_webview_use_diva_download_key", false);
    }
}
