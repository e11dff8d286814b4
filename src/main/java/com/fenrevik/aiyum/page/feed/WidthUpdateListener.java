/*
 * Animator step that gives the similarity bubble (imageParams) and the bubble circle (videoParams)
 * the same animated width on each frame, so both stay equally wide during
 * ToggleExpandClickListener's width animation.
 */
package com.fenrevik.aiyum.page.feed;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public final class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FeedReviewCardView cell;
    public final FrameLayout.LayoutParams imageParams;
    public final FrameLayout.LayoutParams videoParams;

    public WidthUpdateListener(FeedReviewCardView reviewCardView, FrameLayout.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2) {
        this.cell = reviewCardView;
        this.imageParams = layoutParams;
        this.videoParams = layoutParams2;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FeedReviewCardView reviewCardView = this.cell;
        FrameLayout.LayoutParams layoutParams = this.imageParams;
        FrameLayout.LayoutParams layoutParams2 = this.videoParams;
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        layoutParams2.width = intValue;
        layoutParams.width = intValue;
        // Both views get their params reapplied, so each one lays out again with the new width.
        reviewCardView.similarityBubble.setLayoutParams(layoutParams);
        reviewCardView.bubbleCircle.setLayoutParams(layoutParams2);
    }
}
