/*
 * When the keyboard show animation ends, logs the keypad height captured at construction as the
 * target commentInput bottom margin.
 */
package com.fenrevik.aiyum.page.album

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.fenrevik.aiyum.foundation.log.LogHelper

internal class KeyboardAnimEndListener(private val keypadHeight: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        LogHelper.log(null, "Keyboard animation completed, commentInput bottomMargin: " + keypadHeight)
    }
}
