/*
 * Reloads the map pins after a camera animation on the map finishes, passing false with no index
 * or follow-up action. A cancelled animation triggers nothing.
 */
package com.fenrevik.aiyum.page.me.map;

import com.sankuai.meituan.mapsdk.maps.MTMap;

public final class CameraAnimationCallback implements MTMap.CancelableCallback {
    public final PersonalFoodMapActivity activity;

    public CameraAnimationCallback(PersonalFoodMapActivity personalFoodMapActivity) {
        this.activity = personalFoodMapActivity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onFinish() {
        PersonalFoodMapActivity.requestPins(this.activity, false, null, null, null, null, 30);
    }
}
