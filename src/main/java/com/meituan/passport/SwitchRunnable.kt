/*
 * A Runnable whose type code, fixed at construction, picks one of several UI tasks to run on a
 * single target. Each branch casts the target to its own type, so the code and target must be
 * paired correctly. The tasks include showing the feed's second page and returning to the main
 * activity, resetting a loader flag, running a lambda, confirming album deletion, resizing a list
 * to fit its content and relaying out taste tags. The feed task also posts a follow-up
 * ActionRunnable 200 ms later.
 */
package com.meituan.passport

import android.content.Intent
import android.view.View
import android.widget.VideoView

import com.fenrevik.aiyum.app.ActionRunnable
import com.fenrevik.aiyum.app.MainActivity
import com.fenrevik.aiyum.feature.FeatureLoader
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.AlbumDeleteDialogListener
import com.fenrevik.aiyum.page.category.recommender.CategoryRecommenderIntroActivity
import com.fenrevik.aiyum.page.feed.FeedFragment
import com.fenrevik.aiyum.page.feed.FeedSubFragment
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment

class SwitchRunnable(
    private val target: Any?,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {

            0 -> {
                UserCenter.runPendingUpdate(target as UserCenter)
            }

            1 -> {
                (target as VideoView).animate().alpha(1f).setDuration(200L).start()
            }

            2 -> {
                val activity = target as MainActivity
                val fragments = activity.fragments
                // Only a FeedFragment at index 3 is switched; the restart below still runs either
                // way.
                if (fragments[3] is FeedFragment) {
                    val feedFragment = fragments[3] as FeedFragment
                    val viewPager = feedFragment.viewPager
                    if (viewPager != null) {
                        // The page switch is made without animation and skipped when page 1 is
                        // already shown, but page 1 is reloaded in both cases.
                        if (viewPager.currentItem != 1) {
                            viewPager.setCurrentItem(1, false)
                        }
                        val page = feedFragment.adapter.getItem(1)
                        if (page is FeedSubFragment) {
                            page.loadData(true)
                        }
                    }
                }
                // CLEAR_TOP with SINGLE_TOP brings the existing MainActivity to the front, closing
                // activities above it instead of creating a new instance.
                activity.startActivity(
                        Intent(activity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                // Posts ActionRunnable type 0 to the main thread after 200 ms.
                ThreadUtil.postToMainThread(ActionRunnable(activity, 0), 200L)
            }

            3 -> {
                (target as FeatureLoader).state.isRequesting = false
            }

            4 -> {
                (target as () -> Unit).invoke()
            }

            5 -> {
                val activity = target as AlbumActivity
                LogHelper.log(null, "handleDeleteAction")
                // The listener is given the activity and handles the delete or cancel choice.
                YumConfirmDialog.showConfirm(
                        activity,
                        "删除专辑\n删除后将无法恢复，请谨慎操作",
                        "取消",
                        "删除",
                        -16777216,
                        -65536,
                        AlbumDeleteDialogListener(activity)
                )
            }

            6 -> {
                val activity = target as CategoryRecommenderIntroActivity
                try {
                    // Resize the collection to the height of its content at the current width
                    val width = activity.collectionView.width
                    // The width is clamped at 0 and fixed exactly; an UNSPECIFIED height lets the
                    // list report the full height of its content.
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(width.coerceAtLeast(0), View.MeasureSpec.EXACTLY)
                    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    activity.collectionView.measure(widthSpec, heightSpec)
                    val layoutParams = activity.collectionView.layoutParams
                    // The measured height is written back so the list shows all of its content;
                    // the parents then relayout around it.
                    layoutParams.height = activity.collectionView.measuredHeight
                    activity.collectionView.layoutParams = layoutParams
                    activity.contentView.requestLayout()
                    activity.scrollView.requestLayout()
                } catch (e: Exception) {
                }
            }

            7 -> {
                (target as ImagePreviewActivity.PreviewItem).updateDisplayRect()
            }

            else -> {
                val panel = target as TasteTagFragment
                // Runs only after the list has a nonzero width, so the tag layout is not computed
                // before the view is measured.
                if (panel.selectedRecyclerView.width > 0) {
                    val recyclerView = panel.selectedRecyclerView
                    // Requires the layout manager to be initialized
                    panel.selectedLayoutManager
                    panel.postLayout(recyclerView)
                }
            }
        }
    }
}
