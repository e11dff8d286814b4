package com.fenrevik.aiyum.page.knowyou

import android.animation.ValueAnimator
import com.fenrevik.aiyum.page.taste.TasteLoadingActivity

// Forwards animator updates to the KnowYou panel height or to the taste loading progress label
class AnimatorUpdateDispatcher(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(anim: ValueAnimator) {
    // If kind is 0, target must be a KnowYouDialog; any other kind needs a TasteLoadingActivity. A
    // mismatch throws ClassCastException.
    when (kind) {
      0 -> {
        val dialog = target as KnowYouDialog
        dialog.setScreen0Height(anim.animatedValue as Int)
        dialog.overlayLayout.requestLayout()
      }
      else -> {
        val activity = target as TasteLoadingActivity
        // The animator must produce Int values for this cast to hold.
        activity.progressLabel.text = "${anim.animatedValue as Int}%"
      }
    }
  }
}
