/*
 * Builds a non-clickable overlay: a white oval with an animated loading image 50 dp across drawn
 * over it. The overlay starts hidden (GONE). The companion decodes the image at the pixel size
 * from iconSizePx and starts it if it is animated. dismiss plays a one-shot exit animation and
 * then removes the view from its parent. The dismissing flag makes any further calls do nothing.
 */
package com.fenrevik.aiyum.page.home

import android.content.Context
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils

class LoadingAnimationView @JvmOverloads constructor(context: Context) : FrameLayout(
    context
) {
    private val iconSizeDp = 50
    val imageView: ImageView
    /**
     * Set when dismiss begins and never reset in this class, so once the exit starts, later
     * dismiss calls return at once.
     */
    var dismissing = false

    init {
        clipChildren = false
        clipToPadding = false
        setClickable(false)
        setFocusable(false)

        val dim = View(getContext())
        dim.background = GradientDrawable().apply {
            setShape(GradientDrawable.OVAL)
            setColor(Color.WHITE)
        }
        // Both children get the same 12 dp elevation, so drawing order decides and the image,
        // added second, stays on top of the oval.
        dim.elevation = SizeUtils.dp(12).toFloat()
        dim.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        imageView = ImageView(getContext())
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.elevation = SizeUtils.dp(12).toFloat()

        val d = decodeLoadingDrawable(getContext(), iconSizePx())
        imageView.setImageDrawable(d)
        (d as? AnimatedImageDrawable)?.start()

        addView(dim)
        addView(imageView)

        setVisibility(GONE)
    }

    fun dismiss() {
        // Does nothing unless the view is visible, so a view that was never shown stays GONE and
        // stays attached to its parent.
        if (getVisibility() != VISIBLE) return
        if (dismissing) return
        dismissing = true
        // Slides up 40dp, shrinks to 30% and fades out over 250 ms, then leaves its parent.
        animate()
            .translationY(-SizeUtils.dp(40).toFloat())
            .scaleX(0.3f).scaleY(0.3f)
            .alpha(0f)
            .setDuration(250)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { (parent as? ViewGroup)?.removeView(this) }.start()
    }

    fun iconSizePx(): Int {
        val density = getResources().getDisplayMetrics().density
        // Example: 50 dp at density 3.0 gives 150 px; a fractional result is truncated toward
        // zero, not rounded.
        return (iconSizeDp * density).toInt()
    }

    companion object {
        @JvmStatic
        fun decodeLoadingDrawable(context: Context, sizePx: Int): Drawable? {
            var drawable: Drawable?
            try {
                val source = ImageDecoder.createSource(context.getResources(), R.drawable.loading_animate)
                // The header listener scales the decode to a sizePx square whenever the source
                // width differs from sizePx.
                drawable = ImageDecoder.decodeDrawable(source, TargetSizeHeaderListener(sizePx))
            } catch (e: Exception) {
                // Any decoding failure gives null, so the image view is left with no drawable.
                drawable = null
            }
            val animatedDrawable: AnimatedImageDrawable? = drawable as? AnimatedImageDrawable
            animatedDrawable?.start()
            return drawable
        }
    }
}
