/*
 * Poster-selection listener that keeps the poster panel, the carousel RecyclerView and its
 * indicator row; the constructor sets these three references once and the class only stores them.
 */
package com.sankuai.android.share.common;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.PosterImageAdapter;

public final class CarouselCallback implements PosterImageAdapter.OnPosterSelectedListener {
    public final LinearLayout indicatorLayout;
    public final RecyclerView recyclerView;
    public final PosterFragment panel;

    public CarouselCallback(PosterFragment posterFragment, RecyclerView recyclerView, LinearLayout linearLayout) {
        this.panel = posterFragment;
        this.recyclerView = recyclerView;
        this.indicatorLayout = linearLayout;
    }
}
