/*
 * Gives every item, including the last, a 20dp right offset and leaves the other sides of the rect
 * untouched.
 */
package com.fenrevik.aiyum.page.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/** RecyclerView 的间距装饰 — 右侧 20dp */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        rect.right = SizeUtils.dpToPx(20);
    }
}
