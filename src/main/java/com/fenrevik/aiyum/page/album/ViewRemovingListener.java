/*
 * Detaches the search dialog view from its parent once an animation using this listener ends.
 */
package com.fenrevik.aiyum.page.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public final class ViewRemovingListener extends AnimatorListenerAdapter {
    public final RestaurantSearchDialog view;

    public ViewRemovingListener(RestaurantSearchDialog view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If the parent is not a ViewGroup, or there is no parent, the view stays where it is.
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
