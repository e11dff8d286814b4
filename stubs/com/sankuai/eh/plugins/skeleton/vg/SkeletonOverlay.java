/** Stand-in for the maker's web-container skeleton plugin: the placeholder overlay laid over a page's container while it loads. */
package com.sankuai.eh.plugins.skeleton.vg;

import android.view.View;
import android.view.ViewGroup;

public class SkeletonOverlay {
    /** The overlay view, or null once it is removed. */
    public View overlayView;
    /** The container the placeholder children are drawn in. */
    public ViewGroup container;
    /** The page view the overlay is added to. */
    public ViewGroup parentView;

    public SkeletonOverlay(ViewGroup parentView, ViewGroup container, View overlayView) {
        this.parentView = parentView;
        this.container = container;
        this.overlayView = overlayView;
    }
}
