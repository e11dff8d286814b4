/*
 * Receives a location result and defers applying it until the main activity is confirmed alive.
 */
package com.fenrevik.aiyum.app;

import com.meituan.android.common.locate.MtLocation;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/** Applies a location update to the activity */
public final class LocationUpdateConsumer implements Consumer {
  /**
   * Weak, so a pending location request does not keep the activity in memory.
   */
  public final WeakReference ref;
  /**
   * Request token, passed on and compared with the activity's destroyCount when applied.
   */
  public final long timestamp;

  public LocationUpdateConsumer(WeakReference ref, long timestamp) {
    this.ref = ref;
    this.timestamp = timestamp;
  }

  @Override
  public void accept(Object location) {
    WeakReference target = ref;
    long requestTime = timestamp;
    MtLocation loc = (MtLocation) location;

    if (MainActivity.auroraStarted) {}

    // LocationApplyCallback does the validation and filter updates.
    ThreadUtil.runWhenActivityAlive(target, new LocationApplyCallback(loc, requestTime));
  }
}
