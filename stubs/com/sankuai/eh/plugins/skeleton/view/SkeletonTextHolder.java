/** Stand-in for the maker's web-container skeleton plugin: holds the placeholder text view whose text changes with a hide and a show animation. */
package com.sankuai.eh.plugins.skeleton.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.TextView;

public class SkeletonTextHolder {
    /** The animated text of the holder (the name keeps the captured field's). */
    public final AnimatedText val$a;

    public SkeletonTextHolder(TextView textView) {
        val$a = new AnimatedText(textView);
    }

    /** A text view with a fade-out and a fade-in animator. */
    public static class AnimatedText {
        public final TextView textView;
        public final Animator hideAnimator;
        public final Animator showAnimator;

        public AnimatedText(TextView textView) {
            this.textView = textView;
            hideAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
            showAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
        }
    }
}
