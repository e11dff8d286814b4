/** Stand-in for the maker's WebView engine manager: the environment info task an update check is started with. */
package com.meituan.mtwebkit.internal;

import com.meituan.mtwebkit.internal.update.tasks.CheckUpdateExternalEnvInfoTask;

public final class MTWebViewManager {
    private MTWebViewManager() {
    }

    public static final class ExternalEnvInfoTask extends CheckUpdateExternalEnvInfoTask {
        public ExternalEnvInfoTask(int trigger) {
            super(trigger);
        }
    }
}
