/*
 * Maps a location-permission request code to a future location, so the permission step can chain
 * into locating.
 */
package com.fenrevik.aiyum.app;

import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class LocationPermissionFunction implements Function {
  public final EntryActivity activity;

  public LocationPermissionFunction(EntryActivity host) {
    this.activity = host;
  }

  @Override
  public Object apply(Object value) {
    EntryActivity ctx = activity;
    Integer code = (Integer) value;

    if (EntryActivity.firstLaunch) {}

    LogHelper.log("EntryActivity", "Request Location Permission: " + code.toString());
    // Zero or positive codes start a location request from the entry page; negative codes give an
    // already-completed future of null, so the chain continues without a location.
    return code >= 0
        ? YumLocationManager.locateFromActivity(ctx)
        : CompletableFuture.completedFuture(null);
  }
}
