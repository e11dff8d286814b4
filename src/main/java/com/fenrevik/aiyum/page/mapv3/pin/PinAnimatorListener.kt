package com.fenrevik.aiyum.page.mapv3.pin

import android.animation.ValueAnimator
import kotlin.math.roundToInt

/**
 * AnimatorUpdateListener that drives the size animation between pin states.
 *
 * Interpolates the icon size between [fromState] and [toState] based on the
 * animator's current value and picks whether highlight colors are used.
 *
 * @param fromState The starting pin style
 * @param toState The target pin style
 * @param forward Whether animating forward or in reverse
 * @param pinView The pin view being animated
 */
class PinAnimatorListener(
    private val fromState: VisitedPinView.VisitedPinStyle,
    private val toState: VisitedPinView.VisitedPinStyle,
    private val forward: Boolean,
    private val pinView: VisitedPinView,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val size = animator.animatedValue as Int

        // Calculate raw progress based on where we are between fromState and toState
        val progress = (size - fromState.calloutSize).toFloat() / (toState.calloutSize - fromState.calloutSize).toFloat()
        // Forward turns highlight on just after the start. Reverse keeps it on until progress
        // reaches 1.
        val isHighlightState = if (forward) progress > 0 else progress < 1f

        // The style carries the target icon size, while the interpolated size is passed separately
        // to applySize.
        val targetStyle = VisitedPinView.VisitedPinStyle(
            calloutSize = size,
            iconWidth = toState.iconWidth,
            iconHeight = toState.iconHeight,
            showCircle = isHighlightState,
        )

        // With iconWidth going from 20 to 40 at progress 0.5, width is 30.
        val width = fromState.iconWidth + (toState.iconWidth - fromState.iconWidth) * progress
        val height = fromState.iconHeight + (toState.iconHeight - fromState.iconHeight) * progress
        pinView.applySize(size, targetStyle, width.roundToInt(), height.roundToInt())
    }
}
