/*
 * Shows a horizontally scrolling row of category tabs on a surface background with rounded top
 * corners, and fades the right edge to hint at more tabs. setCategories rebuilds the tab views
 * only when a category id or name changes, then selects a clamped index. Each selection change
 * restyles the tab strokes and posts a scroll that centres the chosen tab. Only user taps, which
 * go through selectCategory, reach the delegate; selection made by setCategories does not.
 * setPinned switches the top-corner rounding off and on.
 */
package com.fenrevik.aiyum.page.finduser

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.finduser.EpicureRankCategoryDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class FindUserCategoryTabs(context: Context) : FlexColumnLayout(context) {

    object TabDimens {
        @JvmField val tabHeight = SizeUtils.px(54)
        @JvmField val barPadding = SizeUtils.px(30)
        @JvmField val edgeMargin = SizeUtils.px(16)
        @JvmField val cornerRadius = SizeUtils.px(30)
        /**
         * Minimum height of the whole bar: the bar padding, one tab row and the bottom padding
         * added in init.
         */
        @JvmField val headerHeight = barPadding + tabHeight + edgeMargin
    }

    companion object {
        const val NO_SELECTION = 0

        /**
         * Entry point for tab taps: it does nothing for the index already selected, otherwise it
         * restyles the tabs first and only then notifies the delegate.
         */
        @JvmStatic
        fun selectCategory(tabs: FindUserCategoryTabs, index: Int) {
            if (tabs.selectedCategoryIndex == index) return
            tabs.setSelectedCategoryIndex(index)
            tabs.delegate?.onPositionChanged(index)
        }
    }

    /**
     * This one instance is the bar's background, and updateCornerRadii changes its radii in place.
     */
    private val backgroundDrawable = GradientDrawable().apply {
        setColor(context.toContextColors().surfaceColor())
    }
    /**
     * Null while no categories are shown; otherwise it is an index into tabViews.
     */
    var selectedCategoryIndex: Int? = null
    private var categories: List<EpicureRankCategoryDTO> = emptyList()
    /**
     * Holds one tab per category, in category order, so a list index is also a category position.
     */
    val tabViews = mutableListOf<View>()
    private var pinned = false

    /**
     * Stays hidden until setCategories receives data, so an empty bar shows only its background.
     */
    val scrollView = HorizontalScrollView(context).apply {
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        visibility = View.INVISIBLE
    }
    val container = FrameLayout(context)
    /**
     * Is not clickable, so it does not take the touches meant for the tabs beneath it.
     */
    val edgeShadow = View(context).apply {
        isClickable = false
        visibility = View.INVISIBLE
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                context.toContextColors().surfaceColor().withAlpha(0f),
                context.toContextColors().surfaceColor(),
            ),
        )
    }
    /**
     * Its width wraps the content, so a long row can be wider than the scroll view and be
     * scrolled.
     */
    val tabContainer = FlexColumnLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TabDimens.tabHeight)
        toFlexBuilder().apply {
            withRowDirection()
            withHorizontalPadding(SizeUtils.px(30))
        }
    }

    var delegate: PositionListener? = null

    /**
     * Builds the view tree: the bar holds the container, and the container holds the scroll view
     * (which holds the tab row) with the edge shadow laid over its end.
     */
    init {
        setMinimumHeight(TabDimens.headerHeight)
        background = backgroundDrawable
        updateCornerRadii()

        scrollView.addView(tabContainer, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            TabDimens.tabHeight,
        ))
        container.addView(
            scrollView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )
        // Added after the scroll view, so it is drawn on top of the tabs at the end edge.
        container.addView(
            edgeShadow,
            FrameLayout.LayoutParams(
                SizeUtils.px(100),
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.END,
            ),
        )

        toFlexBuilder().apply {
            withColumnDirection()
            withBottomPadding(TabDimens.edgeMargin)
            addViewChild(container)
        }
    }

    /**
     * Returns early when the value is unchanged, which avoids a needless redraw.
     */
    fun setPinned(value: Boolean) {
        if (pinned == value) return
        pinned = value
        updateCornerRadii()
    }

    /**
     * Empty data resets every field and hides the row, but the delegate is not called.
     */
    fun setCategories(data: List<EpicureRankCategoryDTO>, selectedIndex: Int) {
        if (data.isEmpty()) {
            categories = emptyList()
            tabViews.clear()
            tabContainer.removeAllViews()
            setSelectedCategoryIndex(null)
            scrollView.scrollTo(0, 0)
            scrollView.visibility = View.INVISIBLE
            edgeShadow.visibility = View.INVISIBLE
            return
        }

        // Tabs are rebuilt only when the id or name of any category differs.
        val categoriesChanged =
            categories.size != data.size ||
                categories.indices.any { index ->
                    categories[index].categoryId != data[index].categoryId ||
                        categories[index].name != data[index].name
                }

        if (categoriesChanged) {
            categories = data
            tabContainer.removeAllViews()
            tabViews.clear()
            // Clearing the selection makes the call below always run after a rebuild, so the new
            // tabs get their selected stroke even when the index stays the same.
            setSelectedCategoryIndex(null)
            data.forEachIndexed { index, category ->
                val tab = FlexColumnLayout(context).apply {
                    background = GradientDrawable().also { drawable ->
                        drawable.cornerRadius = SizeUtils.px(20).toFloat()
                        // This 1-px separator stroke matches the unselected style that
                        // setSelectedCategoryIndex applies.
                        drawable.setStroke(1, context.getColor(R.color.separate_line_noalpha))
                        drawable.setColor(context.toContextColors().surfaceColor())
                    }
                    // Captures this tab's position, so after a rebuild a tap maps to the new
                    // index.
                    setOnClickListener { selectCategory(this@FindUserCategoryTabs, index) }
                }
                val tabText = TextView(context).apply {
                    text = category.name
                    gravity = Gravity.CENTER
                    TextStyleUtil.applyTextStyle(this, 24, 400)
                    setTextColor(this.context.toContextColors().accentColor())
                    maxLines = 1
                }
                tab.toFlexBuilder().apply {
                    withRowDirection()
                    withJustifyEnd()
                    withAlignItemsCenter()
                    withHorizontalPadding(SizeUtils.px(34))
                    withRightMargin(SizeUtils.px(14))
                    withHeight(TabDimens.tabHeight)
                    addViewChild(tabText)
                }
                tabViews += tab
                tabContainer.toFlexBuilder().addFlexChild(tab)
            }
        }
        // Clamps into range: with three categories, an index of 7 selects 2 and an index of -1
        // selects 0.
        setSelectedCategoryIndex(selectedIndex.coerceIn(0, data.lastIndex))
        scrollView.visibility = View.VISIBLE
        edgeShadow.visibility = View.VISIBLE
    }

    /**
     * Renamed on the JVM because the public var's setter already takes the signature
     * setSelectedCategoryIndex(Integer).
     */
    @JvmName("applySelectedCategoryIndex")
    private fun setSelectedCategoryIndex(index: Int?) {
        // An unchanged index, null included, returns early with no restyle or scroll.
        if (selectedCategoryIndex == index) return
        selectedCategoryIndex = index

        tabViews.forEachIndexed { tabIndex, tab ->
            val drawable = tab.background as? GradientDrawable ?: return@forEachIndexed
            // The selected tab gets a stroke of SizeUtils.dp(1) in the accent colour; every other
            // tab goes back to a 1-px separator line.
            drawable.setStroke(
                if (selectedCategoryIndex == tabIndex) SizeUtils.dp(1) else 1,
                if (selectedCategoryIndex == tabIndex) {
                    context.toContextColors().accentColor()
                } else {
                    context.getColor(R.color.separate_line_noalpha)
                },
            )
        }
        // Posted so the scroll uses tab positions from a layout pass that comes after any tabs
        // were just added.
        scrollView.post { scrollSelectedCategoryToCenter() }
    }

    private fun scrollSelectedCategoryToCenter() {
        val selectedIndex = selectedCategoryIndex ?: return
        val selectedView = tabViews.getOrNull(selectedIndex) ?: return
        // Centres the tab: left 400, width 200 in a 600-wide view gives 400 + 100 - 300 = 200,
        // capped at the maximum scroll range; negative targets are clamped to 0 by the scroll view.
        scrollView.smoothScrollTo(
            (selectedView.left + selectedView.width / 2 - scrollView.width / 2)
                .coerceAtMost(tabContainer.width - scrollView.width),
            0,
        )
    }

    private fun updateCornerRadii() {
        // Only the top corners are rounded, and not while pinned.
        val radius = if (pinned) 0f else TabDimens.cornerRadius.toFloat()
        // The pairs run top-left, top-right, bottom-right, bottom-left, so only the first four
        // values round the top corners.
        backgroundDrawable.cornerRadii = floatArrayOf(
            radius, radius,
            radius, radius,
            0f, 0f,
            0f, 0f,
        )
        invalidate()
    }
}
