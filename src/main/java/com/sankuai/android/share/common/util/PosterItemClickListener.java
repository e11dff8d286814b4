package com.sankuai.android.share.common.util;

import android.view.View;

import com.sankuai.android.share.common.PosterSelectHandler;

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
     * PosterSelectHandler, or the cast throws.
     */
    @Override
    public final void onClick(View v) {
        PosterImageAdapter.OnPosterSelectedListener listener = adapter.listener;
        if (listener != null && position != adapter.selectedIndex) {
            PosterSelectHandler handler = (PosterSelectHandler) listener;
            handler.posterView.selectPoster(position);
            // The index is written through the handler's host adapter, not through this adapter
            // field.
            handler.host.posterAdapter.selectedIndex = position;
        }
    }
}
