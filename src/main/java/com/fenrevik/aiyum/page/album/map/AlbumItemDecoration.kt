/*
 * Spaces the items of a horizontal list with 18dp above and below each, a 26dp outer margin before
 * the first and after the last, and 14dp between neighbours.
 */
package com.fenrevik.aiyum.page.album.map

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.size.SizeUtils.dp

class AlbumItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val lPosition: Int = parent.getChildAdapterPosition(view)
        val lLastPosition: Int = (parent.adapter?.itemCount ?: 0) - 1
        val lLeftSide = lPosition == 0
        val lRightSide = lPosition == lLastPosition
        if (lLeftSide) {
            outRect.left = dp(26)
        }
        if (lRightSide) {
            outRect.right = dp(26)
        }
        outRect.top = dp(18)
        outRect.bottom = dp(18)
        // With three items, position 0 gets left 26 and right 14, position 1 gets right 14, and
        // position 2 gets right 26. A single item keeps 26 on both sides.
        if (lPosition < lLastPosition) {  // 除最后一个元素外，右侧间距为 14
            outRect.right = dp(14)
        }
    }
}
