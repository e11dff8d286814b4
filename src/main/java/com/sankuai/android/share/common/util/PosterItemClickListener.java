/*
 * Handles a tap on one carousel card, using the position recorded when the card was bound. When
 * the tapped card is not the selected one, it scrolls the callback's RecyclerView to it, redraws
 * the page indicators, and records the position as the panel adapter's selectedIndex.
 */
package com.sankuai.android.share.common.util;

import android.view.View;

import com.sankuai.android.share.common.CarouselCallback;
import com.sankuai.android.share.common.PosterFragment;

/**
 * 轮播图item单击事件
 */
public final class PosterItemClickListener implements View.OnClickListener {
    public final PosterImageAdapter adapter;
    public final int position;

    public PosterItemClickListener(PosterImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Clicking the item that is already selected does nothing. The listener must be a
     * CarouselCallback, or the cast throws.
     */
    @Override
    public final void onClick(View v) {
        PosterImageAdapter.OnPosterSelectedListener listener = adapter.listener;
        if (listener != null && position != adapter.selectedIndex) {
            CarouselCallback handler = (CarouselCallback) listener;
            handler.recyclerView.smoothScrollToPosition(position);
            PosterFragment.updateIndicators(handler.panel, handler.indicatorLayout, position);
            // Later binds compare each position against this value to choose the full-size card.
            handler.panel.adapter.selectedIndex = position;
        }
    }
}
