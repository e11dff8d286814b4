/*
 * Builds a title bar in code that sits below the status bar. It holds a back icon, a title in the
 * middle that takes the remaining width, and an invisible spacer. The spacer matches the icon's
 * size and margin, so the title stays centred across the whole bar. The sizes are converted once
 * through SizeUtils.toPx and shared by every instance.
 */
package com.fenrevik.aiyum.foundation.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.passport.MultiClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils

class TitleBarView(
    title: String,
    activity: Activity
) : LinearLayout(activity) {
    companion object {
        val barHeight = SizeUtils.toPx(88)
        val iconSize = SizeUtils.toPx(58)
        val iconMargin = SizeUtils.toPx(30)
    }

    init {
        val statusBarHeight = SystemBarUtils.getStatusBarHeight(activity)
        // FrameLayout params mean the bar expects a FrameLayout parent. The status-bar height is
        // used as the top margin so the bar starts below it.
        layoutParams = FrameLayout.LayoutParams(-1, TitleBarView.barHeight).apply {
            topMargin = statusBarHeight
        }
        orientation = HORIZONTAL
        // 0 below is a transparent background.
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(0)

        val backIcon = ImageView(activity).apply {
            setImageResource(R.drawable.common_back)
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = LinearLayout.LayoutParams(TitleBarView.iconSize, TitleBarView.iconSize).apply {
                setMarginStart(TitleBarView.iconMargin)
            }
            setOnClickListener(MultiClickListener(activity, 1))
        }
        addView(backIcon)

        val titleView = TextView(activity).apply {
            text = title
            TextStyleUtil.setTextSizeDp(this, 36)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(ColorExtensions.toContextColors(context).primaryTextColor)
            setBackgroundColor(0)
            gravity = Gravity.CENTER
            // Width 0 with weight 1 gives the title all the space left between the icon and the
            // spacer, and -2 wraps its height.
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        }
        addView(titleView)

        val spacer = View(activity).apply {
            // Uses the back icon's size, with its margin mirrored on the end side, to balance the
            // row.
            layoutParams = LinearLayout.LayoutParams(TitleBarView.iconSize, TitleBarView.iconSize).apply {
                setMarginEnd(TitleBarView.iconMargin)
            }
        }
        addView(spacer)
    }
}
