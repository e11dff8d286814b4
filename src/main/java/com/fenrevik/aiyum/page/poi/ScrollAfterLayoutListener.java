/*
 * One-shot pre-draw hook that refreshes PoiActivity's sticky headers once the RecyclerView has
 * been laid out.
 */
package com.fenrevik.aiyum.page.poi;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollAfterLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final RecyclerView recyclerView;
    public final PoiActivity activity;

    public ScrollAfterLayoutListener(RecyclerView recyclerView, PoiActivity activity) {
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first limits the work to a single frame instead of every draw.
        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (activity.views != null) {
            PoiActivity.CoreDetailLoader.INSTANCE.updateStickyHeaders(activity);
        }
        // Returning true lets this frame draw; false would cancel it.
        return true;
    }
}
