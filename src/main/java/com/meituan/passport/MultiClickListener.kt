/*
 * One click listener reused across several screens, where the type code fixed at construction
 * picks which target type is cast and which action runs. The branches close a dialog, the login
 * identify fragment or an activity, choose an image source, recenter a map on the user's location
 * and toggle a follow state. Any type outside 0–5 finishes a notification settings activity.
 */
package com.meituan.passport

import android.location.Location
import android.view.View

import com.meituan.passport.exception.babel.LoginBiReporter
import com.fenrevik.aiyum.data.UserInfoDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.addrestaurant.AddRestaurantMapActivity
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.me.MePageHost
import com.fenrevik.aiyum.page.publish.MateSearchDialog
import com.fenrevik.aiyum.page.setting.NotificationSettingsActivity

class MultiClickListener(
    private val target: Any?,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            5 -> {
                val dialog: MateSearchDialog = target as MateSearchDialog
                LogHelper.log("MateSearchDialog", "user closed mate selector")
                dialog.dismiss()
            }
            0 -> {
                val fragment: IdentifyFragment = target as IdentifyFragment
                // Ends the fragment's user subject with an error before dismissing, so its
                // subscribers terminate instead of waiting for a user.
                fragment.userSubject.onError(null)
                LoginBiReporter.reportCloseAndBackDefault("返回", LoginBiReporter.getViewTypeName(fragment.authCode))
                // Allowing state loss lets the dismissal go through even after the host's state
                // has been saved.
                fragment.dismissAllowingStateLoss()
            }


            1 -> {
                val activity: android.app.Activity = target as android.app.Activity
                activity.finish()
            }
            3 -> {
                val activity: PortraitImageActivity = target as PortraitImageActivity
                activity.onImageSourceSelected(1)
            }
            2 -> {
                val activity: AddRestaurantMapActivity = target as AddRestaurantMapActivity
                val loc: Location? = activity.userLocation
                // Without a known location the click does nothing, and the locating flag keeps its
                // value.
                if (loc != null) {
                    activity.isLocating = false
                    activity.hintLabel.text = "拖动地图，确认餐厅位置"
                    activity.moveCameraTo(loc.latitude, loc.longitude)
                }
            }
            4 -> {
                val host: MePageHost = target as MePageHost
                // The host must actually be a MeFragment, or this cast throws.
                val fragment = host as MeFragment
                val userInfo: UserInfoDTO? = fragment.userInfo
                // With no user info loaded the click is ignored; otherwise the fragment's context
                // goes to the follow state.
                if (userInfo != null) {
                    userInfo._localFollowState.onFollowClicked(fragment.context)
                }
            }


            else -> {
                val activity: NotificationSettingsActivity = target as NotificationSettingsActivity
                activity.finish()
            }
        }
    }
}
