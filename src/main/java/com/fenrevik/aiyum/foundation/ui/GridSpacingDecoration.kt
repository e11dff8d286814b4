/*
 * Spaces a three-column grid evenly. Each item's left and right insets add up to spacing, and
 * every item except those in the last spanCount positions gets bottomSpacing below it.
 */
package com.fenrevik.aiyum.foundation.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spacing: Int,
    private val bottomSpacing: Int
) : RecyclerView.ItemDecoration() {
    private val spanCount = 3

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With spacing 30, columns 0, 1 and 2 get left/right insets of 0/20, 10/10 and 20/0, so
        // each gap between items is 30 and the outer edges get none.
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // The last spanCount positions before state.getItemCount() get no bottom spacing.
        if (position < state.getItemCount() - spanCount) {
            outRect.bottom = bottomSpacing
        }
    }
}
