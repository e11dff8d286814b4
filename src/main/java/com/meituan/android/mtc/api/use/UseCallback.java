/*
 * Native action run by the "use" event, meant for a worker thread.
 */
package com.meituan.android.mtc.api.use;

import androidx.annotation.WorkerThread;

public interface UseCallback {
    @WorkerThread
    void invoke();
}
