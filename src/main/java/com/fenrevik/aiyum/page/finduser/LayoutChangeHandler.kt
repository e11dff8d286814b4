/*
 * Reacts to each layout pass of the view it is attached to. Type 0 stretches the header background
 * to end 26dp below the city view. It also places the pinned description 12dp to the right of the
 * city view, centred on it vertically. Any other type asks the KnowYouView to resize its input.
 * Layout params are written back only when a value actually differs, because each assignment
 * requests a new layout that fires this listener again.
 */
package com.fenrevik.aiyum.page.finduser

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.knowyou.KnowYouView

/**
 * 同一个 OnLayoutChangeListener 的两个用途（分别对应 Header 钉描和 KnowYou 输入框），
 * 用不同的 type 区分，共用同一个类。
 */
internal class LayoutChangeHandler(
    private val target: ViewGroup,
    private val type: Int  // 0=Header pinned description, 其他=KnowYou input resize
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        when (type) {
            0 -> {
                val header = target as FindUserHeaderView
                val cityRight = header.cityView.right
                val cityTop = header.cityView.top
                val cityBottom = header.cityView.bottom
                // Example: a city bottom of 100px with dp(26) at 78px gives a background height of
                // 178px.
                val containerHeight = cityBottom + SizeUtils.dp(26)
                val containerLp = header.headerBackground.layoutParams
                        as FrameLayout.LayoutParams
                // A zero or negative height is skipped, and an equal height is not reassigned, so
                // no extra layout is requested.
                if (containerHeight > 0 && containerLp.height != containerHeight) {
                    containerLp.height = containerHeight
                    header.headerBackground.layoutParams = containerLp
                }
                val desc = header.pinnedDescriptionContainer
                val lp = desc.layoutParams as FrameLayout.LayoutParams
                val containerWidth = header.headerBackground.width
                // Before the background has been laid out its width is 0, and the description is
                // then measured against a 0px limit.
                val availableWidth = if (containerWidth > 0) containerWidth else 0
                // Measuring here gives a fresh measuredHeight for centring in this same pass,
                // instead of waiting for the next layout.
                desc.measure(
                    View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // Example: cityTop 40, city height 60 and description height 30 give 40 + 15 = 55.
                // If the description is taller, the offset goes negative, so it extends above the
                // city view.
                val targetTop = cityTop + (header.cityView.height - desc.measuredHeight) / 2
                val targetLeft = cityRight + SizeUtils.dp(12)
                // This comparison keeps the margin update from looping through layout passes.
                if (lp.topMargin != targetTop || lp.leftMargin != targetLeft) {
                    lp.topMargin = targetTop
                    lp.leftMargin = targetLeft
                    desc.layoutParams = lp
                }
            }
            else -> {
                val input = target as KnowYouView
                // Every layout change of the observed view resizes the input, whatever the bounds
                // were before.
                input.resizeInput()
            }
        }
    }
}
