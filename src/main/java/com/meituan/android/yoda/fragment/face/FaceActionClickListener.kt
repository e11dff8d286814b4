/*
 * Handles a click by picking one of fifteen actions from actionId and casting target to the type
 * that action needs. Each branch stands alone. It reads state from target, reports or tracks the
 * click where that is needed, and then opens a page, closes a dialog, goes back or calls a
 * callback that target holds. Ids 0 through 13 each have their own branch. Any other id goes to
 * the else branch, which needs a TasteTagFragment. If target has the wrong type, the cast throws
 * ClassCastException before anything else happens.
 */
package com.meituan.android.yoda.fragment.face

import android.text.TextUtils
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.pageInfoKey
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.page.locationselection.LatLngMatcher
import com.fenrevik.aiyum.page.locationselection.LocationHistory
import com.fenrevik.aiyum.page.locationselection.TierListTypeToken
import org.json.JSONException

/**
 * target is typed Any, so the caller must pair each actionId with the matching concrete type; only
 * the cast at the start of each branch checks this pairing.
 */
class FaceActionClickListener(val target: Any, val actionId: Int) :
    android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (actionId) {
            0 -> {
                val fragment = target as FaceVerifyFragment
                fragment.tracker().track("yoda_face_click_agreement_link")
                val yodaVerifyFragment = fragment.host
                // When host is null the click is still tracked, but no page opens.
                if (yodaVerifyFragment != null) {
                    // This default stays in use when the UI config has no userProtocolUrl, when
                    // its value is empty, or when reading it throws JSONException.
                    var url = "http://verify.example/faceProtocol"
                    val config = com.meituan.android.yoda.config.ui.UiConfig.getInstance().getConfigJson()
                    if (config != null && config.has("userProtocolUrl")) {
                        try {
                            val str = config.getString("userProtocolUrl")
                            if (!TextUtils.isEmpty(str)) {
                                url = str
                            }
                        } catch (e: JSONException) {
                            // keep the default protocol URL
                        }
                    }
                    // The protocol page opens in the app's web container.
                    com.fenrevik.aiyum.foundation.portal.YumPortal.openUrl(fragment.requireContext(), url)
                }
            }

            1 -> {
                val handler = target as com.meituan.passport.LoginActivity.LoginDialogHandler
                val attrs = java.util.HashMap<String, Any>()
                val op = com.meituan.passport.plugins.PluginManager.getInstance().operatorHook
                // type stays empty when no operator hook is set. Both paths put operator_type into
                // attrs, so the key is present in every report below.
                var type = ""
                if (op != null) {
                    type = op.getOperatorType()
                    attrs["operator_type"] = type
                    // Only the hooked path reports to LoginAnalytics; the StatisticsReporter and
                    // LoginBiReporter calls below run on both paths.
                    com.meituan.passport.utils.LoginAnalytics.getInstance()
                        .reportClick(handler.activity, 1, type)
                } else {
                    attrs["operator_type"] = type
                }
                com.meituan.passport.utils.StatisticsReporter.reportClick(handler.activity, "", "", attrs)
                com.meituan.passport.exception.babel.LoginBiReporter.reportLoginBtn(
                    "",
                    com.meituan.passport.utils.Utils.getOperatorType(type)
                )
                // The login type is parsed from a fixed name, so every click jumps to the same
                // login type, whatever operator type was read above.
                handler.activity.jumpToLogin(com.meituan.passport.login.LoginTypes.parseLoginType("china_mobile"))
            }

            2 -> {
                (target as com.meituan.passport.dialogs.PassportDialog).dismissAllowingStateLoss()
            }

            3 -> {
                val listener = target as DynamicAccountLoginFragment.ErrorRetryHandler
                // The progress indicator is hidden before the click is reported; this branch sends
                // no new request.
                listener.fragment.progressController.hide()
                com.meituan.passport.utils.StatisticsReporter.reportClick(listener.fragment, "", "")
            }

            4 -> {
                val activity = target as com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
                // Clearing photoUrl, showing the placeholder again and hiding the delete bar
                // together put the screen back in its no-photo state.
                activity.photoUrl = null
                activity.placeholderImageView.setImageResource(R.drawable.add_res_placeholder)
                activity.deleteBarView.visibility = android.view.View.GONE
                com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.reportClick(activity, "", null)
            }

            5 -> {
                val view = target as com.fenrevik.aiyum.page.album.component.AlbumActionBar
                val pageKey = view.context.pageInfoKey
                // A missing model or missing like info counts as not liked. status records the
                // state before execute runs: 1 when not yet liked, 2 when already liked.
                val liked = view.albumModel?.likeInfo?.getValue()?.enabled ?: false
                val status = if (!liked) 1 else 2
                com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.submitClick(
                    pageKey,
                    "",
                    "",
                    mapOf<String, Any>("status" to status)
                )
                view.albumModel?.likeInfo?.execute()
            }

            6 -> {
                val view =
                    target as com.fenrevik.aiyum.page.album.component.RestaurantSortBar
                view.onButtonClickListener?.onSortClick()
            }

            7 -> {
                (target as com.fenrevik.aiyum.page.citysearch.CitySearchView).dismiss()
            }

            8 -> {
                (target as com.fenrevik.aiyum.page.comment.CommentItemView).openProfilePortal()
            }

            9 -> {
                val activity =
                    target as com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
                val selectedSuggestion = activity.selectedSuggestion
                // Each coordinate falls back to currentTarget on its own whenever no suggestion is
                // selected.
                val latitude = selectedSuggestion?.latitude
                    ?: activity.currentTarget.latitude
                val longitude = selectedSuggestion?.longitude
                    ?: activity.currentTarget.longitude
                // The name falls back in this order: the suggestion's name, then
                // activity.selectedName, then the cached current city name, and last an empty
                // string when that city name is null or blank.
                val selectedName = selectedSuggestion?.name ?: activity.selectedName ?: run {
                    val raw = CityCache.getCurrentCity()
                        .cityName
                    if (raw != null && !raw.isBlank()) raw else ""
                }
                val map =
                    java.util.HashMap<String, Any>()
                map["title"] = selectedName
                com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.submitClick(
                    activity.pageInfoKey,
                    "",
                    "",
                    map
                )
                // This check runs after the click report. So a NaN or out-of-range value, for
                // example latitude 91.0, is still reported and then throws, and nothing is cached,
                // stored or returned.
                if (!latitude.isFinite() || !longitude.isFinite() || latitude < -90.0 || latitude > 90.0 ||
                    longitude < -180.0 || longitude > 180.0
                ) {
                    throw IllegalArgumentException("Invalid selected location")
                }
                // The cached name is trimmed of every char up to and including space, control
                // chars among them. The history below uses the standard whitespace trim instead.
                YumLocationManager.cachedLocation = YumLocationManager.LocationData(
                    latitude,
                    longitude,
                    selectedName.trim { it <= ' ' }
                )
                val cleanName = selectedName.trim()
                val hasSelection = activity.hasSelection
                // A blank name skips the history update, but the location is still cached and the
                // activity still finishes with RESULT_OK.
                if (!cleanName.isBlank()) {
                    // newest entry first, replacing any entry at the same coordinates; keep two entries
                    val history = LocationHistory.getHistory().toMutableList()
                    // Entries the matcher accepts for these coordinates are removed before the new
                    // one goes to the front. Example: with history [A, B] and a new pick C at B's
                    // coordinates, B is removed to give [A], then C is added to give [C, A].
                    // take(2) keeps at most two entries.
                    history.removeAll(LatLngMatcher(latitude, longitude))
                    history.add(0, LocationHistory.HistoryItem(cleanName.trim(), latitude, longitude, hasSelection))
                    UserStorage.INSTANCE.setObject(
                        "locationSelectionHistory",
                        history.take(2),
                        TierListTypeToken()
                    )
                }
                // RESULT_OK carries no intent data; the selection is passed on only through the
                // cache and the history written above.
                activity.setResult(android.app.Activity.RESULT_OK)
                activity.finish()
            }

            10 -> {
                val view =
                    target as com.fenrevik.aiyum.page.map.component.SearchBarView
                val listener = view.onSearchListener
                listener?.invoke()
            }

            11 -> {
                (target as com.fenrevik.aiyum.page.me.ReviewPopupView).dismiss()
            }

            12 -> {
                val holder = target as com.fenrevik.aiyum.page.message.MessageViewHolder
                val listener = holder.listener
                val message = holder.messageItem
                // The click is ignored unless both a listener and a bound message are present.
                if (listener != null && message != null) {
                    listener.onUserClick(message)
                }
            }

            13 -> {
                val fragment = target as com.fenrevik.aiyum.page.search.SearchResultFragment
                fragment.trackButtonClick("")
                // activity is null when the fragment is detached, and then only the tracking runs.
                fragment.activity?.onBackPressed()
            }

            else -> {
                val fragment = target as com.fenrevik.aiyum.page.tastetag.TasteTagFragment
                // toList hands the callback a snapshot, so later changes to selectedTags do not
                // reach it. The callback runs before the back navigation.
                fragment.onTagsChanged?.invoke(fragment.selectedTags.toList())
                fragment.activity?.onBackPressed()
            }
        }
    }
}
