/*
 * Handles clicks for three roles picked by mode, each reading target and extra as different types.
 * Mode 0 reports a bind-phone click event whose IDs depend on the bind type, then hides the
 * keyboard. Mode 1 toggles a tab in a map tab bar, keeping the bar's selectedTabs set and each
 * tab's tabSelected flag in step and calling the bar's selected or unselected callback. Any other
 * mode passes extra to target as a photo picker item callback. A target or extra that does not
 * match its mode fails the cast.
 */
package com.meituan.passport.bindphone

import android.view.View
import com.meituan.passport.plugins.PluginManager
import com.meituan.passport.utils.StatisticsReporter
import com.meituan.passport.utils.Utils
import com.fenrevik.aiyum.data.map.MapTabDTO
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.page.me.map.MapTabBarView
import com.fenrevik.aiyum.page.me.map.SpoonTabView
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem

class BindPhoneClickListener2(
    val target: Any,
    val extra: Any?,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val listener = target as BindPhoneActivity.NavigationListener
                // A null extra gives a null ordinal, which falls through to the default event
                // below.
                val type = extra as BindPhoneType?
                val loginType = BindPhoneBaseFragment.getLoginTypeName(listener.activity.loginType)

                val map: MutableMap<String, Any> = HashMap()
                map.put("login_type", loginType)
                // The second and third bind types report their own click events, all others the default one
                when (type?.ordinal) {
                    1 -> {
                        StatisticsReporter.reportModelClickWithParams(
                            listener.activity,
                            "b_group_42e9en1j_mc",
                            "c_group_y20tkrhr", map
                        )
                    }

                    2 -> {
                        // operator_type is put in the map whether or not an operator hook is
                        // installed, so this event always carries the key.
                        if (PluginManager.getInstance().operatorHook != null) {
                            map["operator_type"] =
                                PluginManager.getInstance().operatorHook!!.getOperatorType()
                        } else {
                            map["operator_type"] = ""
                        }
                        StatisticsReporter.reportModelClickWithParams(
                            listener.activity, "b_group_jldr47k7_mc", "c_group_aug4qpbz", map
                        )
                    }

                    else -> {
                        StatisticsReporter.reportModelClickWithParams(
                            listener.activity,
                            "b_group_frxfy2mk_mc",
                            "c_group_dgqohdu0", map
                        )
                    }
                }
                // The keyboard is hidden after the report for every bind type.
                Utils.hideKeyboard(listener.activity)
            }

            1 -> {
                val mapTabBarView = target as MapTabBarView
                val spoonTabView = extra as SpoonTabView
                val dto: MapTabDTO? = spoonTabView.data
                // A tab without data is never treated as the spoon count tab, since a null key
                // does not equal the string.
                val isSpoonCount = dto?.key == "spoonCount"
                if (mapTabBarView.selectedTabs.contains(spoonTabView)) {
                    // The spoon count tab stays selected and only reports the click again
                    if (isSpoonCount) {
                        spoonTabView.data?.let { mapTabBarView.onTabSelected?.invoke(it) }
                    } else {
                        spoonTabView.tabSelected = false
                        mapTabBarView.selectedTabs.remove(spoonTabView)
                        spoonTabView.data?.let { mapTabBarView.onTabUnselected?.invoke(it) }
                    }
                } else {
                    spoonTabView.tabSelected = true
                    // The tab is added to selectedTabs before handleTabAdded and onTabSelected are
                    // called, so the set already contains it when they run.
                    mapTabBarView.selectedTabs.add(spoonTabView)
                    mapTabBarView.handleTabAdded(spoonTabView)
                    spoonTabView.data?.let { mapTabBarView.onTabSelected?.invoke(it) }
                    // Vibration follows only a new selection; deselecting a tab and clicking the
                    // spoon count tab again do not vibrate.
                    VibrationHelper.vibrate(2)
                }
            }

            else -> {
                val onItemClick = target as (PhotoPickerItem) -> Any?
                val item = extra as PhotoPickerItem
                onItemClick(item)
            }
        }
    }
}
