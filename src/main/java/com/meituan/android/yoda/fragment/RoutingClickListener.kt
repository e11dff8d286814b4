/*
 * Handles thirteen click behaviours in the same dispatch scheme: the integer action picks a branch
 * and the target is cast to that branch's type when the view is clicked. The branches finish or go
 * back from screens, close the SMS login, confirm passport dialogs, retry a failed login, and
 * drive app screens such as sharing, photo picking, the album bar, search clearing, drafts,
 * messages and guest-profile sharing. Several branches send a statistics event alongside the
 * action, and the order of report and action differs between branches. Actions above 11 fall
 * through to the taste-tag back navigation.
 */
package com.meituan.android.yoda.fragment

import android.view.View
import android.widget.Toast
import com.meituan.android.yoda.fragment.face.DeferredActionRunnable
import com.meituan.passport.LoginActivity.LoginDialogHandler
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.meituan.passport.service.BaseLoginService
import com.meituan.passport.utils.LoginAnalytics
import com.meituan.passport.utils.StatisticsReporter as PassportStatistics
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.dialogs.PassportDialog
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.feature.share.ShareParams
import com.fenrevik.aiyum.feature.share.ShareManager
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.ActionItem
import com.fenrevik.aiyum.foundation.ui.ActionSheet
import com.fenrevik.aiyum.extension.pageInfoKey
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.album.component.AlbumActionBar
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.map.component.SearchBarView
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.me.MeDraftEntryView
import com.fenrevik.aiyum.page.message.MessageViewHolder
import com.fenrevik.aiyum.page.personpage.GuestPageActivity
import com.fenrevik.aiyum.page.personpage.ShareResultListener
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment

/**
 * Shared click listener; [action] selects which handling applies to [target].
 */
