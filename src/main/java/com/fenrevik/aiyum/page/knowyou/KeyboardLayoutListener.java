/*
 * Lifts the KnowYouView content above the soft keyboard on each global layout pass. It compares
 * the bottom of the input row, taken at its unlifted position, with the bottom of the window's
 * visible frame. The overlap is stored in the view's activeCount. When that value changes, it
 * becomes the content's bottom margin and the placeholder is refreshed.
 */
package com.fenrevik.aiyum.page.knowyou;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View rootView;
    public final KnowYouView knowYouView;

    public KeyboardLayoutListener(View rootView, KnowYouView knowYouView) {
        this.rootView = rootView;
        this.knowYouView = knowYouView;
    }

    @Override
    public final void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int[] location = new int[2];
        this.knowYouView.getInputRow().getLocationOnScreen(location);
        ViewGroup.LayoutParams currentParams = this.knowYouView.getContent().getLayoutParams();
        int appliedMargin = currentParams instanceof FrameLayout.LayoutParams
                ? ((FrameLayout.LayoutParams) currentParams).bottomMargin : 0;
        // The applied margin is added back so the overlap is measured from the unlifted position.
        int inputBottom = location[1] + this.knowYouView.getInputRow().getHeight() + appliedMargin;
        // For example, an input bottom of 2400 and a visible bottom of 1600 give 800, which
        // becomes the margin; a visible bottom at or past the input gives 0.
        int diff = Math.max(0, inputBottom - visibleFrame.bottom);
        // Overlaps of up to 200px are not treated as a keyboard
        if (diff <= 200) {
            diff = 0;
        }
        // Comparing with activeCount keeps repeated layout passes from reapplying the same margin.
        if (diff != this.knowYouView.activeCount) {
            this.knowYouView.activeCount = diff;
            ViewGroup.LayoutParams innerPortal = this.knowYouView.getContent().getLayoutParams();
            if (!(innerPortal instanceof FrameLayout.LayoutParams)) {
                innerPortal = null;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) innerPortal;
            if (layoutParams != null && layoutParams.bottomMargin != this.knowYouView.activeCount) {
                layoutParams.bottomMargin = this.knowYouView.activeCount;
                this.knowYouView.getContent().setLayoutParams(layoutParams);
            }
            this.knowYouView.updatePlaceholder();
        }
    }
}
