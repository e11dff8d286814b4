/*
 * Runs a fourth set of deferred actions, chosen by caseIndex on an untyped target. The branches
 * report a camera failure to the verify callback, request camera permission for album creation,
 * set up a square crop, show a city-change alert, collapse a POI sheet, and restack the search
 * sheet above the tab collection. Each branch casts target to the type it expects, so a mismatch
 * throws ClassCastException. Every index from 5 upward is handled as a PersonalFoodMapActivity.
 */
package com.meituan.android.yoda.fragment.face

import android.view.ViewGroup
import com.meituan.android.yoda.retrofit.Error
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.album.create.CameraPermissionListener
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet

/** Runs one of several deferred actions on [target], chosen by [caseIndex]. */
class ViewTaskRunnable(
    private val target: Any,
    private val caseIndex: Int
) : Runnable {

    override fun run() {
        when (caseIndex) {
            // This mirrors the resource-failure path but uses code 121234 and its own message. The
            // countdown and isVerifying are reset before the early return, so they are cleared
            // even when no callback exists.
            0 -> {
                val fragment = this.target as FaceVerifyFragment
                fragment.countdown.cancel()
                fragment.isVerifying = false
                val yodaFragment = fragment.yodaFragment ?: return
                val verifyCallback = yodaFragment.verifyCallback
                if (yodaFragment != null && verifyCallback != null) {
                    val error = Error(121234)
                    error.message = "相机损坏"
                    verifyCallback.onError(fragment.requestCode, error)
                }
            }
            1 -> {
                val activity = this.target as AlbumCreateActivity
                // The permission listener gets both the activity and this picker, so the same
                // picker can be used once permission is settled.
                val mediaPicker = MediaPicker(activity, 1)
                mediaPicker.requestCameraPermission(CameraPermissionListener(activity, mediaPicker))
            }
            2 -> {
                val activity = this.target as CropImageActivity
                activity.cropView.setOriginImage(activity.bitmap)
                val cropView = activity.cropView
                // Height is copied from the width just set, so the crop area is always a square of
                // cropSize.
                cropView.cropWidth = activity.cropSize
                cropView.cropHeight = cropView.cropWidth
                // Fitting and centring need an image, so they are skipped when none was set.
                // invalidate() still runs so the view redraws in either case.
                if (activity.cropView.originImage != null) {
                    activity.cropView.fitToCrop()
                    activity.cropView.centerImage()
                }
                activity.cropView.invalidate()
            }
            3 -> {
                HomeFeedFragment.showCityChangeAlert(this.target as HomeFeedFragment)
            }
            4 -> {
                val self = this.target as PoiListSheet
                // While scrolling is locked the sheet keeps its current state; otherwise it moves
                // to LOW, with false passed as the second argument.
                if (!self.scrollLocked) {
                    self.setPanelState(PoiListSheet.PanelState.LOW, false)
                }
            }
            else -> {
                val activity = this.target as PersonalFoodMapActivity
                val searchSheet = activity.searchSheet
                val searchSheetParent = searchSheet.parent
                var sharedParent = if (searchSheetParent is ViewGroup) searchSheetParent else null
                val collectionParent = activity.tabCollectionView.parent
                var altParent = if (collectionParent is ViewGroup) collectionParent else null
                
                // When both views share one parent, the elevations 22 > 21 > 10 put the search
                // sheet above the tab collection and the pending task below both. The search sheet
                // is brought to front last so it is also last in the child order.
                if (sharedParent == altParent && sharedParent != null) {
                    activity.searchSheet.elevation = 22.0f
                    activity.tabCollectionView.elevation = 21.0f
                    sharedParent.bringChildToFront(activity.tabCollectionView)
                    sharedParent.bringChildToFront(activity.searchSheet)
                    activity.pendingTask?.let { it.elevation = 10.0f }
                    sharedParent.requestLayout()
                    sharedParent.invalidate()
                } else {
                    sharedParent?.bringChildToFront(activity.searchSheet)
                    altParent?.bringChildToFront(activity.tabCollectionView)
                    activity.searchSheet.elevation = 22.0f
                    activity.tabCollectionView.elevation = 21.0f
                    sharedParent?.requestLayout()
                    altParent?.requestLayout()
                    sharedParent?.invalidate()
                    altParent?.invalidate()
                }
            }
        }
    }
}
