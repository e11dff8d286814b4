/*
 * Adds a 42.3dp top gap above every list item except the first, spacing the rows without a gap at
 * the top of the list; the fragment supplies the context for the dp conversion.
 */
package com.meituan.passport.login.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.utils.Utils;

public final class RecommendItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @NonNull
    public final MultipleRecommendFragment recommendFragment;

    public RecommendItemSpacingDecoration(@NonNull MultipleRecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns NO_POSITION (-1) for a view with no adapter position,
        // which is not 0, so that view also gets the gap.
        final int position = parent.getChildAdapterPosition(view);
        if (position != 0) {
            outRect.top = Utils.dp2px(recommendFragment.getContext(), 42.3F);
        }
    }
}
