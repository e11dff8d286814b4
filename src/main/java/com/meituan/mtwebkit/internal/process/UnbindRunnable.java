/*
 * Defers MultiProcessManager.unbind for one bind request until whatever executes this Runnable
 * runs it.
 */
package com.meituan.mtwebkit.internal.process;

import com.meituan.mtwebkit.internal.MultiProcessManager;

public final class UnbindRunnable implements Runnable {
    public final MultiProcessManager.BindRequest request;

    public UnbindRunnable(MultiProcessManager.BindRequest request) {
      this.request = request;
    }

    @Override
    public final void run() {
      MultiProcessManager.unbind(request);
    }
}
