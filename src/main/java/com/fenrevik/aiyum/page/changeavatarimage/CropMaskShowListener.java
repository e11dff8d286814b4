/*
 * Counterpart to CropMaskHideListener for a fade-in: on a normal end maskAlpha is pinned to 1, the
 * animating flag is cleared and the view redrawn. A cancel clears only the flag and keeps the
 * partial alpha.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.animation.Animator;

public final class CropMaskShowListener implements Animator.AnimatorListener {
    public final CropImageMaskView view;

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Without clearing the flag here, a cancelled animation would leave the view marked as
        // animating.
        this.view.animating = false;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        CropImageMaskView view = this.view;
        view.maskAlpha = 1.0f;
        view.animating = false;
        view.invalidate();
    }

    public CropMaskShowListener(CropImageMaskView view) {
        this.view = view;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
