package com.fenrevik.aiyum.page.mapv3.component;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/** Clips the view to a rounded rectangle with 15dp corners. */
public final class CompactRoundRectOutline extends ViewOutlineProvider {
    @Override public final void getOutline(View view, Outline outline) {
        // Same shape as DefaultRoundRectOutline; the dp value is converted to px on every call.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dpToPx(15));
    }
}
