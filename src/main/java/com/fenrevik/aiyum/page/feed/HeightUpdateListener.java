package com.fenrevik.aiyum.page.feed;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FeedItemView2 cell;
    public final FrameLayout.LayoutParams layoutParams;

    public HeightUpdateListener(FeedItemView2 feedItemView2, FrameLayout.LayoutParams layoutParams) {
        this.cell = feedItemView2;
        this.layoutParams = layoutParams;
    }

    /**
     * The animator must yield Integer values. Reapplying the params is what makes the bubble
     * relayout with the new height.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FeedItemView2 feedItemView2 = this.cell;
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        feedItemView2.similarityBubble.setLayoutParams(layoutParams);
    }
}
