/*
 * Ends a fade-out of CropImageMaskView's mask: on a normal end it pins maskAlpha to 0, clears the
 * animating flag and redraws. A cancel only clears the flag and leaves maskAlpha at whatever value
 * the last update set.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.animation.Animator;

public final class CropMaskHideListener implements Animator.AnimatorListener {
    public final CropImageMaskView view;

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // There is no alpha reset or redraw here, so a cancelled fade stays partly visible.
        this.view.animating = false;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        CropImageMaskView view = this.view;
        view.maskAlpha = 0.0f;
        view.animating = false;
        view.invalidate();
    }

    public CropMaskHideListener(CropImageMaskView view) {
        this.view = view;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
