/*
 * Subclasses the IPC base content provider and reports its process name as an empty string.
 */
package com.meituan.msi.init;

import com.android.meituan.multiprocess.IPCBaseContentProvider;

public class MSIIPCMainContentProvider extends IPCBaseContentProvider {
    @Override
    public final String getProcessName() {
        return "";
    }
}
