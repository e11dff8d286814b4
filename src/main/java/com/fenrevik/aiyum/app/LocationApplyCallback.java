/*
 * Applies a fresh location to a live main activity by reselecting the home filter's default area
 * and refreshing the filter views. It acts only when the location is usable and the request is
 * still current.
 */
package com.fenrevik.aiyum.app;

import android.app.Activity;

import com.meituan.android.common.locate.MtLocation;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder;
import com.fenrevik.aiyum.page.home.filter.FilterManager;

public final class LocationApplyCallback implements ThreadUtil.ActivityCallback {
  public final MtLocation location;
  /**
   * Value of the activity's destroyCount when the location was requested; compared on arrival to
   * spot a stale request.
   */
  public final long requestTime;

  public LocationApplyCallback(MtLocation location, long requestTime) {
    this.location = location;
    this.requestTime = requestTime;
  }

  @Override
  public void onActivity(Activity hostActivity) {
    MtLocation loc = this.location;
    long token = this.requestTime;
    MainActivity activity = (MainActivity) hostActivity;

    if (MainActivity.auroraStarted) {}

    // Rejects null, NaN or infinite coordinates, the exact (0,0) point, a token that no longer
    // matches destroyCount, and any arrival while a location selection is open. Example: token 3
    // with destroyCount now 4 returns without changes.
    if (loc == null
        || !Double.isFinite(loc.getLatitude())
        || !Double.isFinite(loc.getLongitude())
        || (loc.getLatitude() == 0.0 && loc.getLongitude() == 0.0)
        || activity.destroyCount != token
        || activity.locationSelectionInFlight) {
      return;
    }

    // 重置定位缓存
    YumLocationManager.cachedLocation = null;

    FilterManager filter = activity.homeFilter;
    if (filter != null) {
      // Home filter may not exist yet; then only the adapter refresh runs.
      filter.selectDefaultArea();
    }

    // Held weakly; a collected adapter is skipped.
    FilterViewHolder adapter = activity.adapterRef.get();
    if (adapter != null) {
      adapter.refreshFilterViews();
    }
  }
}