class RoutingClickListener(val target: Any, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val activity = (target as androidx.fragment.app.Fragment).activity
                // The !! makes this click throw a NullPointerException when the fragment is not
                // attached to an activity.
                activity!!.finish()
            }
            1 -> {
                val loginSmsHandler = target as LoginDialogHandler
                val loginActivity = loginSmsHandler.activity
                PassportStatistics.reportModelClick(loginActivity, "b_gjapgn91", "c_hvcwz3nv")
                // The login-result code 2 and the operator value "-999" are fixed here and are not
                // read from any operator hook.
                LoginAnalytics.getInstance()
                    .reportLoginResult(loginSmsHandler.activity, 2, "-999")
                LoginBiReporter.reportCloseAndBackDefault("关闭", "短信-语音验证码登录")
                // The screen is closed only after the click, result and close reports have been
                // issued.
                loginSmsHandler.activity.closeLogin()
            }

            2 -> {
                val passportDialog = target as PassportDialog
                // The callback is read once into a local; confirmation runs before the dialog is
                // dismissed, and a null callback still dismisses it.
                val callbackTemp = passportDialog.callback
                callbackTemp?.onConfirm()
                // dismissAllowingStateLoss lets the dismissal go through even after the host has
                // saved its instance state.
                passportDialog.dismissAllowingStateLoss()
            }

            3 -> {
                val handler = target as DynamicAccountLoginFragment.ErrorRetryHandler
                val baseLoginService = handler.fragment.loginService as BaseLoginService
                // The retry starts before the click is reported, and the cast throws if
                // loginService is not a BaseLoginService.
                baseLoginService.retry()
                PassportStatistics.reportModelClick(
                    handler.fragment,
                    "b_uwle8hr3",
                    "c_ph4yzc83"
                )
            }

            4 -> {
                val shareDialog = target as ShareDialog
                shareDialog.dismissWithAnimation()
            }

            5 -> {
                val addRestaurantActivity = target as YumAddRestaurantActivity
                // Focus is cleared before the sheet opens, so no input field on the activity keeps
                // focus.
                addRestaurantActivity.currentFocus?.clearFocus()
                // The sheet has a null title and two items: the camera item runs
                // DeferredActionRunnable with argument 1, and the album item builds a picker and
                // requests permission.
                ActionSheet.showActionSheet(
                    addRestaurantActivity,
                    null,
                    listOf(
                        ActionItem.create(
                            "拍照",
                            DeferredActionRunnable(
                                addRestaurantActivity,
                                1
                            )
                        ),
                        ActionItem.create(
                            "从相册选择",
                            Runnable {
                                val picker = com.fenrevik.aiyum.feature.media.MediaPicker(addRestaurantActivity, 1)
                                // Stored on the activity before the permission request starts, as
                                // for the camera.
                                addRestaurantActivity.mediaPicker = picker
                                // The permission callback receives the activity, which by then
                                // already holds the picker.
                                picker.requestPickerPermission(
                                    com.fenrevik.aiyum.page.addrestaurant.AlbumPermissionCallback(addRestaurantActivity)
                                )
                            }
                        )
                    )
                )
                // The event is reported when the sheet is shown, not when an item is chosen.
                StatisticsReporter.reportEvent(
                    addRestaurantActivity,
                    "b_yum_erj1tt3b_mc"
                )
            }

            6 -> {
                val bar: AlbumActionBar = target as AlbumActionBar
                StatisticsReporter.submitEvent(
                    bar.context.pageInfoKey, "c_yum_skjn4qxx",
                    "b_yum_949c4shk_mc", mapOf("click_type" to 1), false
                )
                val call = bar.onCommentInputClicked
                // The comment-input callback runs only if one has been set, and always after the
                // event is submitted.
                call?.invoke()
            }
            7 -> {
                val locationSelectionActivity = target as LocationSelectionActivity
                // The relocation request is delegated entirely to the activity.
                locationSelectionActivity.relocate()
            }
            8 -> {
                val view = target as SearchBarView
                val model = view.model
                // Without a model the clear tap does nothing.
                if (model != null) {
                    // States other than STANDBY, SELECTING and TEXTING, or a null status, fall to
                    // the empty branch.
                    when (model.status.value) {
                        SearchState.STANDBY -> {
                            view.searchEdit.setText("")
                            model.queryLive.value = ""
                            // STANDBY is written again even though it is the current state, and
                            // only this branch notifies onClearListener.
                            model.status.value = SearchState.STANDBY
                            view.onClearListener?.invoke()
                        }

                        SearchState.SELECTING -> {
                            view.searchEdit.setText("")
                            model.queryLive.value = ""
                            // In SELECTING, the text and the query are cleared and the status moves
                            // to READY.
                            model.status.value = SearchState.READY
                        }

                        SearchState.TEXTING -> {
                            // In TEXTING, only the edit text is cleared. queryLive keeps its
                            // value while the status moves to READY.
                            view.searchEdit.setText("")
                            model.status.value = SearchState.READY
                        }
                        else -> {
                        }
                    }
                }

            }
            9 -> {
                // The draft list is opened through the portal with the view's context.
                YumPortal.openUrl((target as MeDraftEntryView).context, "iyum://noteDraftList")
            }
            10 -> {
                val viewHolder = target as MessageViewHolder
                // The ?: return ends the click when messageItem is null, and a null listener also
                // skips the call.
                viewHolder.listener?.onUserClick(viewHolder.messageItem ?: return)
            }

            11 -> {
                val guestPageActivity = target as GuestPageActivity
                // Only a non-null, non-empty guest id can lead to sharing; otherwise the error
                // toast at the end is shown.
                if (guestPageActivity.guestUserId?.isNotEmpty() == true) {
                    if (guestPageActivity.userInfo == null) {
                        Toast.makeText(guestPageActivity, "用户信息加载中，请稍后再试", Toast.LENGTH_SHORT).show()
                        // While userInfo is still null, a toast is shown and nothing is shared, so
                        // the user can tap again later.
                        return
                    }
                    val obj = ShareParams()
                    // Sharing uses type 2 with the guest id as title and the loaded user info, and
                    // results go to the shared ShareResultListener instance.
                    obj.type = 2
                    obj.title = guestPageActivity.guestUserId
                    obj.user = guestPageActivity.userInfo
                    ShareManager.getInstance()
                        .shareContentWithListener(
                            guestPageActivity,
                            obj,
                            ShareResultListener.INSTANCE
                        )
                    // Returning here keeps the error toast below from showing after a successful
                    // share request.
                    return
                }
                Toast.makeText(guestPageActivity, "用户信息异常", Toast.LENGTH_SHORT).show()
            }

            else -> {
                val fragment = target as TasteTagFragment
                val activity = fragment.activity
                // Reached for every action outside 0 to 11, and nothing happens when the fragment
                // has no activity.
                activity?.onBackPressed()
            }
        }
    }

}
