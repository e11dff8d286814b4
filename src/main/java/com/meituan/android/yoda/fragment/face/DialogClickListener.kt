/*
 * Routes a click to one of thirteen behaviours, chosen by the integer actionType fixed at
 * construction, on a target held as Any. Each branch casts the target to the one type it expects,
 * so whoever builds the listener must pair each actionType with a matching target or the cast
 * throws. Any actionType outside 0 to 11, negatives included, falls to the SettingActivity branch.
 * No state is kept between clicks beyond the two constructor values.
 */
package com.meituan.android.yoda.fragment.face

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.component.AlbumReplyView
import com.fenrevik.aiyum.page.citysearch.CityPickerView
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.finduser.FunctionDispatcher
import com.fenrevik.aiyum.page.home.view.LocationRequestBar
import com.fenrevik.aiyum.page.knowyou.KnowYouView
import com.fenrevik.aiyum.page.map.component.HistoryPanel
import com.fenrevik.aiyum.page.mapv3.MapCameraCallback
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.search.SearchHistoryView
import com.fenrevik.aiyum.page.setting.LogoutClickListener
import com.fenrevik.aiyum.page.setting.SettingActivity

/**
 * Click listener shared by several views; [actionType] selects what a click on [target] does.
 */
class DialogClickListener(val target: Any, val actionType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionType) {
            0 -> (target as FaceVerifyFragment).apply {
                // Queues the TaskRunnable on the content view's message queue, so it runs on a
                // later main-loop pass rather than inside this click callback.
                contentView.post(TaskRunnable(this, 0))
            }
            // Safe call: if no close listener is set, the click does nothing.
            1 -> (target as AlbumReplyView).onCloseListener?.invoke()
            // The clicked view's tag holds an index into cities. A missing or non-Int tag, or an
            // index out of range (tag 3 with two cities), is silently ignored.
            2 -> {
                val view = target as CityPickerView
                (v.tag as? Int)?.let { index ->
                    if (index in view.cities.indices) {
                        val city = view.cities[index]
                        // A null current or clicked city id is reported as 0.
                        val currentCity = CityCache.getCurrentCity().cityId
                        // The report is sent only when the picker has a page, but the selection
                        // listener below fires either way.
                        view.page?.let { page ->
                            StatisticsReporter.reportPageEvent(
                                page,
                                "b_yum_7qlg94gl_mc",
                                mapOf(
                                    "city_id" to (currentCity ?: 0),
                                    "click_city_id" to (city.cityId ?: 0)
                                ),
                                false
                            )
                        }
                        view.onCitySelectedListener?.invoke(city)
                    }
                }
            }
            3 -> (target as ImagePreviewActivity).finish()
            // Location is requested only when the bar's context is itself an Activity; any other
            // context makes the click a no-op apart from the log line.
            4 -> (target as LocationRequestBar).let { bar ->
                LogHelper.log(bar.logTag, "click open")
                (bar.context as? Activity)?.let { activity ->
                    YumLocationManager.locateWithPermission(activity)
                        .thenAccept(FunctionDispatcher(bar, 1)::invoke)
                }
            }
            5 -> (target as KnowYouView).apply {
                // The pending request is cancelled and its reference cleared before the loading
                // state is reset.
                requestJob?.cancel(null)
                requestJob = null
                // Captured before loading is cleared, so onClose learns whether a request was in
                // flight at click time.
                val wasLoading = loading
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(inputField.windowToken, 0)
                // Resets the send state: not loading, no reply typing.
                loading = false
                setTyping(false)
                onClose?.invoke(wasLoading)
            }
            6 -> (target as HistoryPanel).let { panel ->
                panel.model.searchHistory.value = emptyList()
                panel.setActionMode(false)
            }
            7 -> (target as MapV3Activity).apply {
                // Without a last known location nothing happens, and the relocate button stays
                // visible.
                YumLocationManager.getLastLocation()?.let {
                    relocateButton.visibility = View.GONE
                    val currentLatLng = LatLng(it.latitude, it.longitude)
                    // Raised before the 200 ms camera animation starts, so the flag is already set
                    // while the camera moves.
                    cameraAnimating = true
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(currentLatLng, defaultZoom), 200L, MapCameraCallback(this)
                    )
                }
            }
            8 -> (target as ReviewCardView).onMoreTapped?.invoke()
            9 -> (target as PhotoPickerActivity).apply {
                // Toggles the album overlay; the content is refreshed only on the way to being
                // shown, never when hiding.
                val isVisible = albumOverlayScrollView.visibility == View.VISIBLE
                if (!isVisible) {
                    refreshAlbumOverlay()
                }
                albumOverlayScrollView.visibility = if (isVisible) View.GONE else View.VISIBLE
                // 90 degrees when the overlay is being hidden, -90 when it is being shown.
                albumArrowView.rotation = if (isVisible) 90.0f else -90.0f
            }
            10 -> (target as PoiNavigationActivity).let { activity ->
                if (activity.isEditingSearch) {
                    activity.setSearchMode(false)
                } else {
                    activity.searchPanel.dismiss()
                    activity.finish()
                }
            }
            11 -> (target as SearchHistoryView.HistoryChip).let { chip ->
                if (chip.deletable) {
                    chip.onRemove?.invoke()
                } else {
                    chip.onClick?.invoke()
                }
            }
            else -> (target as SettingActivity).let { settingActivity ->
                val alertDialog = AlertDialog.Builder(settingActivity)
                    .setTitle(R.string.setting_logout_confirm_title)
                    .setMessage(R.string.setting_logout_confirm_message)
                    .setPositiveButton(R.string.setting_logout_confirm_positive, LogoutClickListener(settingActivity))
                    .setNegativeButton(R.string.setting_logout_confirm_negative, null)
                    .create()
                // The dialog must be shown first, because AlertDialog creates its buttons only
                // when shown.
                alertDialog.show()
                // -1 and -2 are AlertDialog.BUTTON_POSITIVE and BUTTON_NEGATIVE, so the confirm
                // button is red and the cancel button black.
                alertDialog.getButton(-1).setTextColor(Color.RED)
                alertDialog.getButton(-2).setTextColor(Color.BLACK)
            }
        }
    }
}
