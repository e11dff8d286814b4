/*
 * Builds a white frame that holds a full-size gradient background and a back button placed below
 * the status bar, and the button calls onBackClick. Its public methods pass calls on to the
 * gradient view, either to hide it or to change its colour.
 */
package com.fenrevik.aiyum.page.tagcollection

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils

class TagCollectionHeader(context: Context, onBackClick: () -> Unit) : FrameLayout(context) {
    val header = GradientHeaderView(context)
    init {
        setBackgroundColor(Color.WHITE)
        val statusBarHeight: Int = SystemBarUtils.getStatusBarHeight(context)
        // 添加渐变背景
        header.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(header)
        // 添加返回按钮
        val backButton = ImageView(context).apply {
            layoutParams = LayoutParams(
                SizeUtils.dp(60), SizeUtils.dp(60)
            ).apply {
                gravity = Gravity.START or Gravity.TOP
                leftMargin = SizeUtils.dp(30)
                // The status bar height is added to the margin, so the button keeps a gap of
                // dp(20) below the status bar whatever that bar's height is.
                topMargin = SizeUtils.dp(20) + statusBarHeight
            }
            setImageResource(R.drawable.common_back)

            setOnClickListener {
                onBackClick()
            }
        }
        addView(backButton)
    }

    fun setHeaderBgVisible(visible: Boolean) {
        // GONE removes the gradient entirely, which leaves the frame's white background showing.
        header.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setThemeColor(colorStr: String?) {
        // 如果颜色字符串为空，使用默认颜色
        header.setThemeColor(colorStr)
    }
}
