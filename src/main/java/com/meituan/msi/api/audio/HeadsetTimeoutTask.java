/*
 * Posted with a delay by HeadsetApi; unless HeadsetProfileListener removes it first, running it
 * sends the waiting request a timeout error.
 */
package com.meituan.msi.api.audio;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public final class HeadsetTimeoutTask implements Runnable {

    public final MsiContext context;

    public HeadsetTimeoutTask(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        String message = "connected bluetooth service timeout";
        context.onError(message, MsiErrors.runtimeError(10002));
    }
}
