package com.fenrevik.aiyum.page.album

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.fenrevik.aiyum.foundation.log.LogHelper

/**
 * When the keyboard hide animation ends, logs a fixed message reporting a bottom margin of 0; it
 * holds no state.
 */
internal class KeyboardHideEndListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        LogHelper.log(null, "Keyboard hide animation completed, commentInput bottomMargin: " + 0)
    }
}
