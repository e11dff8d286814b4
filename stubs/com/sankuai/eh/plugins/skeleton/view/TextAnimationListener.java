/** Stand-in for the maker's web-container skeleton plugin: once the old text has faded out, sets the new text and fades it in. */
package com.sankuai.eh.plugins.skeleton.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class TextAnimationListener extends AnimatorListenerAdapter {
    public final SkeletonTextHolder holder;
    public final String newText;

    public TextAnimationListener(SkeletonTextHolder holder, String newText) {
        this.holder = holder;
        this.newText = newText;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
        holder.val$a.textView.setText(newText);
        holder.val$a.showAnimator.start();
    }
}
