/*
 * Routes a click to one of fourteen behaviours, selected by the integer actionType fixed at
 * construction, on a target held as Any. Every branch casts the target to the single type it
 * expects, so actionType and target must be paired correctly or the cast throws. Values 0 to 12
 * have dedicated branches; any other value, including negatives, is treated as a hot-search chip
 * tap. Branches range from one-line delegations to the MeFragment branch, which picks between
 * navigation, a toast and an unlock popup. No state is kept between clicks beyond the two
 * constructor values.
 */
package com.meituan.android.yoda.fragment.face

import android.app.Activity
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.meituan.android.yoda.widget.tool.EventReporter
import com.meituan.passport.StringRes2
import com.meituan.passport.view.PassportPasswordEye
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.page.citysearch.CityPickerView
import com.fenrevik.aiyum.page.home.WelcomeFeedbackView
import com.fenrevik.aiyum.page.home.view.LocationRequestBar
import com.fenrevik.aiyum.page.knowyou.KnowYouView
import com.fenrevik.aiyum.page.map.component.HistoryPanel
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.me.AlbumListView
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.me.OpenNotePublishAction
import com.fenrevik.aiyum.page.me.ReturnUnitFunction
import com.fenrevik.aiyum.page.me.map.FoodMapUnlockPopupView
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity
import com.fenrevik.aiyum.page.photopicker.prepareResult
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.search.SearchHistoryView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click listener shared by several views; [actionType] selects what a click on [target] does.
 */
