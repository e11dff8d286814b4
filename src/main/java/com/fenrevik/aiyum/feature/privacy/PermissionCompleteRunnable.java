/*
 * Performs the same flag update and future completion as LocatePermissionCallback, but as a
 * Runnable that PermissionFutureCallback posts to the UI thread.
 */
package com.fenrevik.aiyum.feature.privacy;

import java.util.concurrent.CompletableFuture;

public final class PermissionCompleteRunnable implements Runnable {
    public final int resultCode;
    public final CompletableFuture future;

    public PermissionCompleteRunnable(int resultCode, CompletableFuture future) {
        this.resultCode = resultCode;
        this.future = future;
    }

    @Override
    public final void run() {
        int resultCode = this.resultCode;
        CompletableFuture future = this.future;
        // Codes at or below 0 clear locationEnabled. For example, 1 sets it true and the future
        // completes with 1.
        if (resultCode <= 0) {
            YumLocationManager.locationEnabled.set(false);
        } else {
            YumLocationManager.locationEnabled.set(true);
        }
        future.complete(resultCode);
    }
}
