/*
 * Copies each frame's animated value into CropImageMaskView.maskAlpha and redraws, so the mask
 * fades as the animator runs.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.animation.ValueAnimator;

import java.util.Objects;

public final class CropMaskUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropImageMaskView view;

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CropImageMaskView view = this.view;
        Objects.requireNonNull(view);
        // The cast needs a float-valued animator; any other value type throws ClassCastException.
        view.maskAlpha = (Float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }

    public CropMaskUpdateListener(CropImageMaskView view) {
        this.view = view;
    }
}
