/*
 * Handles a third set of click actions keyed by integer id, casting target per branch in the same
 * way as the other listeners. Branches 0–11 range from forwarding a click and finishing screens to
 * a collapse animation, a comment submission that switches on the fragment's comment mode, and a
 * dialog for choosing a map app. Any other id reaches the else branch and is treated as a
 * PublishTitleBar back click. The clicked view v is forwarded only by the dialog and button
 * branches.
 */
package com.meituan.passport

import android.animation.ObjectAnimator
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.meituan.passport.dialogs.WarningDialog
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.view.PassportButton
import com.sankuai.meituan.navigation.Navigator
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.CommentOperation
import com.fenrevik.aiyum.page.comment.CommentItemView
import com.fenrevik.aiyum.page.feed.DiningMateListView
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.feed.RemoveOnAnimationEndListener
import com.fenrevik.aiyum.page.home.SearchClickListener
import com.fenrevik.aiyum.page.home.view.HomeTopBarView
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.me.CommentPublishCallback
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.note.ReplyToReplyCallback
import com.fenrevik.aiyum.page.note.ReplyPublishCallback
import com.fenrevik.aiyum.page.poi.MapAppChooserListener
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.publish.PublishTitleBar

class TargetClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(actionId){
            0 -> {
                // This is the same navigate-up and close report as ActionClickListener4 id 0,
                // without the click report sent there.
                val activity = (target as LoginActivity.LoginDialogHandler).activity
                Navigator.from(activity.navHost).navigateUp()
                LoginBiReporter.reportCloseAndBackDefault(
                    "返回",
                    "输入验证码"
                )
            }
            1 -> {
                val warningDialog = target as WarningDialog
                // The dialog's own listener gets the clicked view first and runs while the dialog
                // is still showing; dismissal follows.
                warningDialog.clickListener?.onClick(v)
                warningDialog.dismissAllowingStateLoss()
            }
            2 -> {
                val btnTextView = target as PassportButton
                // before and after listeners fire only when a main clickListener is set, in the
                // order before, main, after.
                if (btnTextView.clickListener != null) {
                    btnTextView.beforeClickListener?.onClick(v)
                    btnTextView.clickListener?.onClick(v)
                    btnTextView.afterClickListener?.onClick(v)
                }
            }
            3 -> {
                val model = (target as CommentItemView).model
                // With no likeState on the model the click does nothing.
                model.likeState?.execute()
            }

             4 -> {
                 target as DiningMateListView
                 // The dismiss listener and page-view report run at once, before the collapse
                 // animation starts.
                 target.dismissListener?.onDismiss()
                 StatisticsReporter.reportPageView(target)
                 //执行缩起的时候透明度改变为1到0
                 val alphaAnimator =
                     ObjectAnimator.ofFloat(target, "alpha", *floatArrayOf(1f, 0f))


                 val tranAnimator = ObjectAnimator.ofFloat(
                     target.contentView,
                     "translationY",
                     *floatArrayOf(0f, SizeUtils.dpToPx(100).toFloat())
                 )

                 //设置时长
                 alphaAnimator.duration = target.animDuration
                 tranAnimator.duration = target.animDuration
                 // Only the fade animator carries the end listener, so its end callback fires
                 // once, when the fade finishes.
                 alphaAnimator.addListener(RemoveOnAnimationEndListener(target))
                 alphaAnimator.start()
                 tranAnimator.start()
            }

            5 -> {
                target as ImagePreviewActivity
                 target.finish()
            }

