/*
 * Gives the view an outline with rounded corners of radius toPx(16) over its full size. The width
 * and height are read on each getOutline call, so the outline follows size changes.
 */
package com.fenrevik.aiyum.page.me;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * Outline with rounded corners over the whole view.
 */
public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0,
                view.getWidth(),
                view.getHeight(),
                SizeUtils.toPx(16));
    }
}
