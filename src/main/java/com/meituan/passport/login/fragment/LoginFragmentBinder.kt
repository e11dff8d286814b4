/*
 * Adapts one object, target, to several Android and SDK callback interfaces. Each callback casts
 * target to the single screen type it serves and forwards the event there. Because the casts are
 * unchecked, an instance works only as the listener that matches its target's type. Any other
 * callback throws ClassCastException.
 */
package com.meituan.passport.login.fragment

import android.content.Intent
import android.text.Editable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.meituan.passport.view.PassportEditText
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import java.util.Objects

class LoginFragmentBinder(@JvmField val target: Any?) : PassportEditText.TextChangeListener,
    ActivityResultCallback<Any?>, MediaPicker.ResultCallback, OnApplyWindowInsetsListener,
    MTMap.OnMarkerClickListener, com.fenrevik.aiyum.page.message.MessageTabsBar.OnTabsChangedListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = target as LocationSelectionActivity
        // Inset type 2 is the navigation bar.
        activity.applyBottomInset(insets.getInsets(2).bottom)
        // The insets are returned unchanged, so they are not consumed and child views still
        // receive them.
        return insets
    }

    override fun onPicked(items: MutableList<String?>?) {
        val activity = target as PortraitImageActivity
        Objects.requireNonNull(activity)
        // Only the first picked path is used. A null or empty list, or a null first path, starts
        // no crop screen.
        if (items != null && !items.isEmpty()) {
            val path = items[0]
            val intent = Intent(activity, CropImageActivity::class.java)
            if (path != null) {
                intent.putExtra("extra_origin_image", path)
                activity.startActivityForResult(intent, 1005)
            }
        }
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        val activity = target as PersonalFoodMapActivity
        val markerHolders = activity.markersByPoiId
        val id = marker?.id ?: ""
        val holder: PinMarkerHolder? = markerHolders[id]
        // A holder found under the marker's id gets its pin detail shown, and returning true
        // consumes the click. With no holder, false lets the map handle the click itself.
        if (holder != null) {
            activity.showPinDetail(holder.model, true)
            return true
        }
        return false
    }

    override fun onActivityResult(result: Any?) {
        YumAddRestaurantActivity.handleActivityResult(target as YumAddRestaurantActivity, result as ActivityResult)
    }

    /**
     * Every text change triggers onInputChanged(0, 0), and the edited text itself is never read.
     */
    override fun afterTextChanged(editable: Editable?) {
        (target as DynamicAccountLoginFragment).onInputChanged(0, 0)
    }
}
