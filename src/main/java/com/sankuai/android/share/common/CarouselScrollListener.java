/*
 * Keeps a snapping poster carousel and its dot indicators in step with scrolling. On each scroll
 * frame, onScrolled finds the snapped item, measures how far it sits from the list centre, and
 * cross-fades that item's dot with its neighbour's. It also scales each visible poster between 0.9
 * and 1.0 by its distance from the centre. When scrolling stops, onScrollStateChanged stores the
 * snapped position in the adapter's selectedIndex and refreshes the indicators through the panel.
 */
package com.sankuai.android.share.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.PosterImageAdapter;

public final class CarouselScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final LinearLayout indicatorLayout;
    public final PosterFragment panel;
    public final PosterImageAdapter helper;

    public CarouselScrollListener(PosterFragment posterFragment, LinearLayoutManager linearLayoutManager, LinearLayout linearLayout, PosterImageAdapter posterImageAdapter) {
        this.panel = posterFragment;
        this.layoutManager = linearLayoutManager;
        this.indicatorLayout = linearLayout;
        this.helper = posterImageAdapter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        View snapView;
        super.onScrollStateChanged(recyclerView, newState);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the selection is stored only after the
        // snap has settled, not on every frame.
        if (newState == 0 && (snapView = this.panel.snapHelper.findSnapView(this.layoutManager)) != null) {
            int position = this.layoutManager.getPosition(snapView);
            // -1 is RecyclerView.NO_POSITION, meaning there is no usable position, so nothing is
            // changed.
            if (position == -1) {
                return;
            }
            PosterImageAdapter posterImageAdapter = this.helper;
            // Comparing with selectedIndex avoids redrawing the indicators when the snap lands on
            // the poster that is already selected.
            if (posterImageAdapter != null && position != posterImageAdapter.selectedIndex) {
                PosterFragment.updateIndicators(this.panel, this.indicatorLayout, position);
                this.helper.selectedIndex = position;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        View snapView = this.panel.snapHelper.findSnapView(this.layoutManager);
        if (snapView == null) {
            return;
        }
        int position = this.layoutManager.getPosition(snapView);
        if (position == -1) {
            return;
        }
        // offset is the distance from the list centre to the snapped item's centre, and min is
        // that distance as a fraction of item width, capped at 1. For example, list width 1000,
        // item left 300 and item width 300 give centre 500, item centre 450, offset 50 and min
        // about 0.17.
        int center = recyclerView.getWidth() / 2;
        int left = snapView.getLeft();
        int offset = center - (left + (snapView.getWidth() / 2));
        float min = Math.min(1.0f, Math.abs(offset * 1.0f / snapView.getWidth()));
        int neighbor;
        // A positive offset means the item sits left of centre, so the next item is coming in; a
        // negative offset means the previous item is. At either end of the list there is no
        // neighbour, and the dots are left as they are.
        if (offset > 0 && position < this.panel.posterBitmaps.size() - 1) {
            neighbor = position + 1;
        } else if (offset < 0 && position > 0) {
            neighbor = position - 1;
        } else {
            neighbor = -1;
        }
        if (neighbor != -1) {
            PosterFragment posterFragment = this.panel;
            LinearLayout linearLayout = this.indicatorLayout;
            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = linearLayout.getChildAt(i);
                if (childAt != null) {
                    // The snapped dot gets 1 - min and the incoming dot gets min, so the two
                    // always add up to 1, and every other dot is reset to 0.
                    if (i == position) {
                        posterFragment.animateIndicator(childAt, 1.0f - min);
                    } else if (i == neighbor) {
                        posterFragment.animateIndicator(childAt, min);
                    } else {
                        posterFragment.animateIndicator(childAt, 0.0f);
                    }
                }
            }
        }
        PosterImageAdapter posterImageAdapter = this.helper;
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        // Shrink visible items down to 90% as they move away from the center
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof PosterImageAdapter.ImageViewHolder) {
                View view = holder.itemView;
                // Visibility 0 is View.VISIBLE; hidden holders keep their previous scale.
                if (view.getVisibility() == 0) {
                    int itemLeft = view.getLeft();
                    int itemCenter = view.getWidth() / 2 + itemLeft;
                    // The item's distance from half of availableWidth, as a fraction of item width
                    // capped at 1, takes up to 0.1 off the scale. An item of width 300 whose
                    // centre is 150px away scales to 0.95.
                    float scale = 1.0f - Math.min(1.0f, Math.abs(posterImageAdapter.availableWidth / 2 - itemCenter) * 1.0f / view.getWidth()) * 0.1f;
                    view.setScaleX(Math.max(0.9f, scale));
                    view.setScaleY(Math.max(0.9f, scale));
                }
            }
        }
    }
}
