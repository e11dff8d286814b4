/*
 * One-shot global layout listener that sets the container's height to 85 percent of its parent
 * view's height after a layout pass.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class HeightLimitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FrameLayout container;

    public HeightLimitLayoutListener(FrameLayout container) {
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so that the setLayoutParams call below, which causes
        // another layout, does not call it again.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (container.getParent() instanceof View) {
            int parentHeight = ((View) container.getParent()).getHeight();
            // A parent that has not been laid out reports 0, and the height is then left as it was
            // without a retry. For example, a parent 1000 px tall gives 850.
            if (parentHeight > 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                lp.height = (int) (parentHeight * 0.85f);
                container.setLayoutParams(lp);
            }
        }
    }
}