            6 -> {
                target as HomeTopBarView
                (target.listener as SearchClickListener?)?.onSearchClick()
            }
            7 -> {
                target as MapV3Activity
                target.finish()
            }
            8 -> {
                target as ReviewCardView
                // A null item exits onClick; otherwise the supplement callback runs only for items
                // flagged showsQuoteEditIcon.
                val item = target.item ?: return
                if (item.showsQuoteEditIcon) {
                    target.onSupplementTapped?.invoke()
                }
            }
            9 -> {
                target as NoteDetailFragment
                // trim with it <= ' ' strips spaces and control characters at both ends, so input
                // such as "  \n" becomes empty and only shows the toast.
                val text = target.commentInputField.text.toString().trim { it <= ' ' }
                if (text.isEmpty()) {
                    Toast.makeText(target.context, "请输入评论内容", Toast.LENGTH_SHORT).show()
                    return
                }
                // The fragment's commentMode decides whether the text becomes a note comment, a
                // reply to a comment, or a reply to a reply.
                when (target.commentMode) {
                NoteDetailFragment.NoteActionType.COMMENT_TO_NOTE -> {
                    val commentHelper = target.commentAdapter
                    val callback = CommentPublishCallback(target, text)
                    val noteInfo = commentHelper.noteInfo
                    if (noteInfo != null) {
                        val noteId = noteInfo.noteId
                        if (noteId != null) {
                            val yumUserId = noteInfo.userInfo?.yumUserId
                            if (yumUserId != null) {
                                CommentOperation.postComment(noteId, 1, null, yumUserId, text, callback)
                                return
                            }
                        }
                    }
                    // Reports failure straight to the same callback, so the fragment gets a result
                    // even though no request was sent.
                    callback.onResult(false, null, null)
                }
                NoteDetailFragment.NoteActionType.REPLY_TO_COMMENT -> {
                    // With no selected comment the send is silently dropped.
                    val comment = target.selectedComment ?: return
                    // The reply is addressed to the selected comment's id and its author.
                    target.commentAdapter.sendComment(comment.commentId, text, comment.fromUser?.yumUserId, ReplyPublishCallback(target, comment, text))
                }
                NoteDetailFragment.NoteActionType.REPLY_TO_REPLY -> {
                    // Both a selected comment and a selected reply are required; the request
                    // targets the reply's id and author, while the callback also receives the
                    // parent comment.
                    val comment = target.selectedComment ?: return
                    val replyTarget = target.selectedReply ?: return
                    target.commentAdapter.sendComment(replyTarget.commentId, text, replyTarget.fromUser?.yumUserId, ReplyToReplyCallback(target, comment, text, replyTarget))
                }
            }
            }
            10 -> {
                val component = target as PoiCardComponent
                PoiCardComponent.handleClick(component)
            }
            11 -> {
                target as PoiNavigationActivity
                // num is 1-based: selectedRouteIndex 0 is reported as num 1.
                StatisticsReporter.reportPageEvent(
                    target, "b_yum_n76yljis_mc",
                    mapOf(
                        "num" to (target.selectedRouteIndex + 1),
                        "type" to target.getTransportTypeCode(),
                        "time" to target.getSelectedDuration()
                    ),
                    false
                )
                // packages and names are parallel arrays matched by index, so an entry added to
                // one needs its partner at the same position in the other.
                val packages = arrayOf("com.autonavi.minimap", "com.tencent.map", "com.baidu.BaiduMap")
                val names = arrayOf("高德地图", "腾讯地图", "百度地图")
                AlertDialog.Builder(target).apply {
                    setTitle("请选择地图")
                    val targetNames = arrayListOf<String>()
                    val targetPackages = arrayListOf<String>()
                    for (i in names.indices) {
                        var name = names[i]
                        val packageName = packages[i]
                        var isInstalled: Boolean = true
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed; that app stays in the list with a suffix added to its name.
                        try {
                            target.packageManager.getPackageInfo(packageName, 0)
                        } catch (e: PackageManager.NameNotFoundException) {
                            isInstalled = false
                        }

                        if (!isInstalled) {
                            name += "(安装)"
                        }
                        targetNames.add(name)
                        // targetPackages keeps the same order as the displayed names, so the
                        // chooser listener can map a tapped row to its package: with the second
                        // app missing, row 1 shows its name plus the suffix and targetPackages[1]
                        // is still its package.
                        targetPackages.add(packages[i])
                    }
                    val listener = MapAppChooserListener(target, targetPackages)
                    val array = targetNames.toTypedArray<CharSequence>()
                    setItems(array, listener)
                    // A null listener on the negative button just closes the dialog.
                    setNegativeButton("取消", null)
                }.show()
            }
            else -> {
                // Receives every id outside 0–11, logs the back click, then calls onBackClick if
                // one is set.
                target as PublishTitleBar
                LogHelper.log("NoteTitleView", "user clicked editor back")
                target.onBackClick?.invoke()
            }
        }
    }
}
