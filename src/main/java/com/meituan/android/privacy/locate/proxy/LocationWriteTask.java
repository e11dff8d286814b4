/*
 * Runnable that MemoryLocationProxy starts on a thread for each throttled save; its run body is
 * empty.
 */
package com.meituan.android.privacy.locate.proxy;

import com.meituan.android.common.locate.MtLocation;

public final class LocationWriteTask implements Runnable {

    public LocationWriteTask(MtLocation location) {
    }

    @Override
    public void run() {
    }
}
