/*
 * Attaches an info window's container to the map view once posted, sizing it from the content
 * view's measured size, giving it the marker's info window z value, then repositioning it.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class ContentAttachTask implements Runnable
{
    public final ProjectedInfoWindow window;
    
    public ContentAttachTask(final ProjectedInfoWindow window) {
        this.window = window;
    }
    
    @Override
    public final void run() {
        // The map view is held weakly; if it has been collected, the attach is skipped.
        if (this.window.parentRef.get() == null) {
            return;
        }
        final ViewGroup parent = this.window.parentRef.get();
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.window.contentView.getMeasuredWidth(), this.window.contentView.getMeasuredHeight());
        this.window.container.setZ(this.window.marker.getInfoWindowZIndex());
        parent.addView(this.window.container, layoutParams);
        this.window.updatePosition();
    }
}
