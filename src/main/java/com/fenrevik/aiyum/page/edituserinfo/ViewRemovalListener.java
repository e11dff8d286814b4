/*
 * Detaches the EditInfoView from its parent when the animation it listens to ends, and does
 * nothing if the view already has no parent.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public final class ViewRemovalListener extends AnimatorListenerAdapter {
    public final EditInfoView editInfoView;

    public ViewRemovalListener(EditInfoView editInfoView) {
        this.editInfoView = editInfoView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // getParent is cast to ViewGroup, so the parent must be a ViewGroup or null.
        ViewGroup viewGroup = (ViewGroup) this.editInfoView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this.editInfoView);
        }
    }
}
