/*
 * Builds a drop-down panel that lists route-count choices: "all", three, two, one and, when
 * hasExtraOption is set, a zero option with an icon. The panel is white with rounded bottom
 * corners. The constructor creates every item and stacks the visible ones vertically, with heights
 * from calcItemOffset. It gives each visible item a click listener and marks the item equal to
 * selectedOption with a tick. Selection is bound only once, here, because the constructor does not
 * keep the later items in sync.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.ColorExtensions.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.feed.FeedLikeClickListener

class FilterTabBar(
    context: Context,
    val selectedOption: EatRouteMode,
    val hasExtraOption: Boolean,
) : FrameLayout(context) {
    /**
     * Nothing shown in this class calls this callback.
     */
    var onSelect: ((EatRouteMode) -> Unit)? = null
    val allTab: FilterTabItem
    val tabThree: FilterTabItem
    val tabTwo: FilterTabItem
    val tabOne: FilterTabItem
    /**
     * Always built, but added to the layout, wired and bound only when hasExtraOption is true.
     */
    val tabZero: FilterTabItem

    init {
        val content = FrameLayout(context)
        val content2 = LinearLayout(context)
        content2.orientation = LinearLayout.VERTICAL
        allTab = FilterTabItem(context, EatRouteMode.AllOption)
        tabThree = FilterTabItem(context, EatRouteMode.CountOption(3))
        tabTwo = FilterTabItem(context, EatRouteMode.CountOption(2))
        tabOne = FilterTabItem(context, EatRouteMode.CountOption(1))
        tabZero = FilterTabItem(context, EatRouteMode.CountOption(0))
        clipChildren = false
        clipToPadding = false
        val radius = SizeUtils.dpToPx(20).toFloat()
        val background = GradientDrawable().apply {
            setColor(-1)
            // Pairs of x/y radii run top-left, top-right, bottom-right, bottom-left, so only the
            // two bottom corners are rounded.
            cornerRadii = floatArrayOf(
                0f,
                0f,
                0f,
                0f,
                radius,
                radius,
                radius,
                radius,
            )
        }
        content.background = background
        content.elevation = 0f
        content.translationZ = 0f
        content.clipToOutline = false
        content.layoutParams = LayoutParams(-1, -2)
        addView(content)
        content2.setPadding(0, 0, 0, SizeUtils.dpToPx(10))
        content2.layoutParams = LayoutParams(-1, -2)
        content.addView(content2)
        val topSpacer = View(context)
        // An empty strip of half of 64dp sits above the first item.
        topSpacer.layoutParams = LinearLayout.LayoutParams(-1, ITEM_HALF_SIZE)
        content2.addView(topSpacer)
        // The "all" row is taller (ITEM_WIDTH base) and is the only one with a top margin.
        content2.addView(
            allTab,
            buildParams(calcItemOffset(ITEM_WIDTH, 0), ITEM_MARGIN),
        )
        content2.addView(
            tabThree,
            buildParams(calcItemOffset(ITEM_HEIGHT, 1), 0),
        )
        content2.addView(
            tabTwo,
            buildParams(calcItemOffset(ITEM_HEIGHT, 2), 0),
        )
        content2.addView(
            tabOne,
            buildParams(calcItemOffset(ITEM_HEIGHT, 3), 0),
        )
        if (hasExtraOption) {
            content2.addView(
                tabZero,
                buildParams(calcItemOffset(ITEM_HEIGHT, 4), 0),
            )
        }
        // This list must hold the same items that were added to content2 above; otherwise a click
        // listener could go to a view that is not shown.
        val tabItems = mutableListOf<FilterTabItem>()
        tabItems.add(allTab)
        tabItems.add(tabThree)
        tabItems.add(tabTwo)
        tabItems.add(tabOne)
        if (hasExtraOption) {
            tabItems.add(tabZero)
        }
        for (item in tabItems) {
            // Each visible item gets its own listener, built from this bar, the item and 1.
            FeedLikeClickListener(this, item, 1)
                .run {
                    item.setOnClickListener(this)
                }
        }
        // Each item compares its own option with selectedOption, so at most the matching ones show
        // a tick.
        allTab.bindSelection(selectedOption)
        tabThree.bindSelection(selectedOption)
        tabTwo.bindSelection(selectedOption)
        tabOne.bindSelection(selectedOption)
        if (hasExtraOption) {
            tabZero.bindSelection(selectedOption)
        }
    }

    /**
     * Despite its name, width becomes the row height; the row always spans the full parent width.
     */
    fun buildParams(
        width: Int,
        topMargin: Int,
    ): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(-1, width)
        params.topMargin = topMargin
        return params
    }

    // Spreads the spare height evenly over the visible items; the first ones take the remainder.
    fun calcItemOffset(
        base: Int,
        index: Int,
    ): Int {
        // For example, with dpToPx(12) = 36 and dpToPx(20) = 60 and the extra option shown: total
        // = 36 + 3 * 60 = 216, 216 / 5 = 43, remainder 1. Index 0 gets 44 and the rest get 43, so
        // the shares add up to exactly 216.
        val margin = SizeUtils.dpToPx(12)
        val unit = SizeUtils.dpToPx(20)
        // The divisor equals the number of visible items, 5 or 4.
        val divisor = if (hasExtraOption) 5 else 4
        val itemCount = if (hasExtraOption) 3 else 2
        val totalWidth = margin + (unit * itemCount)
        return base + (totalWidth / divisor) + (if (index < (totalWidth % divisor)) 1 else 0)
    }

    /**
     * One row of the panel: a horizontal line holding the label, up to three spoon dots, a
     * recommend icon and a sub-label. A weighted spacer then pushes the tick icon to the far
     * right. bindSelection decides which of these are visible.
     */
    class FilterTabItem(
        context: Context,
        val option: EatRouteMode,
    ) : FrameLayout(context) {
        val label: TextView
        val dotContainer: LinearLayout
        val dot1: ImageView
        val dot2: ImageView
        val dot3: ImageView
        val subLabel: TextView
        val recommendIcon: ImageView
        val tickIcon: ImageView

        init {
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // The inner row is not clickable, so taps are handled by the item itself, which is
                // made clickable below.
                isClickable = false
                isFocusable = false
                setPadding(SizeUtils.dpToPx(20), 0, SizeUtils.dpToPx(20), 0)
            }
            label = TextView(context)
            dotContainer = com.meituan.android.common.locate.LayoutUtils.createLayout(context, 0, 16)
            dot1 = createDot()
            dot2 = createDot()
            dot3 = createDot()
            subLabel = TextView(context)
            val icon = ImageView(context).apply {
                setImageResource(com.fenrevik.aiyum.R.drawable.icon_butuijian)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            recommendIcon = icon
            val icon2 = ImageView(context).apply {
                setImageResource(com.fenrevik.aiyum.R.drawable.tick)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            tickIcon = icon2
            isClickable = true
            addView(content, LayoutParams(-1, -1))
            TextStyleUtil.setTextSizeDp(label, 24)
            TextStyleUtil.setTypefaceStyle(label, 400)
            val ctxColors = toContextColors(context)
            label.setTextColor(ctxColors.primaryTextColor())
            content.addView(label)
            dotContainer.addView(dot1)
            dotContainer.addView(dot2)
            dotContainer.addView(dot3)
            val dotContainerParams = LinearLayout.LayoutParams(-2, -2)
            content.addView(dotContainer, dotContainerParams)
            val recommendIconParams = LinearLayout.LayoutParams(
                SizeUtils.dpToPx(28),
                SizeUtils.dpToPx(28),
            )
            content.addView(recommendIcon, recommendIconParams)
            TextStyleUtil.setTextSizeDp(subLabel, 24)
            TextStyleUtil.setTypefaceStyle(subLabel, 400)
            val ctxColors2 = toContextColors(context)
            subLabel.setTextColor(ctxColors2.primaryTextColor())
            val subLabelParams = LinearLayout.LayoutParams(-2, -2).apply {
                leftMargin = SizeUtils.dpToPx(8)
            }
            subLabel.layoutParams = subLabelParams
            content.addView(subLabel)
            val spacer = View(context)
            // Zero width with weight 1 takes all leftover space, which keeps the tick against the
            // right edge.
            val spacerParams = LinearLayout.LayoutParams(0, -1, 1f)
            content.addView(spacer, spacerParams)
            val tickParams = LinearLayout.LayoutParams(
                SizeUtils.dpToPx(16),
                SizeUtils.dpToPx(16),
            ).apply {
                leftMargin = SizeUtils.dpToPx(8)
            }
            content.addView(tickIcon, tickParams)
        }

        /**
         * Uses this.context, which is set once the FrameLayout constructor has run, so it can be
         * called from init.
         */
        fun createDot(): ImageView =
            ImageView(this.context).apply {
                setImageResource(com.fenrevik.aiyum.R.drawable.map_spoon)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                layoutParams = LinearLayout.LayoutParams(
                    SizeUtils.dpToPx(20),
                    SizeUtils.dpToPx(32),
                )
            }

        fun bindSelection(selection: EatRouteMode) {
            // Uses ==, so the option type's equals decides whether a CountOption matches.
            val hasRec = option == selection
            tickIcon.visibility =
                if (hasRec) View.VISIBLE
                else View.GONE
            val current = option
            when (current) {
                EatRouteMode.AllOption -> {
                    label.visibility = View.VISIBLE
                    dotContainer.visibility = View.GONE
                    recommendIcon.visibility = View.GONE
                    subLabel.visibility = View.GONE
                    label.text = "全部"
                }
                is EatRouteMode.CountOption -> {
                    // A count of zero shows the recommend icon instead of dots.
                    if (current.count == 0) {
                        label.visibility = View.GONE
                        dotContainer.visibility = View.GONE
                        recommendIcon.visibility = View.VISIBLE
                        subLabel.visibility = View.VISIBLE
                        subLabel.text = option.label
                    } else {
                        label.visibility = View.GONE
                        dotContainer.visibility = View.VISIBLE
                        recommendIcon.visibility = View.GONE
                        subLabel.visibility = View.VISIBLE
                        subLabel.text = option.label
                        // Dots are shown by count: 0 is VISIBLE and 8 is GONE, so count 2 shows
                        // dot1 and dot2, and any count above 3 shows all three.
                        dot1.visibility = if (current.count >= 1) 0 else 8
                        dot2.visibility = if (current.count >= 2) 0 else 8
                        dot3.visibility = if (current.count >= 3) 0 else 8
                    }
                }
                // Only the tick is updated for this option; all other views keep their current
                // visibility and text.
                EatRouteMode.UnselectedOption -> {
                }
            }
        }
    }

    companion object {
        /**
         * Computed once, when the class is first loaded, from the density SizeUtils reports at
         * that time.
         */
        val ITEM_HALF_SIZE = SizeUtils.dpToPx(64) / 2
        val ITEM_MARGIN = SizeUtils.dpToPx(12)
        val ITEM_WIDTH = SizeUtils.dpToPx(50)
        val ITEM_HEIGHT = SizeUtils.dpToPx(32)
    }
}
