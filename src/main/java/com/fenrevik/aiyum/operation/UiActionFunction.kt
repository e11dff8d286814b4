/*
 * Runs one of seven zero-argument UI actions against target, chosen by switchIndex. The actions
 * drop a follow listener, reset an album cover, fold a ranking list, build a delete button, submit
 * a note, refresh a search, or build a settings text view. Results are Unit, or a new TextView
 * that is not yet attached.
 */
package com.fenrevik.aiyum.operation

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.personalranking.NoOpScrollListener
import com.fenrevik.aiyum.page.personalranking.NoOpTouchListener
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity
import com.fenrevik.aiyum.page.publish.NoteDraftListCell
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.search.BaseSearchFragment
import com.fenrevik.aiyum.page.setting.SettingActivity
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils

/**
 * Zero-argument UI actions; [switchIndex] selects the action run on [target].
 */
class UiActionFunction(
    @JvmField val target: Any,
    @JvmField val switchIndex: Int
) : () -> Any {

    /**
     * Each branch casts target to a different type, so switchIndex and target must be paired; a
     * mismatch throws ClassCastException.
     */
    override fun invoke(): Any = when (switchIndex) {
        0 -> {
            val listener = target as FollowStatusListener
            // Drops every listenerRefs entry for which an OperationCallback built with this
            // listener and 0 returns exactly true.
            val matches = OperationCallback(listener, 0)
            MainThreadRunner.listenerRefs.removeAll { matches(it) == true }
            Unit
        }

        1 -> {
            val activity = target as AlbumCreateActivity
            activity.coverUploadView.apply {
                imageView.setImageBitmap(null)
                presentView.visibility = View.GONE
                uploadView.visibility = View.VISIBLE
            }
            // coverPath is cleared before updateActionButton so the button is recomputed against
            // the cleared cover.
            activity.coverPath = ""
            activity.updateActionButton()
            LogHelper.log("AlbumCreateActivity", "Cover delete tapped")
            Unit
        }

        2 -> {
            val activity = target as PersonalRankingActivity
            StatisticsReporter.reportEvent(activity, "b_yum_eabh7zue_mc")
            activity.isFolded = true
            activity.navbar.animatable = false
            activity.navbar.transparent = false
            activity.adapter.orderView?.isFold = false
            // Puts item 1 just below the status bar. The safe cast skips this scroll when the
            // layout manager is not a LinearLayoutManager.
            activity.recycler.apply {
                (layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(1, SystemBarUtils.getStatusBarHeight(activity))
                isNestedScrollingEnabled = false
                isFocusable = false
                // These no-op listeners replace any earlier touch and scroll listeners on the list
                // while it is folded.
                setOnTouchListener(NoOpTouchListener.INSTANCE)
                setOnScrollChangeListener(NoOpScrollListener.INSTANCE)
            }
            activity.orderSheet.visibility = View.VISIBLE
            Unit
        }

        3 -> {
            val view = target as NoteDraftListCell
            TextView(view.context).apply {
                text = "删除"
                TextStyleUtil.setTextSizeDp(this, 26)
                TextStyleUtil.setTypefaceStyle(this, 300)
                setTextColor(Color.RED)
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    setColor(Color.TRANSPARENT)
                    // A radius of half the 58dp height gives fully rounded ends; the 1px stroke is
                    // red at alpha 77 of 255.
                    cornerRadius = SizeUtils.dp(58).toFloat() / 2f
                    setStroke(1, Color.argb(77, 255, 0, 0))
                }
                // The view is 144dp by 58dp with a 20dp left margin; these LinearLayout params
                // suit a LinearLayout parent.
                layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(144), SizeUtils.dp(58)).apply {
                    leftMargin = SizeUtils.dp(20)
                }
            }
        }

        4 -> {
            val view = target as NoteEditFragment
            view.submitNote()
            Unit
        }

        5 -> {
            val fragment = target as BaseSearchFragment
            fragment.refresh()
            Unit
        }

        else -> {
            // Any index outside 0 to 5, negatives included, ends here and needs a SettingActivity
            // target.
            val activity = target as SettingActivity
            TextView(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The view is centered horizontally in its parent with 60dp above it, and its
                    // text is centered inside it.
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = SizeUtils.dp(60)
                }
                text = ""
                setTextColor(activity.getColor(R.color.gray_text))
                TextStyleUtil.setTextSizeDp(this, 22)
                gravity = Gravity.CENTER
            }
        }
    }
}
