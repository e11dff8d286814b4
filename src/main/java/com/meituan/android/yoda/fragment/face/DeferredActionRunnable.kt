/*
 * Runs one deferred UI action against a target object, with the action picked by the index fixed
 * at construction, so one Runnable class serves several screens. The caller must pass a target of
 * the type that index casts to, or run throws ClassCastException. Every index above 4 falls
 * through to the gallery scroll.
 */
package com.meituan.android.yoda.fragment.face

import android.view.View
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.citysearch.CityPickerView
import com.fenrevik.aiyum.page.finduser.FindUserFragment
import com.fenrevik.aiyum.page.poi.gallery.PoiGalleryActivity
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.page.addrestaurant.CameraPermissionCallback

// Shared runnable; the index selects which target action runs.
class DeferredActionRunnable(@JvmField val target: Any, @JvmField val index: Int) :
    Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val fragment = target as FaceVerifyFragment
                // The manager and its surface preview may each be null, and the preview callback
                // is added only when both exist.
                if (fragment.cameraManager != null && fragment.cameraManager?.cameraSurfacePreview != null) {
                    fragment.cameraManager?.cameraSurfacePreview?.let {
                        it.previewCallbacks.add(FaqClickListener(fragment))
                    }
                }
            }
            1 -> {
                val activity = target as YumAddRestaurantActivity
                // The new picker replaces any picker the activity already holds, before the
                // permission request starts.
                val picker = MediaPicker(activity, 1)
                activity.mediaPicker = picker
                picker.requestCameraPermission(CameraPermissionCallback(activity))
            }
            2 -> {
                val controller = target as AlbumMapController
                // Hiding with GONE removes the gallery from layout, not just from view.
                controller.shopGallery.visibility = View.GONE
            }
            3 -> {
                val pickerView = target as CityPickerView
                pickerView.requestLayout()
            }
            4 -> {
                val fragment = target as FindUserFragment
                fragment.ignoreScrollEvents = false
            }
            else -> {
                val activity = target as PoiGalleryActivity
                var pageCount = activity.pageCount
                // Clamps the position to the last item
                val indexCount = activity.model.loadedImages.size - 1
                // Example: a pageCount of 7 with 5 loaded images gives an indexCount of 4, so the
                // list scrolls to 4. A pageCount of 4 or less is used as is.
                if (pageCount > indexCount) {
                    pageCount = indexCount
                }
                activity.collectionView.scrollToPosition(pageCount)
            }
        }
    }
}
