/*
 * Animator step that writes each animated integer into the bubble circle's layout height;
 * ToggleExpandClickListener runs it alongside the bubble's own height animation.
 */
package com.fenrevik.aiyum.page.feed;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public final class SecondHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FeedReviewCardView cell;
    public final FrameLayout.LayoutParams layoutParams;

    public SecondHeightUpdateListener(FeedReviewCardView reviewCardView, FrameLayout.LayoutParams layoutParams) {
        this.cell = reviewCardView;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FeedReviewCardView reviewCardView = this.cell;
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        // The unboxing assumes an animator built with ofInt.
        layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        reviewCardView.bubbleCircle.setLayoutParams(layoutParams);
    }
}
