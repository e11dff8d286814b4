/*
 * Contract for starting and stopping Horn sync and reading its current non-null state handle.
 */
package com.meituan.android.common.horn.extra.sync;

import androidx.annotation.NonNull;

public interface HornSyncController {
    void start();

    void stop();

    /**
     * 返回当前状态
     * @return hornSync状态句柄
     */
    @NonNull
    SyncCallbackHandler getState();
}
