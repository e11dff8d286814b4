/*
 * Slides a WelcomeFeedbackView down into place just before it is first drawn. The listener
 * unregisters itself first, so the animation starts only once. It then moves the view up by its
 * card's top plus its own measured height, makes it visible, and animates translationY back to 0
 * over one second with an AutoHideListener attached.
 */
package com.fenrevik.aiyum.page.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SlideInPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final WelcomeFeedbackView view; public SlideInPreDrawListener(WelcomeFeedbackView welcomeFeedbackView) { this.view = welcomeFeedbackView; }
    @Override public final boolean onPreDraw() {
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        WelcomeFeedbackView view2 = this.view;
        float top = -(((float) view2.card.getTop()) + ((float) view2.getMeasuredHeight()));
        view2.setTranslationY(top);
        view2.setVisibility(View.VISIBLE);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view2, "translationY", new float[]{top, 0.0f});
        ofFloat.setDuration(1000L);
        ofFloat.addListener(new AutoHideListener(view2));
        ofFloat.start();
        return true;
    }
}
