package com.fenrevik.aiyum.page.feed;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public final class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FeedItemView2 cell;
    public final FrameLayout.LayoutParams imageParams;
    public final FrameLayout.LayoutParams videoParams;

    public WidthUpdateListener(FeedItemView2 feedItemView2, FrameLayout.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2) {
        this.cell = feedItemView2;
        this.imageParams = layoutParams;
        this.videoParams = layoutParams2;
    }

    /**
     * Both views get the same width each frame. These params objects are shared with the height
     * listeners, so width and height writes land on the same objects.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FeedItemView2 feedItemView2 = this.cell;
        FrameLayout.LayoutParams layoutParams = this.imageParams;
        FrameLayout.LayoutParams layoutParams2 = this.videoParams;
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        layoutParams2.width = intValue;
        layoutParams.width = intValue;
        feedItemView2.similarityBubble.setLayoutParams(layoutParams);
        feedItemView2.bubbleCircle.setLayoutParams(layoutParams2);
    }
}
