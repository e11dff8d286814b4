/*
 * Routes a click to one screen-specific action, chosen by the integer type passed at construction.
 * Each branch casts target to the class that its type expects, so a mismatched type and target
 * pair throws ClassCastException when clicked, not when built. Types 0 to 7 have their own
 * branches, and any other value falls through to the TopicActivity branch. Most branches forward
 * to one call on the target, while the comment-send and recommend-follow branches check state
 * first and may change it.
 */
package com.meituan.android.yoda.fragment.face

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity
import com.fenrevik.aiyum.page.topic.TopicActivity
import com.fenrevik.aiyum.page.comment.CommentInputView
import com.fenrevik.aiyum.page.me.CertificateDialog
import com.fenrevik.aiyum.page.poi.PoiAnimationTarget
import com.fenrevik.aiyum.feature.dialog.PublishStateView
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import kotlinx.coroutines.launch

class FaceActionClickListener2(
    @JvmField val target: Any,
    @JvmField val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val faceVerifyFragment = target as FaceVerifyFragment
                // Posting to the content view's queue defers the action until after the current
                // click dispatch returns, instead of running it inside onClick.
                faceVerifyFragment.contentView.post(
                    ActionRunnable(faceVerifyFragment, 0)
                )
            }

            1 -> {
                val confirmDialog3 = target as PublishStateView
                // The dialog is dismissed after the callback runs, and it is also dismissed when
                // onConfirm is null.
                confirmDialog3.onConfirm?.invoke()
                confirmDialog3.dismiss()
            }

            2 -> {
                val cropImageActivity = target as CropImageActivity
                cropImageActivity.finish()
            }

            3 -> {
                val commentInputView = target as CommentInputView
                val text = commentInputView.inputEdit.text
                // Leading and trailing whitespace is trimmed before checking, so "  hi " sends
                // "hi" while "   " becomes empty and shows the toast instead.
                val obj = text.toString().trim()
                val nonBlankString = obj.length > 0
                if (nonBlankString) {
                    commentInputView.onSendListener?.invoke(obj)
                    // The field is cleared only after a send, so rejected blank input stays in
                    // place.
                    commentInputView.inputEdit.text.clear()
                } else {
                    Toast.makeText(commentInputView.context, "不能输入全空白字符", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            4 -> {
                (target as CertificateDialog).dismissFromCancel()
            }

            5 -> {
                val poiAnimationTarget = target as PoiAnimationTarget
                poiAnimationTarget.applyDisplayMode(PoiAnimationTarget.PoiDisplayMode.AVOID)
            }

            6 -> {
                val poiNavigationActivity = target as PoiNavigationActivity
                poiNavigationActivity.onSearchClicked()
            }

            7 -> {
                val recommendFollowActivity = target as RecommendFollowActivity
                // While a batch follow is in flight, clicks are ignored completely, including the
                // statistics report below.
                if (!recommendFollowActivity.isSubmitting) {
                    val totalCount =
                        recommendFollowActivity.pagedManager.totalCount()
                    val size = recommendFollowActivity.recommendedUsers.size
                    // show_count is the larger of the paged total and the loaded list size; for
                    // example, totalCount 20 with 35 recommended users reports 35.
                    val count = if (totalCount < size) size else totalCount
                    StatisticsReporter.reportPageEvent(
                        recommendFollowActivity, "b_yum_ddzctkfy_mc",
                        mapOf(
                            "select_count" to recommendFollowActivity.selectedIds.size,
                            "show_count" to count
                        ), false
                    )
                    // With nothing selected, no network call is made and navigation happens at
                    // once.
                    if (recommendFollowActivity.selectedIds.isEmpty()) {
                        recommendFollowActivity.goToNextPage()
                    } else {
                        // The flag and the disabled button are set before the coroutine launches,
                        // so a second tap in the gap is already rejected by the isSubmitting
                        // check.
                        recommendFollowActivity.isSubmitting = true
                        recommendFollowActivity.confirmButton.isEnabled = false
                        recommendFollowActivity.confirmButton.alpha = 0.6f
                        recommendFollowActivity.lifecycleScope.launch {
                            try {
                                // The result is ignored; the flow moves on either way.
                                recommendFollowActivity.batchFollow(recommendFollowActivity.selectedIds.toList())
                            } finally {
                                // The finally block runs whether batchFollow returns, throws or is
                                // cancelled with the lifecycle scope, so the flag is cleared and
                                // goToNextPage is reached in each case.
                                recommendFollowActivity.isSubmitting = false
                                recommendFollowActivity.goToNextPage()
                            }
                        }
                    }
                }
            }

            else -> {
                // Any type other than 0 through 7 ends here.
                val topicActivity = target as TopicActivity
                topicActivity.finish()
            }
        }
    }
}
