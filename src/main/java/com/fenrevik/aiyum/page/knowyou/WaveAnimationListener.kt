/*
 * On each animator frame, places every typing-indicator dot at a phase-shifted point in a
 * three-stage cycle. The first stage brightens and enlarges the dot, the second dims and shrinks
 * it, and the third fades it further at normal size.
 */
package com.fenrevik.aiyum.page.knowyou

import android.animation.ValueAnimator

class WaveAnimationListener(private val dots: KnowYouView.TypingIndicatorView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedFraction
        
        dots.dots.forEachIndexed { index, dot ->
            val delay = index * 0.18f / 0.9f
            val value = (progress + delay) % 1f
            
            val alpha: Float
            val scale: Float
            
            when {
                value < 0.33f -> {
                    val phase = value / 0.33f
                    alpha = 0.25f + 0.75f * phase
                    scale = 1f + 0.05f * phase
                }
                value < 0.67f -> {
                    val phase = (value - 0.33f) / 0.34f
                    alpha = 1f - 0.55f * phase
                    scale = 1.05f - 0.05f * phase
                }
                else -> {
                    val phase = (value - 0.67f) / 0.33f
                    // Fades from 0.45 down to 0.25, which matches the start of the first stage, so
                    // the cycle wraps without a jump.
                    alpha = 0.45f - (0.45f - 0.25f) * phase
                    scale = 1f
                }
            }
            
            dot.alpha = alpha
            dot.scaleX = scale
            dot.scaleY = scale
        }
    }
}
