/*
 * Moves the pager down below the filter container by setting its top margin to the container's
 * height. It acts only when the pager's layout params are FrameLayout params. It is posted so the
 * height has already been measured.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class HeaderOffsetRunnable implements Runnable {
    public final FeedFragment fragment;

    public HeaderOffsetRunnable(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams layoutParams = this.fragment.viewPager.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = this.fragment.filterContainer.getHeight();
            this.fragment.viewPager.setLayoutParams(layoutParams);
        }
    }
}
