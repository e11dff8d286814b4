/*
 * Routes clicks from many unrelated screens through one View.OnClickListener. The constructor
 * fixes a target object and an integer action id, and onClick picks a branch by that id, casts
 * target to the type that branch expects, then calls into it. Callers must pair each id with a
 * target of the matching type, because a mismatch throws ClassCastException only when the view is
 * clicked. Ids 0–15 have their own branches, and any other id falls to the else branch, which
 * treats target as SettingActivity. Most branches pair an analytics report with a UI step such as
 * closing a page, dismissing a dialog or invoking a callback held by the target.
 */
package com.meituan.passport

import android.content.Intent
import android.util.Log
import android.view.View
import com.meituan.passport.dialogs.PassportDialog
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.meituan.passport.utils.LoginAnalytics
import com.meituan.passport.utils.Utils
import com.meituan.passport.view.InputMobileView
import com.sankuai.meituan.navigation.Navigator
import com.fenrevik.aiyum.extension.pageInfoKey
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.addrestaurant.AddRestaurantMapActivity
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.album.component.AlbumActionBar
import com.fenrevik.aiyum.page.album.component.RestaurantSortBar
import com.fenrevik.aiyum.page.comment.CommentItemView
import com.fenrevik.aiyum.page.map.component.SearchBarView
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.me.ReviewPopupView
import com.fenrevik.aiyum.page.message.MessageViewHolder
import com.fenrevik.aiyum.page.personpage.MePageActivity
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.publish.DishSuggestBar
import com.fenrevik.aiyum.page.search.SearchHistoryView
import com.fenrevik.aiyum.page.search.SearchResultFragment
import com.fenrevik.aiyum.page.setting.SettingActivity

class ActionClickListener4(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(actionId){
            0 -> {
                // A bare `target as X` statement smart-casts the val target for the rest of the
                // branch, so later lines use the target type's members directly; every branch
                // below relies on this.
                target as LoginActivity.LoginDialogHandler
                com.meituan.passport.utils.StatisticsReporter.reportClick(
                    target.activity,
                    "b_g1h1dkf9",
                    "c_ph4yzc83"
                )
                // Navigates up from the current destination before reporting, so the close report
                // is sent even though the page is already leaving.
                Navigator.from(target.activity.navHost).navigateUp()
                LoginBiReporter.reportCloseAndBackDefault(
                    "返回",
                    "输入验证码"
                )
            }
            1 -> {
                target as PassportDialog
                // dismissAllowingStateLoss lets the dialog close even after the host's state has
                // been saved, where a plain dismiss would throw IllegalStateException.
                target.dismissAllowingStateLoss()
            }

            2 -> {
                target as DynamicAccountLoginFragment
                LoginAnalytics.getInstance()
                    .trackClick(target, "c_edycunb")
            }

            3 -> {
                target as InputMobileView
                Utils.showSoftInput(target.context, target.mobileEditText)
            }

            4 -> {
                target as YumAddRestaurantActivity
                // Whatever view holds focus is cleared before the map activity is launched; with
                // no focused view this step does nothing.
                val currentFocus = target.currentFocus
                if (currentFocus != null) {
                    currentFocus.clearFocus()
                }
                val intent = Intent(target, AddRestaurantMapActivity::class.java)
                // The picked result comes back through whatever callback locationLauncher was
                // registered with, not through this listener.
                target.locationLauncher.launch(intent)
                StatisticsReporter.reportEvent(target, "b_yum_ev1p68gj_mc")
            }

            5 -> {
                target as AlbumActionBar
                StatisticsReporter.submitEvent(
                    target.context.pageInfoKey,
                    "c_yum_skjn4qxx",
                    "b_yum_949c4shk_mc",
                    mapOf("click_type" to 2),
                    false
                )
                // The event is submitted even when no input callback is set; the safe call then
                // simply does nothing.
                target.onCommentInputClicked?.invoke()
            }

            6 -> {
                target as RestaurantSortBar
                target.onButtonClickListener?.onAddClick()
            }

             7 -> {
                 target as CommentItemView
                 target.onReplyListener?.invoke(target.model)
             }

            8 -> {
                target as SearchBarView
                // With a null model the whole branch is skipped, vibration included; otherwise the
                // click callback runs before status is set to READY, so status observers see the
                // change after the listener.
                target.model?.let { model ->
                    VibrationHelper.vibrate(2)
                    target.onSearchBoxClickListener?.invoke()
                    model.status.value = SearchState.READY
                }
            }
            9 -> {
                target as ReviewPopupView
                target.dismiss()
            }
            10 -> {
                target as MessageViewHolder
                // The item-click listener runs only when both messageItem and listener are
                // non-null.
                target.messageItem?.let {
                    target.listener?.onItemClick(it)
                }
            }
            11 -> {
                target as MePageActivity
                target.finish()
            }
            12 -> {
                target as PoiNavigationActivity
                StatisticsReporter.reportEvent(target, "b_yum_rj6ul762_mc")
                // Dismisses the search panel, then clears drawn routes, then re-centres on the
                // user, in that order.
                target.searchPanel.dismiss()
                target.clearRouteOverlays()
                target.locateUser()
            }
            13 -> {
                target as DishSuggestBar
                LogHelper.log("NoteEditOperationPad", "user opened dish selector")
                target.listener?.onMoreDishesClick()
            }
            14 -> {
                target as SearchHistoryView
                val page = target.lxPage 
                // Reporting is skipped without a page; search_id is added only when non-empty, so
                // an empty id sends an empty parameter map.
                if (page != null) {
                    val customParams = HashMap<String, Any>()
                    if (target.searchId.isNotEmpty()) customParams["search_id"] = target.searchId
                    StatisticsReporter.reportPageEvent(page, "b_yum_1kxwuav8_mc", customParams, false)
                }
                // Both flags are set before updateDeleteMode and refreshHistory so those calls
                // read the new delete and expanded state.
                target.deleteMode = true
                target.expanded = true
                target.updateDeleteMode()
                target.refreshHistory()
            }
             15 -> {
                target as SearchResultFragment
                target.trackButtonClick("点击搜索框")
                try {
                    if (target.activity != null) {
                        LogHelper.log("SearchResultFragment", "搜索输入框被点击，正在返回搜索页面")
                        // finish is posted to run after the current click dispatch returns; the
                        // try around it covers the null check, logging and posting, not the posted
                        // block, which runs later.
                        target.handler.post {
                            target.activity!!.finish()
                        }
                    }
                } catch (e: Exception) {
                    Log.e(
                        "SearchResultFragment",
                        "处理搜索输入框点击失败: " + e.message,
                        e
                    )
                }
            }
            else -> {
                // Receives every id outside 0–15, so a new id without its own branch must be
                // paired with a SettingActivity.
                target as SettingActivity
                target.finish()
            }
        }
    }
}
