/*
 * Removes the given PoiOrderDialog from its parent once the animation it listens to ends. Nothing
 * happens if that parent is not a ViewGroup.
 */
package com.fenrevik.aiyum.page.album

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

class DismissAnimatorListener(val dialog: PoiOrderDialog) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (dialog.parent as? ViewGroup)?.removeView(dialog)
    }
}
