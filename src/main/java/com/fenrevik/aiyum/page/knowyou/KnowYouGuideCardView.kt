/*
 * Builds a fixed-size card with rounded corners and a thin border, laid out as a flex column with
 * its children centred. The avatar, title and subtitle are created as fields, so they already
 * exist when init passes this card to MapDispatchFunction with kind 1.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.map.MapDispatchFunction
import com.fenrevik.aiyum.page.finduser.TextViewFactory

class KnowYouGuideCardView(
    context: Context
) : FlexColumnLayout(context) {

    /**
     * Every size goes through SizeUtils.scaled, which gives a 310 by 310 card and a 122 small
     * square.
     */
    object Dimensions {
        val width = SizeUtils.scaled(310)
        val height = SizeUtils.scaled(310)
        val smallSize = SizeUtils.scaled(122)
    }

    companion object {
        /** The avatar is the card's small square. */
        val avatarSize: Int get() = Dimensions.smallSize
    }

    val avatar = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    val title = TextViewFactory.createStyledTextView(context, 30, 600).apply {
        setTextColor(context.toContextColors().textPrimary())
        // Only the title is capped at one line; the subtitle may wrap.
        setMaxLines(1)
    }
    val subtitle = TextViewFactory.createStyledTextView(context, 24, 300).apply {
        setTextColor(context.toContextColors().textPrimary())
    }

    init {
        // 设置基础布局参数
        layoutParams = FlexboxLayout.LayoutParams(Dimensions.width, Dimensions.height)
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.scaled(38).toFloat()
            // The corner radius uses scaled units, while the stroke width uses dp.
            setStroke(SizeUtils.dp(1), context.toContextColors().stroke())
        }

        // 添加子视图（DSL）
        toFlexBuilder().apply {
            withColumnDirection()
            withAlignItemsCenter()
            // The qualified this@KnowYouGuideCardView is required because inside apply, this is
            // the flex builder.
            MapDispatchFunction(this@KnowYouGuideCardView, 1).invoke(this)
        }
    }
}
