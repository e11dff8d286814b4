/*
 * Runs one of fourteen click behaviours, chosen by the integer action fixed at construction. On
 * each click the stored target is cast to the type that behaviour expects, so the caller must pair
 * target and action correctly: a mismatched pair is accepted at construction and only fails with a
 * ClassCastException when the view is clicked. Actions 0 to 12 cover face verification, closing
 * the passport login, passport dialogs and app screens such as sharing, albums, comments and
 * messages. Any other action value falls through to the tag-input confirmation branch.
 */
package com.meituan.android.yoda.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import com.meituan.android.edfu.cardscanner.presenter.ScannerTaskRunnable
import com.meituan.android.yoda.fragment.face.FaceVerifyFragment
import com.meituan.passport.LoginActivity
import com.meituan.passport.LoginActivity.LoginDialogHandler
import com.meituan.passport.dialogs.ConfirmDialog
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.meituan.passport.utils.StatisticsReporter as PassportStatistics
import com.meituan.passport.utils.LoginAnalytics
import com.meituan.passport.utils.Utils
import com.meituan.passport.plugins.OperatorHook
import com.meituan.passport.plugins.PluginManager
import com.meituan.passport.exception.babel.LoginBiReporter
import com.fenrevik.aiyum.extension.pageInfoKey
import com.fenrevik.aiyum.feature.push.PushGuide
import com.fenrevik.aiyum.feature.share.ShareChannel
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.PoiOrderDialog
import com.fenrevik.aiyum.page.album.component.AlbumCardView
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.message.MessageListActivity
import com.fenrevik.aiyum.page.personalranking.PersonalRankingSheet
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment
import com.fenrevik.aiyum.page.tastetag.TagInputPopup

/**
 * Shared click listener; [action] selects which handling applies to [target].
 */
class DispatchingClickListener(val target: Any, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val faceVerifyHost = target as FaceVerifyHost
                // The !! makes this click throw a NullPointerException if the host has no activity
                // at that moment.
                faceVerifyHost.activity!!.finish()
            }

            1 -> {
                val verifyCallback = target as FaceVerifyFragment.FaceVerifyCallback
                // The runnable is posted to the fragment's handler rather than run inline, so
                // ScannerTaskRunnable with argument 1 executes after this click handler returns.
                verifyCallback.fragment.handler.post(
                    ScannerTaskRunnable(verifyCallback, 1)
                )
            }

            2 -> {
                val loginDialogHandler: LoginDialogHandler = target as LoginDialogHandler
                val loginActivity: LoginActivity = loginDialogHandler.activity
                val hashMap: MutableMap<String, Any> = HashMap<String, Any>()
                val operatorHook: OperatorHook? =
                    PluginManager.getInstance().operatorHook
                // "-999" is the fallback when no operator hook is registered. In that case the map
                // gets "" for operator_type, but "-999" still goes through Utils.getOperatorType to the
                // close report.
                var str = "-999"
                if (operatorHook != null) {
                    // With a hook, the same operator type goes into the click map, the
                    // login-result report and, through Utils.getOperatorType, the close report.
                    str = operatorHook.getOperatorType()
                    hashMap["operator_type"] = str
                    LoginAnalytics.getInstance().reportLoginResult(loginActivity, 1, str)
                } else {
                    hashMap["operator_type"] = ""
                }
                PassportStatistics.reportModelClickWithParams(
                    loginActivity,
                    "b_gjapgn91",
                    "c_lfb1eao8",
                    hashMap
                )
                // The close report is sent whether or not a hook exists, always after the click
                // report.
                LoginBiReporter.reportCloseAndBackDefault("关闭", Utils.getOperatorType(str))
                // Closing comes last, after all three reports have been issued with the still-open
                // activity.
                loginActivity.closeLogin()
            }

            3 -> {
                val confirmDialog = target as ConfirmDialog
                // The positive listener runs before the close listener and both receive the
                // clicked view; a null listener is skipped.
                confirmDialog.positiveListener?.onClick(v)
                confirmDialog.closeListener?.onClick(v)
            }

            4 -> (target as DynamicAccountLoginFragment).agreementCheckBox.toggle()

            5 -> {
                val shareDialog = target as ShareDialog
                shareDialog.onItemClick(ShareChannel.DELETENOTE)
            }

            6 -> {
                val orderDialog = target as PoiOrderDialog
                orderDialog.dismiss()
            }

            7 -> {
                val view = target as AlbumCardView
                // Only ordinals 0 and 1 of the card's mode act; any other mode ignores the click.
                when (view.mode.ordinal) {
                    0 -> {
                        val context: Context = view.context
                        val pageInfoKey: String = context.pageInfoKey
                        val card = view._model

                        // status is 2 only when tagInfo.value is the Boolean true; a null tagInfo,
                        // a null value or false all give 1, e.g. value false -> status 1.
                        val map = mapOf(
                            "poi_id" to card.poi.id,
                            "status" to (if ((card.poi.tagInfo?.value as Boolean?) == true) 2 else 1),
                            "recommender_id" to card.recommenderId
                        )
                        StatisticsReporter.submitEvent(
                            pageInfoKey, "c_yum_skjn4qxx",
                            "b_yum_w8duhirt_mc", map, true
                        )
                        // toggleWish is given the view's context cast to Activity, and nothing
                        // happens when tagInfo is null.
                        view.model.poi.tagInfo?.toggleWish(view.context as Activity)
                    }
                    1 -> view.delegate?.onPoiRecommendationClicked(view, view._model)
                }
            }
            8 -> {
                val view = target as CommentView
                // A null likeState makes the tap a no-op.
                view.model.likeState?.execute()
            }
            9 -> {
                val messageListActivity = target as MessageListActivity
                StatisticsReporter.reportEvent(
                    messageListActivity,
                    "b_yum_wicn7etb_mc"
                )
                // The click is reported first, then the push guide is shown for the message-page
                // scene.
                PushGuide.show(messageListActivity, PushGuide.Scene.MESSAGE_PAGE)
            }

            10 -> {
                val call = (target as PersonalRankingSheet).onCancelListener
                // The cancel callback runs only if one has been assigned.
                call?.invoke()
            }
            11 -> {
                (target as PoiCardView).listener?.onDismiss()
            }

            12 -> {
                val fragment = target as NotePublishSearchPoiFragment
                LogHelper.log("NotePublishSearchPoiFragment", "user tapped poi search background")
                // The tap is logged, then the keyboard is hidden.
                fragment.hideKeyboard()
            }

            else -> {
                // Reached for every action outside 0 to 12.
                val popupWindow = target as TagInputPopup

                // Surrounding whitespace is trimmed, and a missing input field or text yields ""
                // of length 0.
                val str = popupWindow.inputField?.text?.toString()?.trim()?.toString() ?: ""
                // Both bounds are inclusive: with minLength 1 and maxLength 10, "  abc " becomes
                // "abc" (length 3), which is confirmed and closes the popup, while blank input
                // (length 0) leaves the popup open with no callback.
                if (popupWindow.minLength <= str.length && str.length <= popupWindow.maxLength) {
                    popupWindow.onConfirm?.invoke(str)
                    popupWindow.dismiss()
                }
            }
        }
    }
}
