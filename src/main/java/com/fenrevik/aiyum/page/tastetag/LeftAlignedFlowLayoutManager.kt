/*
 * Lays out RecyclerView children in left-aligned rows that wrap at the available width, with set
 * gaps between items and between rows. onMeasure runs the same wrapping pass to find the total
 * height when the height spec is AT_MOST or UNSPECIFIED, recycles the views it measured, and
 * stores that height. onLayoutChildren then places every item and updates contentHeight. The
 * scroll callbacks report contentHeight as the range, a fixed offset of 0 and the view height as
 * the extent.
 */
package com.fenrevik.aiyum.page.tastetag

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class LeftAlignedFlowLayoutManager : RecyclerView.LayoutManager() {
    /**
     * Total laid-out height, including top and bottom padding. Both onMeasure and onLayoutChildren
     * write it, and it is read back as the vertical scroll range.
     */
    var contentHeight = 0
    /**
     * Pixels added between one row and the next.
     */
    var verticalSpacing = 0
    /**
     * Added after every item in a row, including the last one. That trailing gap never shows, but
     * it counts when deciding whether the next item still fits.
     */
    var horizontalSpacing = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // Places children left to right and wraps to a new row when the next child would overflow the width.
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, only the padding counts toward the height.
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            contentHeight = paddingTop + paddingBottom
            return
        }

        detachAndScrapAttachedViews(recycler)

        val availableWidth = width - paddingLeft - paddingRight
        // A layout pass needs a known width, so it stops here; the scrapped views stay off screen
        // until the next pass.
        if (width <= 0 || availableWidth <= 0) return

        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0

        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)

            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)

            // Wraps only when the item overflows and the row already holds something, so an item
            // wider than the row gets a row of its own. Example: available width 300, padding 0,
            // x=250 and an item 80 wide give 330>300, so the item starts at x=0 on the next row.
            if (x + viewWidth > paddingLeft + availableWidth && x > paddingLeft) {
                x = paddingLeft
                // The next row starts below the tallest item of the current row.
                y += lineHeight + verticalSpacing
                lineHeight = 0
            }

            val left = x
            val top = y
            val right = left + viewWidth
            val bottom = top + viewHeight

            // The child fills its slot shrunk by its decoration insets on each side.
            layoutDecorated(view, left, top, right, bottom)

            x += viewWidth + horizontalSpacing
            lineHeight = maxOf(lineHeight, viewHeight)
        }

        // Example: two rows with heights 40 and 30, vertical spacing 8 and padding 0 give y=48 and
        // a contentHeight of 78.
        contentHeight = y + lineHeight + paddingBottom
        if (contentHeight > 0) {
            requestLayout()
        }
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        val width = View.MeasureSpec.getSize(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)

        if (itemCount == 0) {
            setMeasuredDimension(width, 0)
            return
        }

        // EXACTLY heights use the default measurement. Only AT_MOST and UNSPECIFIED need the
        // wrapped content height.
        if (heightMode != View.MeasureSpec.AT_MOST && heightMode != View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }

        val availableWidth = width - paddingLeft - paddingRight
        if (availableWidth <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }

        var contentHeight = paddingTop
        var x = paddingLeft
        var lineHeight = 0
        // These views are attached only to be measured, and they are recycled once the height is
        // known.
        val viewsToMeasure = ArrayList<View>()

        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            viewsToMeasure.add(view)
            measureChildWithMargins(view, 0, 0)

            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)

            if (x + viewWidth > paddingLeft + availableWidth && x > paddingLeft) {
                x = paddingLeft
                contentHeight += lineHeight + verticalSpacing
                lineHeight = 0
            }
            x += viewWidth + horizontalSpacing
            lineHeight = maxOf(lineHeight, viewHeight)
        }

        viewsToMeasure.forEach { v -> 
            removeAndRecycleView(v, recycler)
        }

        // Adds the last row, because the loop only adds a row's height when it wraps.
        contentHeight += lineHeight + paddingBottom
        
        // AT_MOST caps the height at the spec size, while UNSPECIFIED takes the full content
        // height.
        val finalHeight = if (heightMode == View.MeasureSpec.AT_MOST) {
            minOf(contentHeight, View.MeasureSpec.getSize(heightSpec))
        } else {
            contentHeight
        }

        setMeasuredDimension(width, finalHeight)
        this.contentHeight = contentHeight
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight

    /**
     * Content never scrolls, so the offset stays at 0.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = 0

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = height
}
