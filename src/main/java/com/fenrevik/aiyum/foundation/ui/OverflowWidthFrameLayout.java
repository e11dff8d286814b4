/*
 * FrameLayout that lets any child tagged "overflow_width_child" measure wider than itself.
 * Clipping of children and of padding is off, so that overflow stays drawn. onMeasure measures
 * tagged children with open width and every other child normally with margins. Its own width never
 * depends on its children, while its height follows the tallest child unless the height is exact.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OverflowWidthFrameLayout extends FrameLayout {

    public OverflowWidthFrameLayout(@NonNull Context context) {
        super(context);

        setClipChildren(false);
        setClipToPadding(false);
    }

    public OverflowWidthFrameLayout(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        super(context, attrs);

        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int maxChildHeight = 0;
        int childState = 0;

        final int paddingInnerver = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            // The cast holds because FrameLayout gives its children FrameLayout.LayoutParams,
            // which extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if ("overflow_width_child".equals(child.getTag())) {
                // Horizontal padding and margins are not subtracted for tagged children, because
                // their width is left open.
                int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                    paddingInnerver + lp.topMargin + lp.bottomMargin, lp.height);

                // Unconstrained width lets the tagged child grow wider than this layout
                int width = 0;
                int sanitizeequalWidthChildWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
                child.measure(sanitizeequalWidthChildWidthSpec, childHeightMeasureSpec);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }

            childState = combineMeasuredStates(childState, child.getMeasuredState());
            // Margins count toward the height: children 120 and 80 tall, the second with a top
            // margin of 10, give 120.
            maxChildHeight = Math.max(maxChildHeight,
                child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }

        // Unless the width is exact, the width is the suggested minimum width, capped under
        // AT_MOST.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
            : resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // A height that is not exact adds vertical padding and is capped under AT_MOST: a tallest
        // child of 120 with padding 8 and 8 gives 136, or 100 under a limit of 100.
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize
            : resolveSize(maxChildHeight + paddingInnerver, heightMeasureSpec);

        // Passing childState lets children's too-small flags reach the parent; the height flags
        // are shifted 16 bits into their own slot.
        setMeasuredDimension(resolveSizeAndState(measuredWidth, widthMeasureSpec, childState),
            resolveSizeAndState(measuredHeight, heightMeasureSpec, childState << 16));
    }
}
