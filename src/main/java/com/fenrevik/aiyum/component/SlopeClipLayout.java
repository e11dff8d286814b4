/*
 * A frame layout whose background is a CurvedTabDrawable and whose children are clipped to the
 * view's outline. On each size change it resizes the drawable and rebuilds its path. On API 30 and
 * above it also installs an outline provider that returns that path, so the clipping follows the
 * drawable's shape.
 */
package com.fenrevik.aiyum.component;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

public final class SlopeClipLayout extends FrameLayout {
    @NotNull
    public final CurvedTabDrawable slopeDrawable;

    @NotNull
    public final CurvedTabDrawable getSlopeDrawable() {
        return this.slopeDrawable;
    }

    public SlopeClipLayout(@NotNull Context context) {
        super(context);
        this.slopeDrawable = new CurvedTabDrawable();
        setBackground(this.slopeDrawable);
        setClipToOutline(true);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.slopeDrawable.setBounds(new Rect(0, 0, w, h));
        // The bounds are set before the path is rebuilt, and the outline provider below reads that
        // rebuilt path.
        this.slopeDrawable.updatePath();
        // Outline.setPath is used only from API 30 up. Below that, the view keeps whatever outline
        // provider it already had.
        if (Build.VERSION.SDK_INT >= 30) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public final void getOutline(View view, Outline outline) {
                    if (outline != null) {
                        outline.setPath(SlopeClipLayout.this.getSlopeDrawable().path);
                    }
                }
            });
            // Forces the view to query the new provider now rather than at some later outline
            // update.
            invalidateOutline();
        }
    }
}
