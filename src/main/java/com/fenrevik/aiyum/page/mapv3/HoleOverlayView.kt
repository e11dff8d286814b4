/*
 * Covers the screen with a bitmap snapshot and cuts an expanding transparent circle through it to
 * reveal what lies beneath. animateHole sets the centre and starting radius, then a ValueAnimator
 * pushes each new radius in through HoleAnimatorUpdater, and onDraw repaints the snapshot with the
 * circle cleared. The onEnd callback runs when the animation finishes.
 */
package com.fenrevik.aiyum.page.mapv3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.max

internal class HoleOverlayView(context: Context, private val bitmap: Bitmap) : View(context) {
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    var holeRadius: Float = 0f

    private val paint: Paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        isAntiAlias = true
    }

    init {
        // A hardware layer gives the view its own offscreen buffer, so the CLEAR paint erases only
        // this overlay's pixels rather than punching through to black.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // A high elevation keeps the overlay drawn above its siblings.
        elevation = 1000f
    }

    /**
     * Animate the hole expansion.
     */
    fun animateHole(
        centerX: Float,
        centerY: Float,
        startRadius: Float,
        endRadius: Float,
        durationMs: Long,
        onEnd: () -> Unit
    ) {
        this.centerX = centerX
        this.centerY = centerY
        this.holeRadius = startRadius
        invalidate()
        val animator = ValueAnimator.ofFloat(startRadius, endRadius).apply {
            duration = durationMs
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(HoleAnimatorUpdater(this@HoleOverlayView))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        // This is the distance from the centre to the farthest corner, the radius at which the
        // circle covers the whole view. For example, in a 1080x1920 view centred at (540, 960),
        // hypot(540, 960) is about 1101.
        val maxRadius = Math.hypot(
            max(centerX, width - centerX).toDouble(),
            max(centerY, height - centerY).toDouble()
        ).toFloat()
        // Once the hole covers every corner, nothing is drawn, so the snapshot has fully
        // disappeared.
        if (holeRadius >= maxRadius) return
        val srcRect = Rect(0, 0, width, height)
        canvas.drawBitmap(bitmap, null, srcRect, null)
        if (holeRadius > 0f) {
            canvas.drawCircle(centerX, centerY, holeRadius, paint)
        }
    }
}
