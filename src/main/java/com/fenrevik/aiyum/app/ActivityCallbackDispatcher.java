/*
 * Routes four unrelated framework callbacks to page objects held in one untyped target field. Each
 * callback casts the target to the single page type it serves: map touches go to a
 * location-selection page, activity results to the main activity, refreshes to the find-user
 * fragment. Only createCall reads type, to pick between the fans-list service and the POI
 * related-list service. A wrong target for the callback that fires fails with a ClassCastException
 * at the first cast.
 */
package com.fenrevik.aiyum.app;

import android.view.MotionEvent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.page.fansFollowers.FansFollowersService;
import com.fenrevik.aiyum.page.finduser.FindUserFragment;
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity;
import com.fenrevik.aiyum.page.poi.PoiActivity;

import java.util.Map;

/**
 * Shared callback adapter. The target is cast according to the callback invoked;
 * {@code type} selects the call provider (1: fans list, otherwise related POIs).
 */
public final class ActivityCallbackDispatcher
    implements ActivityResultCallback,
        PagedRequestManager.CallProvider,
        SwipeRefreshLayout.OnRefreshListener,
        MTMap.OnMapTouchListener {
  /**
   * Selector for createCall only; the other three callbacks ignore it.
   */
  public final int type;
  /**
   * Page or service object this instance was built for; its runtime type must match the callback
   * that will fire.
   */
  public final Object target;

  public ActivityCallbackDispatcher(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public void onTouch(MotionEvent ev) {
    LocationSelectionActivity activity = (LocationSelectionActivity) this.target;
    switch (ev.getActionMasked()) {
      // 0 is MotionEvent.ACTION_DOWN: a new gesture resets the animation and touch flags, shows
      // the list and hides the bubble.
      case 0:
        activity.animating = false;
        activity.listVisible = true;
        activity.bubbleVisible = false;
        activity.touchDown = false;
        return;
      // 5 is MotionEvent.ACTION_POINTER_DOWN, a second finger landing; this shows the bubble
      // again. All other actions change nothing.
      case 5:
        activity.bubbleVisible = true;
        return;
      default:
        return;
    }
  }

  @Override
  public void onActivityResult(Object obj) {
    MainActivity activity = (MainActivity) this.target;
    ActivityResult result = (ActivityResult) obj;
    // Cleared before the result check, so cancelled or failed selections also end the in-flight
    // state.
    activity.locationSelectionInFlight = false;
    // -1 is Activity.RESULT_OK; confirmation runs only when the user confirmed and a location is
    // already cached.
    if (result.getResultCode() == -1 && YumLocationManager.isLocationCached()) {
      activity.pendingLocationConfirmation = true;
      activity.confirmPendingLocation();
    }
  }

  @Override
  public Call createCall(Map map) {
    return type == 1
        ? ((FansFollowersService) target).getFansList(map)
        : PoiActivity.CoreDetailLoader.INSTANCE.getPoiService((PoiActivity) target).getRelatedList(map);
  }

  @Override
  public void onRefresh() {
    FindUserFragment fragment = (FindUserFragment) this.target;
    // Reloads the page for the currently selected category.
    fragment.getViewModel().requestPage(fragment.getCurrentCategoryId(), true, false, false, true);
  }
}
