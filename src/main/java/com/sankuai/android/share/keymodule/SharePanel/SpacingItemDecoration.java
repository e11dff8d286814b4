/*
 * Item decoration that adds edge padding to the first and last share cells. Which padding applies
 * depends on the two public flags, with roomySpacing checked first; when neither flag is set, all
 * offsets stay zero.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.ShareImageUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    //紧凑的布局
    public boolean compactSpacing = false;
    //宽敞型布局
    public boolean roomySpacing = false;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();
        // Because the last-item check is an else-if, a single-item list gets only the left padding
        // in either mode.
        if (roomySpacing) {
            // 首项左侧留白
            if (position == 0) {
                // The first cell gets 10dp here. The trailing 16dp × 0.96 margin only appears when
                // the list has more than five items.
                outRect.left = ShareImageUtils.dp2px(view.getContext(), 10);
            } else if (totalCount > 5 && position == parent.getAdapter().getItemCount() - 1) {
                // 超过5项时末项右侧留白
                outRect.right = (int) (ShareImageUtils.dp2px(view.getContext(), 16) * 0.96f);
            }
        } else if (compactSpacing) {
            // 首项左侧与末项右侧留白
            if (position == 0) {
                outRect.left = ShareImageUtils.dp2px(view.getContext(), 8);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = ShareImageUtils.dp2px(view.getContext(), 8);
            }
        }
    }
}
