/*
 * Toggles a review card's similarity bubble between its short text form and its expanded feature
 * list. Each click flips pendingBubbleExpand, swaps which child is visible and in front, and
 * recolours the bubble. It then runs three 300 ms animations: the shared width of bubble and
 * circle, the bubble height and the circle height. baseHeight and extraHeight are fixed at
 * construction and reused on every click.
 */
package com.fenrevik.aiyum.page.feed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

public final class ToggleExpandClickListener implements View.OnClickListener {
    public final FeedReviewCardView cell;
    public final int extraHeight;
    public final int baseHeight;

    public ToggleExpandClickListener(FeedReviewCardView reviewCardView, int i, int i2) {
        this.cell = reviewCardView;
        this.baseHeight = i;
        this.extraHeight = i2;
    }

    @Override
    public final void onClick(View view) {
        FeedReviewCardView reviewCardView = this.cell;
        int i = this.baseHeight;
        int i2 = this.extraHeight;
        FeedFragment feedFragment = reviewCardView.feedFragment;
        if (feedFragment != null) {
            StatisticsReporter.reportEvent(feedFragment, "b_yum_12bujnhi_mc");
        }
        // The flag flips before the targets are computed, so true below means the bubble is now
        // expanding.
        reviewCardView.pendingBubbleExpand = !reviewCardView.pendingBubbleExpand;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) reviewCardView.similarityBubble.getLayoutParams();
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.cell.bubbleCircle.getLayoutParams();
        int i3 = layoutParams.width;
        int i4 = layoutParams.height;
        int i5 = layoutParams2.width;
        int i6 = layoutParams2.height;
        int measuredHeight;
        if (this.cell.pendingBubbleExpand) {
            // Measured with size 0 in UNSPECIFIED mode, so the list reports its natural size
            // before it is shown.
            this.cell.similarityFeatureList.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            int measuredWidth = this.cell.similarityFeatureList.getMeasuredWidth();
            measuredHeight = this.cell.similarityFeatureList.getMeasuredHeight();
            // Example: if dp(2) is 4 and dp(10) is 20, a 100px-wide list gives a target width of
            // 4*2 + 20 + 100 = 128.
            i = (SizeUtils.dp(2) * 2) + (SizeUtils.dp(10) + measuredWidth);
            // The bubble height adds the same padding and extraHeight to the list height, while
            // the circle height follows the list height alone.
            i2 = (SizeUtils.dp(2) * 2) + measuredHeight + i2;
            this.cell.similarityTextContainer.setVisibility(View.GONE);
            this.cell.similarityFeatureList.setVisibility(View.VISIBLE);
            this.cell.similarityBubble.bringChildToFront(this.cell.similarityFeatureList);
        } else {
            // Collapsed targets are width baseHeight, bubble height baseHeight + extraHeight, and
            // circle height baseHeight.
            i2 = i + i2;
            this.cell.similarityFeatureList.setVisibility(View.GONE);
            this.cell.similarityTextContainer.setVisibility(View.VISIBLE);
            this.cell.similarityBubble.bringChildToFront(this.cell.similarityTextContainer);
            measuredHeight = i;
        }
        this.cell.updateBubbleColors(this.cell.pendingBubbleExpand);
        // Both widths animate from the bubble's current width, because WidthUpdateListener applies
        // a single value to the bubble and the circle.
        ValueAnimator ofInt = ValueAnimator.ofInt(i3, i);
        ofInt.setDuration(300L);
        ofInt.addUpdateListener(new WidthUpdateListener(this.cell, layoutParams, layoutParams2));
        ValueAnimator ofInt2 = ValueAnimator.ofInt(i4, i2);
        ofInt2.setDuration(300L);
        ofInt2.addUpdateListener(new HeightUpdateListener(this.cell, layoutParams));
        ValueAnimator ofInt3 = ValueAnimator.ofInt(i6, measuredHeight);
        ofInt3.setDuration(300L);
        ofInt3.addUpdateListener(new SecondHeightUpdateListener(this.cell, layoutParams2));
        ofInt.start();
        ofInt2.start();
        ofInt3.start();
    }
}
