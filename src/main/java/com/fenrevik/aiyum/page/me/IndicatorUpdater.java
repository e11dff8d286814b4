package com.fenrevik.aiyum.page.me;

import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * TabIndicatorViewHolder indicator animation worker.
 * Moves the indicator to the selected tab, animated or at once.
 */
public final class IndicatorUpdater implements Runnable {
    public final TabIndicatorViewHolder holder;
    public final int tabIndex;
    public final boolean animated;

    public IndicatorUpdater(TabIndicatorViewHolder holder, int tabIndex, boolean animated) {
        this.holder = holder;
        this.tabIndex = tabIndex;
        this.animated = animated;
    }

    @Override
    public void run() {
        // release the pending slot regardless of path.
        holder.pendingAnimation = null;
        holder.animating = false;

        TextView targetTab = holder.tabViews[tabIndex];
        if (targetTab == null || targetTab.getVisibility() != View.VISIBLE) return;

        // current position — the animation start value.
        float currentX = holder.indicatorX >= 0f
                ? holder.indicatorX
                : holder.indicator.getX();

        // current position — kept while the layout params are replaced.
        float currentPositionX = holder.indicatorX >= 0f
                ? holder.indicatorX
                : holder.indicator.getX();

        // indicator size and vertical position — fixed constants.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.indicator.getLayoutParams();
        int indicatorWidth = (int) (SizeUtils.toPx(144) / 4.0f * 2.0f * 0.98f);
        int indicatorHeight = SizeUtils.toPx(4);
        params.width = indicatorWidth;
        params.height = indicatorHeight;
        int tabLayoutTop = holder.tabLayout.getTop() + targetTab.getTop();
        int placeholderY = tabLayoutTop + (targetTab.getLayout() != null && targetTab.getLayout().getLineCount() > 0
                ? targetTab.getPaddingTop() + targetTab.getLayout().getLineBottom(0)
                : targetTab.getHeight() - targetTab.getPaddingBottom());
        params.topMargin = placeholderY - SizeUtils.toPx(6);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = 0;
        holder.indicator.setLayoutParams(params);
        holder.indicator.setX(currentPositionX); // preserve position at replace.

        // target X — centred under the tab text.
        float objectAnimatorX = (float) (holder.tabLayout.getLeft() + targetTab.getLeft())
                + (float) (targetTab.getWidth() / 2)
                - indicatorWidth / 2.0f;

        if (animated) {
            if (Math.abs(currentX - objectAnimatorX) < 1f) {
                holder.indicator.setX(objectAnimatorX);
                holder.indicatorX = objectAnimatorX;
                return;
            }
            // set the start value and animate to the target.
            holder.indicator.animate().cancel();
            holder.indicator.setX(currentX);
            holder.indicator.animate()
                    .x(objectAnimatorX)
                    .setDuration(250)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new IndicatorXSetter(holder, objectAnimatorX))
                    .start();
        } else {
            // move right away and stop any running animation.
            holder.indicator.animate().cancel();
            holder.indicator.setX(objectAnimatorX);
            holder.indicatorX = objectAnimatorX;
        }
    }
}
