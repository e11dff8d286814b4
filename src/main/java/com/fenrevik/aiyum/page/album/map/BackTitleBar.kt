/*
 * Builds a title bar in code: a white frame holding a horizontal row with a round back button and
 * a one-line title. The row is padded at the top by the status bar height. A tap on the button is
 * forwarded to onBackButtonClickedListener.
 */
package com.fenrevik.aiyum.page.album.map

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.SizeUtils.dp
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.topPadding

class BackTitleBar : FrameLayout {
    /**
     * Read at tap time, so it can be set or replaced after construction; while it is null the tap
     * does nothing.
     */
    var onBackButtonClickedListener: (() -> Unit)? = null
    /**
     * Assigned inside the constructor while the title TextView is built, so callers can change its
     * text afterwards.
     */
    lateinit var titleView: TextView

    constructor(context: Context) : super(context) {
        // -0x1 is ARGB 0xFFFFFFFF, opaque white.
        setBackgroundColor(-0x1)
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = dp(30)
                // Pushes the row down by the status bar height so its content sits below that bar.
                topPadding = SystemBarUtils.getStatusBarHeight(context)
                layoutParams = ViewGroup.LayoutParams(-1, -2)

                addView(FrameLayout(context).apply {
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        onBackButtonClickedListener?.invoke()
                    }
                    background = GradientDrawable().apply {
                        setColor(0)
                        // A 30dp radius is half the 60dp button size, so the transparent
                        // background is a circle.
                        cornerRadius = dp(30).toFloat()
                    }
                    layoutParams = LinearLayout.LayoutParams(dp(60), dp(60))
                    setPadding(dp(5), dp(5), dp(5), dp(5))
                    addView(ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(R.drawable.back)
                    }, FrameLayout.LayoutParams(-2, -2).apply { width = -1; height = -1 })
                })

                addView(TextView(context).apply {
                    titleView = this
                    text = "专辑标题"
                    setTextColor(context.colors().textColor())
                    TextStyleUtil.setTextSizeDp(this, 30)
                    TextStyleUtil.setTypefaceStyle(this, 500)
                    gravity = Gravity.START
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(-2, -2).apply {
                    // Zero width with weight 1 gives the title all the space left after the button
                    // and its margin, so a long title is cut with an ellipsis.
                    width = 0
                    height = -2
                    weight = 1f
                    leftMargin = dp(30)
                })
            }
        )
    }
}
