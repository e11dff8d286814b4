/*
 * Outline provider that clips a view to its full bounds with 15dp rounded corners, converting dp
 * to px on every outline query.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

public final class DefaultRoundRectOutline extends ViewOutlineProvider {
    @Override public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dpToPx(15));
    }
}
