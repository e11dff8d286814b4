package com.fenrevik.aiyum.page.home.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.app.OverlayCallback;
import com.fenrevik.aiyum.app.PermissionResultConsumer;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.home.filter.FilterManager;
import com.fenrevik.aiyum.page.home.filter.FilterType;

import java.lang.ref.WeakReference;

/** 地点筛选浮层回调 */
public final class LocationCallback implements OverlayCallback {
    public final FilterViewHolder holder;

    public LocationCallback(FilterViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(String areaSectionId, String subAreaFilter, String cellShowName) {
        FilterType type = FilterType.BUSI_AREA;
        Log.i(null, "onAreaSelected:" + areaSectionId + " " + subAreaFilter + " " + cellShowName);
        FilterManager manager = this.holder.filterState;
        if (manager != null) {
            // A cached location counts only when the picked section is not the distance filter. In
            // that case the cache is dropped and the pick always counts as a change, even if the
            // keys match.
            boolean locationCached = YumLocationManager.isLocationCached() && !"distanceFilter".equals(areaSectionId);
            if (locationCached) {
                YumLocationManager.cachedLocation = null;
            }
            String currentSectionId = (String) manager.sectionIds.get(type);
            String currentSubFilter = (String) manager.selectedKeys.get(type);
            // The pick is unchanged only when both the stored section id and the stored key equal
            // the new ones; a null stored value always counts as a change.
            if (currentSectionId != null && currentSectionId.equals(areaSectionId) && currentSubFilter != null && currentSubFilter.equals(subAreaFilter) && !locationCached) {
                manager.currentType = null;
                LogHelper.log(null, "selectArea: areaSectionId1111:" + areaSectionId + ", subAreaFilter:" + subAreaFilter + ", cellShowName:" + cellShowName + ", 选择未发生变化，只重置筛选状态");
            } else {
                Log.i(null, "selectArea: areaSectionId:" + areaSectionId + ", subAreaFilter:" + subAreaFilter + ", cellShowName:" + cellShowName);
                manager.sectionIds.put(type, areaSectionId);
                manager.selectedKeys.put(type, subAreaFilter);
                // districtSelected is recomputed on every change, so moving to another section
                // clears it.
                manager.districtSelected = "districtFilter".equals(areaSectionId);
                // The display name is stored only for a real selection. An empty name or an
                // unselected key leaves the previous entry in selectedNames.
                if (cellShowName != null && !cellShowName.isEmpty() && !FilterManager.isUnselectedKey(subAreaFilter)) {
                    manager.selectedNames.put(type, cellShowName);
                }
                manager.currentType = null;
                FilterManager.FilterCallback callback = manager.callback;
                if (callback != null) {
                    ((FilterChangeCallback) callback).onFilterChanged();
                }
            }
        }
        // Tracking, reset and padding restore run whether or not the selection changed, and also
        // when filterState is null.
        this.holder.trackFilterSelect(type, subAreaFilter, cellShowName);
        FilterViewHolder.resetFilter(this.holder);
        this.holder.restoreParentPadding();
    }

    @Override
    public final void onVisibilityChanged(boolean initialShown) {
        FilterViewHolder.resetFilterAndRestorePadding(this.holder);
        Activity activity = this.holder.findActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // No jump happens while another location selection is in flight, or while the activity
            // is finishing or destroyed.
            if (mainActivity.homeFilter != null && !mainActivity.locationSelectionInFlight && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                int cityChanged = 0;
                // cityChanged is 1 when the current city's id differs from the located city's id.
                // Objects.equals treats two null ids as equal.
                if (!java.util.Objects.equals(CityCache.getCurrentCity().cityId, CityCache.getLocationCity().cityId)) {
                    cityChanged = 1;
                }
                String areaKey = mainActivity.homeFilter.getSelectedAreaKey();
                boolean isExplicitArea = !FilterManager.isUnselectedKey(areaKey) && !mainActivity.homeFilter.isDistanceFilterKey(areaKey);
                boolean shouldAnchor;
                // Anchoring requires no cached location. It also requires either the overlay's
                // first showing, or the located city with no explicit area. For example, a later
                // showing in the same city with a distance key anchors, while a later showing in
                // another city does not.
                if (!YumLocationManager.isLocationCached() && (initialShown || (cityChanged == 0 && !isExplicitArea))) {
                    shouldAnchor = true;
                } else {
                    shouldAnchor = false;
                }
                YumLocationManager.LocationData locationData = YumLocationManager.cachedLocation;
                String shopName;
                if (locationData == null || locationData.address.isEmpty()) {
                    String areaName = mainActivity.homeFilter.getAreaName();
                    // Uses the bare city name when no real area is chosen, the key is a distance
                    // key, or the area name is empty or the "nearby" label. Otherwise, in another
                    // city, the city name is put before the area name.
                    if (FilterManager.isUnselectedKey(areaKey) || mainActivity.homeFilter.isDistanceFilterKey(areaKey) || areaName == null || areaName.isEmpty() || "附近".equals(areaName)) {
                        shopName = CityCache.getCurrentCity().cityName;
                    } else {
                        shopName = cityChanged != 0 ? CityCache.getCurrentCity().cityName + " " + areaName : areaName;
                    }
                } else {
                    shopName = locationData.address;
                }
                // initialAreaName is empty whenever shouldAnchor is true, and the flag itself is
                // sent as "true" or "false".
                Uri locationSelectUri = new Uri.Builder().scheme("iyum").authority("locationSelection").appendQueryParameter("initialAreaName", shouldAnchor ? "" : shopName).appendQueryParameter("shouldAnchorToUserLocation", String.valueOf(shouldAnchor)).build();
                // The counter is incremented on each jump to the selection page and on each
                // cancel.
                mainActivity.destroyCount = mainActivity.destroyCount + 1;
                mainActivity.resetTabBar();
                // locationSelectionEnabled is true only while dispatch runs; the finally block
                // clears it even if dispatch throws.
                mainActivity.locationSelectionEnabled = true;
                try {
                    YumPortal.dispatch(mainActivity, locationSelectUri);
                } finally {
                    mainActivity.locationSelectionEnabled = false;
                }
            }
        }
    }

    @Override
    public final void onOpen() {
        FilterViewHolder.resetFilterAndRestorePadding(this.holder);
    }

    @Override
    public final void onCancel() {
        FilterViewHolder.resetFilterAndRestorePadding(this.holder);
        Activity activity = this.holder.findActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.homeFilter == null || mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                return;
            }
            mainActivity.resetTabBar();
            // The incremented count goes to the consumer together with a weak reference, so the
            // pending location result does not keep the activity alive.
            long destroyCount = mainActivity.destroyCount + 1;
            mainActivity.destroyCount = destroyCount;
            WeakReference<MainActivity> weakActivity = new WeakReference<>(mainActivity);
            YumLocationManager.locateWithPermission(mainActivity).thenAccept(new PermissionResultConsumer(weakActivity, destroyCount));
        }
    }
}
