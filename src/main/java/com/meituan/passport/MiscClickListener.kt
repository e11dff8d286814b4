/*
 * Dispatches clicks from many screens through one listener class: `type`, fixed at construction,
 * picks one of thirteen actions (0 through 11 plus the else branch), and `target` is cast to the
 * class that action expects, throwing ClassCastException on a mismatch. Most branches forward to a
 * nullable callback on the target, or dismiss or finish it. The longer paths are type 3, which
 * logs a share preview click and builds a VIEW intent for the preview image, and type 6, which
 * derives two counts and enqueues an asynchronous reply request whose result goes to
 * LoadRepliesCallback.
 */
package com.meituan.passport

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.meituan.passport.dialogs.ConfirmDialog
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.meituan.passport.utils.StatisticsReporter
import com.sankuai.android.share.PicassoShareTarget
import com.sankuai.android.share.ShareActivity
import com.sankuai.android.share.common.ShareDialogFragment
import com.sankuai.meituan.navigation.Navigator
import com.fenrevik.aiyum.operation.CommentClient
import com.fenrevik.aiyum.page.album.PoiOrderDialog
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.comment.LoadRepliesCallback
import com.fenrevik.aiyum.page.map.component.SearchBarView
import com.fenrevik.aiyum.page.personalranking.SortOptionList
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.poi.dish.DishListComponent
import com.fenrevik.aiyum.page.setting.PrivacySettingsActivity
import com.fenrevik.aiyum.page.tastetag.TagInputPopup

// Shared click listener; `type` selects which screen's click action runs on `target`.
class MiscClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val handler = target as LoginActivity.LoginDialogHandler
                StatisticsReporter.reportClick(handler.activity, "b_g1h1dkf9", "c_ph4yzc83")
                LoginBiReporter.reportCloseAndBackDefault("关闭", "输入验证码")
                // Steps back one destination in the activity's navigation host instead of closing
                // the activity.
                Navigator.from(handler.activity.navHost).navigateUp()
                return
            }
            1 -> {
                val dialog = target as ConfirmDialog
                // The positive listener and the confirm callback both fire when present; this
                // branch does not dismiss the dialog itself.
                dialog.positiveListener?.onClick(view)
                dialog.callback?.onConfirm()
                return
            }
            2 -> {
                val fragment = target as DynamicAccountLoginFragment
                StatisticsReporter.reportClick(fragment, "b_group_0jpxkqhl_mc", "c_ph4yzc83")
                fragment.performLogin()
                return
            }
            3 -> {
                val dialog = target as ShareDialogFragment
                val callback = dialog.previewCallback
                if (callback != null) {
                    // The preview callback is cast to PicassoShareTarget.DismissHandler, so any
                    // other implementation throws here; its outer object supplies both the
                    // activity and the image URL.
                    val targetRef = (callback as PicassoShareTarget.DismissHandler).outer
                    ShareActivity.logShareClick(targetRef.shareActivity, targetRef.imageUrl, false)
                    // The share click is logged even when the image URL is empty; only opening the
                    // image is skipped then.
                    if (!TextUtils.isEmpty(callback.outer.imageUrl)) {
                        val url = callback.outer.imageUrl
                        val intent = Intent("android.intent.action.VIEW")
                        // Web links are opened through the in-app web page.
                        if (url.startsWith("http")) {
                            intent.data = Uri.parse("imeituan://www.meituan.com/web")
                                .buildUpon()
                                .appendQueryParameter("url", url)
                                .build()
                        } else {
                            intent.data = Uri.parse(url)
                        }
                        intent.addCategory("android.intent.category.DEFAULT")
                        // Setting the package limits intent resolution to the share activity's own
                        // app.
                        intent.setPackage(callback.outer.shareActivity.packageName)
                        callback.outer.shareActivity.startActivity(intent)
                    }
                }
                return
            }
            4 -> {
                (target as PoiOrderDialog).dismiss()
                return
            }
            5 -> {
                val controller = target as AlbumMapController
                controller.finish()
                return
            }
            6 -> {
                val commentView = target as CommentView
                // With 5 replies loaded and a like count of 12, replyCount is 5 and likeCount is
                // 7, and both go to getReplyList; a null reply list counts as 0 replies and a null
                // like count as 0.
                val replyCount = commentView.model.repliesLiveData.value?.size ?: 0
                val likeCount = (commentView.model.likeCountLiveData.value ?: 0) - replyCount
                val call = CommentClient.service.getReplyList(
                    2,
                    commentView.text,
                    commentView.model.commentId,
                    replyCount,
                    likeCount
                )
                // The request runs asynchronously; LoadRepliesCallback receives the view and the
                // reply count taken before the call.
                call.enqueue(LoadRepliesCallback(commentView, replyCount))
                return
            }
            7 -> {
                val searchBar = target as SearchBarView
                searchBar.keyboard.hideKeyboard()
                searchBar.onBackListener?.invoke()
                return
            }
            8 -> {
                val sortOptionView = target as SortOptionList.SortOptionView
                sortOptionView.clickListener?.invoke(sortOptionView.model)
                return
            }
            9 -> {
                (target as PoiCardView).listener?.onDismiss()
                return
            }
            10 -> {
                val component = target as DishListComponent
                val dish = component.dish
                // A click with no bound dish does nothing.
                if (dish != null) {
                    component.listener?.onLikeClick(dish)
                }
                return
            }
            11 -> {
                (target as PrivacySettingsActivity).finish()
                return
            }
            else -> {
                val popup = target as TagInputPopup
                popup.dismiss()
                return
            }
        }
    }
}
