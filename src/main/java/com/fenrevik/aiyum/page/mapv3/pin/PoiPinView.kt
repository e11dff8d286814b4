package com.fenrevik.aiyum.page.mapv3.pin

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * A POI pin: a round marker coloured by its [PinType] that grows when selected.
 */
class PoiPinView(context: Context) : FrameLayout(context) {

    /** What a pin stands for; see MapPinState.pinType. */
    enum class PinType(val color: Int) {
        WISH(Color.parseColor("#FF5A5F")),
        SPOON(Color.parseColor("#FFB400")),
        BUDDY(Color.parseColor("#4A90E2")),
        LOCATION(Color.parseColor("#010626"))
    }

    var pinType: PinType = PinType.LOCATION
        set(value) {
            field = value
            dot.setColor(value.color)
        }
    var selectedState = false
        private set
    private val dot = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(PinType.LOCATION.color)
        setStroke(SizeUtils.dp(3), Color.WHITE)
    }
    private val marker = FrameLayout(context).apply { background = dot }
    private var animator: ValueAnimator? = null

    init {
        addView(marker, LayoutParams(NORMAL_SIZE, NORMAL_SIZE, Gravity.CENTER))
    }

    /** Selects or deselects the pin, animated unless told otherwise; [force] redraws an unchanged state. */
    fun applyState(selected: Boolean, animate: Boolean, force: Boolean) {
        if (selected == selectedState && !force) return
        selectedState = selected
        animator?.cancel()
        val from = marker.layoutParams.width
        val to = if (selected) SELECTED_SIZE else NORMAL_SIZE
        if (!animate) {
            applyAnimationProgress(to, selected, 1f)
            return
        }
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = 200L
            addUpdateListener(PinAnimationListener(from, to, this@PoiPinView, selected))
            start()
        }
    }

    /** Sets the marker to [size] pixels; the selected pin fades its stroke in with [progress]. */
    fun applyAnimationProgress(size: Int, selected: Boolean, progress: Float) {
        val params = marker.layoutParams
        params.width = size
        params.height = size
        marker.layoutParams = params
        val alpha = ((if (selected) progress else 1f - progress) * 255).toInt()
        dot.setStroke(SizeUtils.dp(3), Color.argb(alpha, 255, 255, 255))
    }

    companion object {
        private val NORMAL_SIZE = SizeUtils.dp(28)
        private val SELECTED_SIZE = SizeUtils.dp(44)
    }
}
