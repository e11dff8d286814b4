/*
 * Builds the top banner row of a PoiCardFragment from a growing left column, filled by
 * FlexItemBuilder, and a fixed box on the right that holds the 想去 and 去过 buttons. invoke expects
 * its argument to be a FlexLayoutBuilder set up as a row; it adds the left column first and the
 * button box last. Every button view is stored on the fragment. The 想去 animation and label sit
 * inside a clickable area that fills the box, while the 去过 icon and label are added to the box
 * itself, after that area.
 */
package com.fenrevik.aiyum.page.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 顶部区域：左侧内容列与「想去」「去过」按钮
 */
class TopBannerBuilder(
    private val context: Context,
    private val holder: PoiCardFragment
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val context = context
        val homeFragment = holder
        val rootFlexLayoutBuilder = o as FlexLayoutBuilder
        // Grow 1 and shrink 1 let the left column take whatever width remains after the button
        // box, which needs 60dp: 40dp wide plus two 10dp margins.
        val bannerLeftRight = FlexColumnLayout(context)
        rootFlexLayoutBuilder.addFlexChild(bannerLeftRight)
            .apply {
                withFlexGrowInt(1)
                withFlexShrinkInt(1)
            }
        val bannerFlexLayoutBuilder = bannerLeftRight.toFlexBuilder()
        // The left column stacks its items vertically before FlexItemBuilder fills it.
        bannerFlexLayoutBuilder.withColumnDirection()
        FlexItemBuilder(context, homeFragment, 0)(bannerFlexLayoutBuilder)

        homeFragment.bannerContainer = RelativeLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }

        // Matching the parent on both axes makes the clickable area cover the whole 40 by 76dp
        // box.
        homeFragment.bannerClickArea = RelativeLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            isClickable = true
            isFocusable = true
        }
        homeFragment.bannerContainer.addView(homeFragment.bannerClickArea)

        // generateViewId gives the animation an id. That id must exist before wantLabel's BELOW
        // rule reads it below.
        homeFragment.bannerAnimation = LottieAnimationView(context).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(SizeUtils.dp(36), SizeUtils.dp(36)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
        homeFragment.bannerClickArea.addView(homeFragment.bannerAnimation)

        // The label is 30dp tall and spans the box width. A -4dp top margin pulls it up over the
        // bottom of the 36dp animation.
        homeFragment.wantLabel = TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(30)
            ).apply {
                addRule(
                    RelativeLayout.BELOW,
                    homeFragment.bannerAnimation.id
                )
                topMargin = -SizeUtils.dp(4)
            }
            text = "想去"
            setTextColor(context.getColor(R.color.secondary_text))
            textAlignment = RelativeLayout.TEXT_ALIGNMENT_CENTER
            TextStyleUtil.applyTextStyle(this, 18, 400)
        }
        homeFragment.bannerClickArea.addView(homeFragment.wantLabel)

        // The 去过 icon starts at half opacity. Like the animation, it is centred horizontally at
        // the top of the box, here 4dp down, and because it is added after the click area it draws
        // above that area.
        homeFragment.recordedIcon = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(SizeUtils.dp(24), SizeUtils.dp(24)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = SizeUtils.dp(4)
            }
            setImageResource(R.drawable.newhomerecorded)
            alpha = 0.5f
            visibility = View.VISIBLE
        }
        homeFragment.bannerContainer.addView(homeFragment.recordedIcon)

        // The label is positioned below the 去过 icon using the id generated above, and is 30dp tall
        // across the box width.
        homeFragment.recordedLabel = TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(30)
            ).apply {
                addRule(RelativeLayout.BELOW, homeFragment.recordedIcon.id)
            }
            text = "去过"
            setTextColor(context.getColor(R.color.secondary_30_text))
            textAlignment = RelativeLayout.TEXT_ALIGNMENT_CENTER
            TextStyleUtil.applyTextStyle(this, 18, 400)
            visibility = View.VISIBLE
        }
        homeFragment.bannerContainer.addView(homeFragment.recordedLabel)

        // The button box is fixed at 40dp by 76dp with grow and shrink 0, so the flex row never
        // resizes it.
        rootFlexLayoutBuilder.addViewChild(homeFragment.bannerContainer)
            .apply {
                setWidth(SizeUtils.dp(40))
                setHeight(SizeUtils.dp(76))
                setFlexShrinkInt(0)
                setFlexGrowInt(0)
                setLeftMargin(SizeUtils.dp(10))
                setRightMargin(SizeUtils.dp(10))
            }
    }
}
