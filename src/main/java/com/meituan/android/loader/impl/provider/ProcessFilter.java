/*
 * Decides whether the running process is allowed by checking whether its name ends with any suffix
 * in the configured whitelist, using the built-in suffix list when the configuration returns null.
 */
package com.meituan.android.loader.impl.provider;

import com.meituan.android.loader.impl.DynLoaderManager;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Arrays;
import java.util.List;

public final class ProcessFilter {
    public static final List<String> defaultProcessNames = Arrays.asList(new String[]{":PinProcess", ":MgcProcess", ":MgcProcess1", ":MgcProcess2", ":MgcProcess3", ":MgcProcess4"});

    public static boolean isWhitelistedProcess() {
        String currentProcess = ProcessUtils.getCurrentProcessName();
        // A null process name cannot be matched, so the process counts as not whitelisted.
        if (currentProcess == null) {
            return false;
        }

        List<String> whiteList = DynLoaderManager.getHornConfig().getProcessWhiteList();
        // Fall back to the default process suffixes when no whitelist is configured
        if (whiteList == null) {
            whiteList = defaultProcessNames;
        }

        for (String suffix : whiteList) {
            // A process named "app:MgcProcess1" matches ":MgcProcess1"; an empty whitelist matches
            // nothing and returns false.
            if (currentProcess.endsWith(suffix)) {
                return true;
            }
        }

        return false;
    }
}