class SwitchClickListener2(val target: Any, val actionType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionType) {
            0 -> {
                val fragment = target as FaceVerifyFragment
                // Local state is reset (countdown stopped, idle state) before the verify listener
                // is told of the cancel and the event is reported.
                fragment.countDown.cancel()
                fragment.inProgress = false
                fragment.setCurrentState(fragment.idleState)
                fragment.yodaFragment?.verifyListener?.onCancel(fragment.requestCode)
                EventReporter.report(5, EventReporter.Event.FACE_BUTTON_CANCEL, fragment.reportParams)
            }
            1 -> {
                val view = target as PassportPasswordEye
                if (view.context != null) {
                    // The tag acts as a 0/1 toggle; it is flipped, and the matching accessibility
                    // text set, before updatePasswordVisibility runs.
                    if (view.tag as Int == 0) {
                        view.tag = 1
                        view.contentDescription = view.context.getString(StringRes2.passport_accessibility_pwd_eye_show_pwd)
                    } else {
                        view.tag = 0
                        view.contentDescription = view.context.getString(StringRes2.passport_accessibility_pwd_eye_hide_pwd)
                    }
                    view.updatePasswordVisibility()
                }
            }
            2 -> {
                val view = target as CityPickerView
                // The string "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                val inputMethodManager = view.context.getSystemService("input_method") as? InputMethodManager
                val token = v.windowToken
                // Prefers the clicked view's window token; if that view is detached, it falls back
                // to the Activity's focused view, and does nothing when there is neither.
                if (token != null) {
                    inputMethodManager?.hideSoftInputFromWindow(token, 0)
                } else {
                    (view.context as? Activity)?.currentFocus?.let { focusedView ->
                        inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                    }
                }
            }
            3 -> (target as WelcomeFeedbackView).dismiss()
            4 -> {
                val bar = target as LocationRequestBar
                LogHelper.log(bar.logTag, "click close")
                // Stores the close time in epoch milliseconds as a string under the bar's own key
                // before notifying onClose.
                UserStorage.INSTANCE.setString(bar.closeTimestampKey, System.currentTimeMillis().toString())
                bar.onClose?.run()
            }
            5 -> (target as KnowYouView).sendMessage()
            6 -> (target as HistoryPanel).setActionMode(false)
            7 -> {
                val card = target as ReviewCardView
                // Uses the tap callback when one is set, otherwise performClick, which runs the
                // card's own click listener.
                if (card.onItemTapped != null) {
                    card.onItemTapped?.invoke()
                } else {
                    card.performClick()
                }
            }
            8 -> (target as AlbumListView).delegate?.onAlbumAction()
            9 -> {
                val fragment = target as MeFragment
                // Nothing happens, not even the report, until userInfo is loaded.
                if (fragment.userInfo != null) {
                    val hasPois = fragment.hasPois()
                    // status is 1 when the user has POIs and 0 otherwise.
                    StatisticsReporter.reportPageEvent(fragment, "b_yum_v5xige7c_mc", hashMapOf<String, Any>("status" to (if (hasPois) 1 else 0)), true)
                    // Four outcomes: guest with POIs navigates to that guest's map, guest without
                    // POIs shows a toast, own profile with POIs navigates to the own map, and own
                    // profile without POIs shows the unlock popup.
                    if (fragment.isGuestMode()) {
                        if (hasPois) {
                            LogHelper.log("MeFragment", "跳转到客态个人美食地图页面")
                            if (fragment.activity != null && !TextUtils.isEmpty(fragment.guestUserId)) {
                                val name = fragment.userInfo?.name
                                val avatarUrl = fragment.userInfo?.avatarUrl
                                val builder = Uri.Builder().scheme("iyum").authority("mapV3").appendQueryParameter("targetUserId", fragment.guestUserId)
                                if (!TextUtils.isEmpty(name)) {
                                    builder.appendQueryParameter("targetUserName", name)
                                }
                                if (!TextUtils.isEmpty(avatarUrl)) {
                                    builder.appendQueryParameter("targetUserAvatar", avatarUrl)
                                }
                                YumPortal.dispatch(fragment.activity, builder.build())
                            } else {
                                LogHelper.log("MeFragment", "Activity or guestUserId is null, cannot navigate to guest map page")
                            }
                        } else {
                            fragment.showToast("TA的美食地图还未解锁")
                        }
                    } else if (hasPois) {
                        LogHelper.log("MeFragment", "跳转到个人美食地图页面")
                        if (fragment.activity == null ) {
                            LogHelper.log("MeFragment", "Activity is null, cannot navigate to map page")
                        } else {
                            val link = PortalLink(PortalLink.Route.MAP_V3)
                            // The own map is keyed by the signed-in account's id, not by
                            // guestUserId.
                            link.addParam(PortalLink.QueryKey.TARGET_USER_ID, AccountManager.INSTANCE.getUserId())
                            fragment.userInfo?.name?.let {
                                link.addParam(PortalLink.QueryKey.TARGET_USER_NAME, it)
                            }
                            YumPortal.dispatch(fragment.activity, link.toUri())
                        }
                    } else if (fragment.activity != null) {
                        FoodMapUnlockPopupView(fragment.activity!!).apply {
                            setUnlockStatus(0)
                            setTitleText("你的美食地图待解锁")
                            val spannable = SpannableStringBuilder("发布10条评价即可开启")
                            // Bolds the characters at indices 2 and 3, which are the digits of the
                            // count in the subtitle.
                            spannable.setSpan(StyleSpan(Typeface.BOLD), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSubtitleSpannable(spannable)
                            // Passes null for the first button text; only the second is set.
                            setButtonTexts(null, "去发布")
                            setSideLottieViewsHidden(true)
                            onDismiss = { ReturnUnitFunction().invoke() }
                            onGoClick = { OpenNotePublishAction(fragment).invoke() }
                            show()
                        }
                    }
                }
            }
            10 -> {
                val activity = target as PhotoPickerActivity
                // Keeps the order of selectedIds; ids with no entry in selectedPhotos are dropped
                // by mapNotNull.
                val selected = activity.selectedIds.mapNotNull { id -> activity.selectedPhotos[id] }
                // prepareResult runs on the IO dispatcher, off the main thread, in a new scope
                // created for this click.
                CoroutineScope(Dispatchers.IO).launch { activity.prepareResult(selected) }
            }
            11 -> {
                val activity = target as PoiNavigationActivity
                StatisticsReporter.reportEvent(activity, "b_yum_muewl3b4_mc")
                // The click is reported every time, but the endpoints are swapped only when a
                // current location exists.
                if (activity.currentLocation != null) {
                    activity.hideSearchPanel()
                    activity.isReversed = !activity.isReversed
                    // Labels and the origin marker are updated for the flipped direction before
                    // routes are requested again.
                    activity.updateEndpointLabels()
                    activity.refreshOriginMarker()
                    activity.requestRoutes()
                }
            }
            12 -> (target as NoteEditFragment).submitNote()
            else -> (target as SearchHistoryView.HotSearchChip).onTap?.invoke()
        }
    }
}
