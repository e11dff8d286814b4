/*
 * Sets grid cell spacing for the same tabItems list that HomeSpanSizeLookup sizes. Header items
 * get no offsets, and other cells split the horizontal gap according to their column. The column
 * cases assume a three-column grid, which matches the three-span headers.
 */
package com.fenrevik.aiyum.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * String 项不加间距，其余项按所在列加左右半个间距，底部加一个间距
 */
public final class GridItemDecoration extends RecyclerView.ItemDecoration {
    public final FilterPopup owner;
    public final int spacing;

    public GridItemDecoration(FilterPopup owner, int spacing) {
        this.owner = owner;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // -1 is RecyclerView.NO_POSITION, returned for a view with no adapter position; no offsets
        // are set then.
        if (adapterPosition == -1) {
            return;
        }
        boolean isString = owner.tabItems.get(adapterPosition) instanceof String;
        if (isString) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Span index 0 is the left column and 2 the right, and the outer edges get no offset.
            // With spacing 20, a left cell gets right 10, a middle cell gets 10 on both sides and
            // a right cell gets left 10, so each gap between neighbours totals 20. Halving drops
            // an odd remainder: 21 gives 10 per side.
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            if (spanIndex == 0) {
                outRect.right = spacing / 2;
            } else if (spanIndex == 2) {
                outRect.left = spacing / 2;
            } else {
                outRect.right = spacing / 2;
                outRect.left = spacing / 2;
            }
            outRect.bottom = spacing;
        }
    }
}
