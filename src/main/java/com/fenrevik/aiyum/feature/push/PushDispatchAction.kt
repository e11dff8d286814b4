/*
 * When invoked, runs one of five actions on a target object, chosen by actionId. The target is
 * cast to the type its branch needs, so a target of another type throws ClassCastException.
 * Branches 0 to 3 act on an activity, the album screen, a KnowYouDialog or a PoiListSheet. Every
 * other id, negatives included, builds a view for a NoteEditFragment.
 */
package com.fenrevik.aiyum.feature.push

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.NoOpScrollChangeListener
import com.fenrevik.aiyum.page.album.AlbumTouchListener
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/**
 * 按 actionId 对 target 执行对应的回调动作。
 */
class PushDispatchAction(val target: Any, val actionId: Int) : Function0<Any?> {
    override fun invoke(): Any {
        return when (actionId) {
            // Passes the activity's launch intent data to YumPortal.dispatch and returns what
            // dispatch returns.
            0 -> (target as Activity).let { YumPortal.dispatch(it, it.intent.data) }
            1 -> {
                val activity = target as AlbumActivity
                // This event is only reported when viewModel is non-null. The order-mode
                // switch below happens either way.
                activity.viewModel?.let { viewModel ->
                    StatisticsReporter.reportPageEvent(
                        activity, "b_yum_ld65p3f5_mc", mapOf(
                        "album_id" to viewModel.albumId,
                        "album_type" to viewModel.albumType.value
                    ), true
                    )
                }
                // Puts the album screen into sort-order mode. The navbar becomes opaque and loses
                // its edit and action buttons, and the footer stops animating and is set unfolded.
                activity.sheetState = 1
                activity.navbar.animatable = false
                activity.navbar.setTransparent(false)
                activity.adapter.footerView?.animatable = false
                activity.adapter.footerView?.fold = false
                activity.navbar.setEditButtonVisible(false)
                activity.navbar.setActionButtonVisible(false)
                val rv = activity.recycler
                (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(1, activity.navbarHeight)
                // Freezes the list before the order sheet is shown: nested scrolling and focus are
                // turned off, and the shared listener instances replace touch and scroll handling.
                rv.isNestedScrollingEnabled = false
                rv.isFocusable = false
                rv.setOnTouchListener(AlbumTouchListener.INSTANCE)
                rv.setOnScrollChangeListener(NoOpScrollChangeListener.INSTANCE)
                activity.orderSheet.visibility = View.VISIBLE
                activity.viewModel?.let { viewModel ->
                    StatisticsReporter.reportClick(
                        activity, "b_yum_w5454oa3_mv", mapOf(
                        "album_id" to viewModel.albumId,
                        "album_type" to viewModel.albumType.value,
                        "sort_type" to (viewModel.selectedSortFilter.value?.key ?: "")
                    )
                    )
                }
                // Unit is returned because invoke's return type is the non-null Any.
                Unit
            }
            2 -> {
                val dialog = target as KnowYouDialog
                // dismiss() returns Unit, and that is this branch's result.
                dialog.dismiss()
            }
            3 -> {
                (target as PoiListSheet).dismiss()
                Unit
            }
            else -> {
                // The frame is built full-size with a white background and returned; it is not
                // added to any parent here.
                val fragment = target as NoteEditFragment
                FrameLayout(fragment.requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundColor(Color.WHITE)
                }
            }
        }
    }
}
