package com.fenrevik.aiyum.page.mapv3.component;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/** Clips the view to a rounded rectangle with 26dp corners. */
public final class LargeRoundRectOutline extends ViewOutlineProvider {
    @Override public final void getOutline(View view, Outline outline) {
        // There is no size check, so the rectangle is empty before layout; the dp value is
        // converted to px on every call.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dpToPx(26));
    }
}
