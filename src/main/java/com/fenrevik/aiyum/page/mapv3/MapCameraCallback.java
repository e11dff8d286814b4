package com.fenrevik.aiyum.page.mapv3;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/** Camera animation callback that notifies MapV3Activity when the animation finishes. */
public final class MapCameraCallback implements MTMap.CancelableCallback {
    public final MapV3Activity activity;

    public MapCameraCallback(MapV3Activity activity) {
        this.activity = activity;
    }

    /**
     * A cancelled animation does not notify the activity; only onFinish does.
     */
    @Override
    public void onCancel() {}

    @Override
    public void onFinish() {
        activity.onCameraAnimationFinished();
    }
}
