/*
 * Turns a permission result into the shared locationEnabled flag, then completes the future with
 * the raw code on whichever thread delivers the result.
 */
package com.fenrevik.aiyum.feature.privacy;

import java.util.concurrent.CompletableFuture;

public final class LocatePermissionCallback implements com.meituan.android.privacy.interfaces.PermissionCallback {
    public final CompletableFuture future;

    public LocatePermissionCallback(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public void onResult(String permission, int result) {
        CompletableFuture future = this.future;
        // A code of zero or below means not granted, and getLastLocation then returns null until a
        // later positive result.
        if (result <= 0) {
            YumLocationManager.locationEnabled.set(false);
        } else {
            YumLocationManager.locationEnabled.set(true);
        }
        future.complete(result);
    }
}
