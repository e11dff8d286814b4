/*
 * Adds a SizeUtils.toPx(20) gap to the right of each item in a horizontal RecyclerView, except the
 * last one.
 */
package com.fenrevik.aiyum.page.poi;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

// ======== 间距 ItemDecoration ========
public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            // Items at NO_POSITION (-1) and the final item get no offset. With 3 items, only
            // positions 0 and 1 get a right gap.
            if (position >= 0 && position < count - 1) {
                outRect.right = SizeUtils.toPx(20);
            }
        }
    }
