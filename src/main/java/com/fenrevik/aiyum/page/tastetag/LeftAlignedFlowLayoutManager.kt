package com.fenrevik.aiyum.page.tastetag

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class LeftAlignedFlowLayoutManager : RecyclerView.LayoutManager() {
    var contentHeight = 0
    var verticalSpacing = 0
    var horizontalSpacing = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // Places children left to right and wraps to a new row when the next child would overflow the width.
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (V() == 0) {
            C(recycler)
            contentHeight = paddingTop + paddingBottom
            return
        }

        C(recycler)

        val availableWidth = width - paddingLeft - paddingRight
        // With no usable width, nothing is placed and contentHeight keeps its previous value.
        if (width <= 0 || availableWidth <= 0) return

        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0

        for (i in 0 until V()) {
            val view = recycler.getViewForPosition(i)
            m(view)
            j0(view)

            val viewWidth = R(view)
            val viewHeight = Q(view)

            // Wrap only when the row already holds a child. A child wider than the row is then
            // placed alone at the row start and overflows, rather than wrapping again. Example:
            // paddingLeft 16, availableWidth 300, x 216, width 120 gives 336 > 316, so it moves to
            // a new row.
            if (x + viewWidth > paddingLeft + availableWidth && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight + verticalSpacing
                lineHeight = 0
            }

            val left = x
            val top = y
            val right = left + viewWidth
            val bottom = top + viewHeight

            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val rect = layoutParams.mDecorInsets
            // The child fills its slot shrunk by mDecorInsets on each side.
            view.layout(left + rect.left, top + rect.top, right - rect.right, bottom - rect.bottom)

            x += viewWidth + horizontalSpacing
            lineHeight = maxOf(lineHeight, viewHeight)
        }

        // Bottom of the last row plus bottom padding.
        contentHeight = y + lineHeight + paddingBottom
        if (contentHeight > 0) {
            M0()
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

        if (V() == 0) {
            S0(width, 0)
            return
        }

        // Any other mode, such as EXACTLY, is left to the default measuring.
        if (heightMode != View.MeasureSpec.AT_MOST && heightMode != View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }

        val availableWidth = width - paddingLeft - paddingRight
        if (availableWidth <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }

        // This pass repeats the wrapping arithmetic of onLayoutChildren. The two must stay in
        // step, or the measured height won't match the rows actually laid out.
        var contentHeight = paddingTop
        var x = paddingLeft
        var lineHeight = 0
        val viewsToMeasure = ArrayList<View>()

        for (i in 0 until V()) {
            val view = recycler.getViewForPosition(i)
            m(view)
            viewsToMeasure.add(view)
            j0(view)

            val viewWidth = R(view)
            val viewHeight = Q(view)

            if (x + viewWidth > paddingLeft + availableWidth && x > paddingLeft) {
                x = paddingLeft
                contentHeight += lineHeight + verticalSpacing
                lineHeight = 0
            }
            x += viewWidth + horizontalSpacing
            lineHeight = maxOf(lineHeight, viewHeight)
        }

        viewsToMeasure.forEach { v -> 
            J0(v, recycler)
        }

        contentHeight += lineHeight + paddingBottom
        
        // AT_MOST caps the height at the spec size. UNSPECIFIED takes the full content height.
        val finalHeight = if (heightMode == View.MeasureSpec.AT_MOST) {
            minOf(contentHeight, View.MeasureSpec.getSize(heightSpec))
        } else {
            contentHeight
        }

        S0(width, finalHeight)
        this.contentHeight = contentHeight
    }

    override fun B(state: RecyclerView.State): Int = contentHeight

    override fun A(state: RecyclerView.State): Int = 0

    override fun z(state: RecyclerView.State): Int = height
}
