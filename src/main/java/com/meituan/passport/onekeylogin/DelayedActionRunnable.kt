/*
 * Packs several deferred UI steps into one Runnable. The constructor pairs a target with an action
 * code, and run casts target to the type that code expects, so a mismatched pair throws
 * ClassCastException. Most codes make a single call. Code 1 hides loading, re-shows the submit
 * button and shows a toast. Code 3 resumes a pending video. Code 5 does the location-selection
 * screen's first-time setup, or on later runs applies a queued map move. Any code outside 0 to 5
 * refreshes a MapV3Activity.
 */
package com.meituan.passport.onekeylogin

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.feature.media.DebugLog
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.operation.MapV3Client
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.category.recommender.RecommenderClickListener
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.knowyou.KnowYouLambda
import com.fenrevik.aiyum.page.locationselection.LocationHistory
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.locationselection.NearbySearchCallback
import com.fenrevik.aiyum.page.locationselection.UserInfoConsumer
import com.fenrevik.aiyum.page.mapv3.MapV3Activity

// Runs one of several UI actions on target, selected by action.
class DelayedActionRunnable(@JvmField val target: Any?, @JvmField val action: Int) : Runnable {

    override fun run() {
        when (action) {
            // When the presenter's view is null, nothing is shown.
            0 -> (target as OneKeyLoginPresenter).view?.showLoading()

            1 -> {
                val activity = target as YumAddRestaurantActivity
                // The submit button becomes visible even when there is no loading view to hide.
                activity.loadingView?.hide()
                activity.submitButton.visibility = View.VISIBLE
                ToastHelper.showShortToast(activity, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }

            2 -> (target as CategoryMapController).placeCard.visibility = View.GONE

            3 -> {
                val holder = target as ImagePreviewActivity.PreviewItem
                // The display rect is refreshed on every run, whether or not a video is pending.
                holder.updateDisplayRect()
                // videoPending is cleared on both paths, so a pending start is used once. Playback
                // starts only if the page is not in selection.
                if (holder.videoPending) {
                    if (holder.selectionCheck.invoke(holder.position)) {
                        DebugLog.trace("refresh: not current, skip")
                        holder.videoPending = false
                    } else {
                        holder.videoPending = false
                        DebugLog.trace("refresh: pendingPlay start")
                        holder.startVideo()
                    }
                }
            }

            4 -> (target as HomeFeedFragment).showWelcomeFeedback()

            5 -> {
                val activity = target as LocationSelectionActivity
                activity.updateMapAnchor()
                // initialized guards one-time setup. The first run builds history chips, starts a
                // nearby search and chooses the initial mode, while later runs only apply
                // pendingLatLng.
                if (!activity.initialized) {
                    activity.initialized = true
                    val history = LocationHistory.getHistory()
                    val historyContainer = activity.historyContainer
                    // Chips, section visibility, the exposure event and the panel margin all need
                    // both historyContainer and historySection. The search and mode choice below
                    // run regardless.
                    if (historyContainer != null) {
                        val historySection = activity.historySection
                        if (historySection != null) {
                            // Existing chips are removed first, so a rebuild never duplicates
                            // them.
                            historyContainer.removeAllViews()
                            // At most two recent entries are shown as chips.
                            for (entry in history.take(2)) {
                                val view = TextView(activity)
                                view.text = entry.name
                                TextStyleUtil.setTextSizeDp(view, 24)
                                TextStyleUtil.setTypefaceStyle(view, 400)
                                view.setTextColor(ColorExtensions.colors(view.context).primaryText())
                                view.gravity = Gravity.CENTER
                                view.setSingleLine(true)
                                view.setPadding(SizeUtils.dpToPx(20), 0, SizeUtils.dpToPx(20), 0)
                                val drawable = GradientDrawable()
                                drawable.setColor(ColorExtensions.colors(view.context).chipBackground())
                                drawable.cornerRadius = SizeUtils.dpToPx(28).toFloat()
                                view.background = drawable
                                view.setOnClickListener(RecommenderClickListener(activity, entry, 2))
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dpToPx(56)
                                )
                                params.rightMargin = SizeUtils.dpToPx(12)
                                historyContainer.addView(view, params)
                            }
                            // hasHistory looks at the full history, not just the chips shown. For
                            // example, three entries give two chips and a visible section.
                            val hasHistory = !history.isEmpty()
                            historySection.visibility = if (hasHistory) View.VISIBLE else View.GONE
                            // historyExposed makes the exposure event fire at most once for this
                            // activity instance.
                            if (hasHistory && !activity.historyExposed) {
                                activity.historyExposed = true
                                StatisticsReporter.reportPageEvent(activity, "b_yum_1dtkj24i_mv", null, false)
                            }
                            val params = activity.contentPanel?.layoutParams as? FrameLayout.LayoutParams
                            if (params != null) {
                                // The panel's top margin is 96 dp with history and 28 dp without.
                                // At 3x density that is 288 px versus 84 px.
                                params.topMargin = if (hasHistory) SizeUtils.dpToPx(96) else SizeUtils.dpToPx(28)
                                activity.contentPanel?.layoutParams = params
                            }
                        }
                    }
                    val cityName = activity.cityName
                    // Coordinates are sent as text with six decimals, so 31.2304167 becomes
                    // "31.230417". An empty city name is sent as null.
                    MapV3Client.instance.nearbySearch(
                        null,
                        "%.6f".format(activity.currentTarget.latitude),
                        "%.6f".format(activity.currentTarget.longitude),
                        if (cityName.length == 0) null else cityName,
                        null,
                        null
                    ).enqueue(NearbySearchCallback(activity, true, true))
                    // The bubble is updated before the mode is chosen, and the cached-location
                    // path updates it again once currentTarget changes.
                    activity.updateBubble()
                    val cachedLocation = YumLocationManager.cachedLocation
                    val data = activity.intent?.data
                    val queryAreaName = data?.getQueryParameter("initialAreaName")
                    val initialAreaName =
                        if (queryAreaName != null && queryAreaName.length > 0) Uri.decode(queryAreaName) else null
                    // A cached location takes priority over both URL parameters. Without one, the
                    // area name is used unless anchoring is requested or the name is missing, and
                    // otherwise the user is located.
                    if (cachedLocation != null) {
                        activity.initialMode = LocationSelectionActivity.InitialMode.Cached
                        activity.selectedName = cachedLocation.address
                        activity.hasSelection = true
                        // currentTarget is replaced before moveToLocation and scheduleSearch, so
                        // both use the cached point.
                        activity.currentTarget = LatLng(cachedLocation.latitude, cachedLocation.longitude)
                        activity.updateBubble()
                        activity.moveToLocation(activity.currentTarget, false)
                        activity.scheduleSearch(false)
                    } else {
                        val uri = activity.intent?.data
                        val queryParameter = uri?.getQueryParameter("shouldAnchorToUserLocation")
                        // Only the text "true", in any letter case, enables anchoring. A missing
                        // parameter counts as false.
                        val shouldAnchor = if (queryParameter != null) queryParameter.toBoolean() else false
                        if (!shouldAnchor && initialAreaName != null && initialAreaName.length != 0) {
                            activity.initialMode = LocationSelectionActivity.InitialMode.AreaName(initialAreaName)
                        } else {
                            activity.initialMode = LocationSelectionActivity.InitialMode.UserLocation
                            // The user's location arrives later through the future, which passes
                            // it to a UserInfoConsumer wrapping a KnowYouLambda.
                            val future = YumLocationManager.locateFromActivity(activity)
                            val knowYouLambda = KnowYouLambda(activity, 1)
                            future.thenAccept(UserInfoConsumer(knowYouLambda, 0))
                        }
                    }
                } else {
                    // A queued move is used once: pendingLatLng is cleared before moving, so a
                    // later run does not repeat it.
                    val pendingLatLng = activity.pendingLatLng
                    if (pendingLatLng != null) {
                        activity.pendingLatLng = null
                        activity.moveToLocation(pendingLatLng, false)
                    }
                }
            }

            else -> (target as MapV3Activity).refreshMap(true)
        }
    }
}
