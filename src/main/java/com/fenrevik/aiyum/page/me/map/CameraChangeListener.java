/*
 * Reacts to camera movement on the personal food map, using the activity's isCameraMoving flag to
 * handle two kinds of move differently. While the flag is set, in-progress changes are ignored,
 * and the finish only refreshes label visibility and clears the flag. Otherwise every change
 * cancels the pending bubble dismissal, and the finish clears the selected pin and schedules the
 * dismissal again. Both finish paths update the relocate control from the final camera position.
 */
package com.fenrevik.aiyum.page.me.map;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.fenrevik.aiyum.page.map.model.MapSearchModel;

public final class CameraChangeListener implements MTMap.OnCameraChangeListener {
    public final PersonalFoodMapActivity activity;

    public CameraChangeListener(PersonalFoodMapActivity personalFoodMapActivity) {
        this.activity = personalFoodMapActivity;
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        if (this.activity.isCameraMoving) {
            return;
        }
        this.activity.cancelDismissTask();
    }

    @Override
    public final void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (this.activity.isCameraMoving) {
            this.activity.updateLabelVisibility();
            PersonalFoodMapActivity personalFoodMapActivity = this.activity;
            // Clearing the flag here sends the next camera change down the other path.
            personalFoodMapActivity.isCameraMoving = false;
            PersonalFoodMapActivity.updateRelocateVisibility(personalFoodMapActivity, cameraPosition);
            return;
        }
        MapSearchModel mapSearchModel = this.activity.mapViewModel;
        if (mapSearchModel != null) {
            mapSearchModel.selectPin(null, true, true);
        }
        PersonalFoodMapActivity personalFoodMapActivity = this.activity;
        personalFoodMapActivity.cancelDismissTask();
        // The dismiss task runs 300 ms after the camera settles, and cancelDismissTask is called
        // first for any earlier one.
        personalFoodMapActivity.mainHandler.postDelayed(personalFoodMapActivity.dismissBubbleTask, 300L);
        PersonalFoodMapActivity.updateRelocateVisibility(this.activity, cameraPosition);
    }
}
