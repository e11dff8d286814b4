/*
 * One-shot layout listener that sets a BannerImageView's height from its laid-out width and then
 * unregisters itself.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class AspectRatioLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BannerImageView view;

    public AspectRatioLayoutListener(BannerImageView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        int width = view.getWidth();
        // Before the first real layout the width is 0, so the listener stays registered and tries
        // again on the next pass.
        if (width <= 0) return;

        // Banner height follows a fixed fraction of its width
        int height = (int) (width * 0.24133333333333334);

        // The height computed above is truncated toward zero: a width of 1000 gives 241.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);

        // Removing itself keeps later layouts, including the one this new height triggers, from
        // running the resize again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
