package com.fenrevik.aiyum.feature.dialog;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/** Clips the wish-saved tip's POI image to a rounded rectangle (12 design px corners). */
public final class ImageOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dp(12));
    }
}
