/*
 * Draws a map pin as a small flag icon that can switch to a larger style, where the icon sits on a
 * white, shadowed circle lifted upward, with an optional bubble above showing an avatar and up to
 * three spoon icons. bind stores the model, observes its highlighted value, fills the bubble from
 * the spoon model and snaps to the state that value gives. animateTo switches between the two
 * styles, animating the circle size over 200 ms. Every size change goes through applySize, which
 * moves the circle and bubble and pushes the pin's measured size through PinMeasureHelper, while
 * getFrame reports that same size to the callout host.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.CalloutFrame
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.mapv3.component.toSpoonModel
import kotlin.math.max
import kotlin.math.roundToInt
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.wrapContent

class VisitedPinView(context: Context) : MarkerContainerView(context), CalloutComponent {


    /**
     * Current circle side in pixels; it moves between the two styles' calloutSize during animation
     * and drives bottomOffset, totalHeight and the bubble margin.
     */
    private var currentSize = NORMAL_STYLE.calloutSize
    /**
     * Target state, set at the start of animateTo before any animation finishes; the bubble is
     * hidden whenever it is true.
     */
    private var visited = false
    /**
     * True only while shrinking back to the normal style, so the bubble stays hidden until the
     * shrink ends or is cancelled.
     */
    private var animatingOut = false
    private var bubbleVisible = false
    /**
     * Set by bind when the bubble is enabled and the spoon model has an avatar flag and a spoon
     * count; updateVisibility derives bubbleVisible from it.
     */
    private var bubbleContentEligible = false
    private var model: MapPinState? = null
    private val bubbleWidth = 108.dp
    private val bubbleHeight = 62.dp
    private val bubbleMargin = 12.dp
    private val spoonWidth = 20.dp
    private val spoonHeight = 32.dp
    private val spoonIconSize = 28.dp
    private val spoonOverlap = 3.dp
    private val bubbleSpoonGap = 6.dp
    private val bubbleTopPadding = 12.dp
    private val maxLift = 12.dp
    private val elevation = 10.dp.toFloat()
    /**
     * Black at 14% alpha, where 255 * 0.14 = 35.7 rounds to 36.
     */
    private val shadowColor = Color.argb((255 * 0.14f).roundToInt(), 0, 0, 0)
    private var animator: ValueAnimator? = null
    private val labelView = View(context).apply { visibility = View.INVISIBLE }
    /**
     * Registered on the model's highlighted value in bind and onAttachedToWindow, and removed on
     * detach or when the model changes.
     */
    private val observer = PinSelectionObserver(this)

    /**
     * Size set for one pin state: circle side, flag icon size and whether the white circle with
     * shadow is drawn.
     */
    data class VisitedPinStyle(
        val calloutSize: Int,
        val iconWidth: Int,
        val iconHeight: Int,
        val showCircle: Boolean
    )

    // ================= UI ===
    private lateinit var pinContentLayout: LinearLayout
    private lateinit var calloutWrap: FrameLayout
    private lateinit var calloutView: FrameLayout
    private lateinit var infoBubbleContainer: FrameLayout
    private lateinit var bubbleAvatarView: ImageView
    private lateinit var bubbleSpoonsView: LinearLayout
    private lateinit var flagImageView: ImageView

    private lateinit var circleDrawable: CircleDrawable

    /**
     * Builds a vertical wrapper holding one frame where the circle base and the bubble are both
     * bottom-aligned, with the bubble pushed up by a bottom margin; clipping is off so the shadow
     * and bubble can draw past their parents.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent)

        pinContentLayout = linearLayout {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            clipChildren = false
            clipToPadding = false
            layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent)

            calloutWrap = frameLayout {
                clipChildren = false

                // Circular base behind the pin icon, carries the shadow and shape
                calloutView = frameLayout {
                    circleDrawable = CircleDrawable()
                    layoutParams = FrameLayout.LayoutParams(NORMAL_STYLE.calloutSize, NORMAL_STYLE.calloutSize, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                    flagImageView = imageView {
                        setImageResource(R.drawable.map_quguo)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }.lparams(NORMAL_STYLE.iconWidth, NORMAL_STYLE.iconHeight) { gravity = Gravity.CENTER }
                }

                // Info bubble above the pin
                infoBubbleContainer = frameLayout {
                    // Hidden until updateVisibility decides the bubble should show.
                    visibility = View.GONE

                    // Bubble background stretched over the full 108 by 62 dp box.
                    imageView {
                        setImageResource(R.drawable.map_bubble)
                        scaleType = ImageView.ScaleType.FIT_XY
                    }.lparams(width = bubbleWidth, height = bubbleHeight)

                    // Avatar and spoons in a row
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL

                        bubbleAvatarView = imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            clipToOutline = true
                            outlineProvider = CircleOutlineProvider()
                        }.lparams(30.dp, 30.dp)

                        bubbleSpoonsView = linearLayout {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                        }.lparams {
                            leftMargin = bubbleSpoonGap
                        }

                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        topMargin = bubbleTopPadding
                    }
                }.lparams(width = bubbleWidth, height = bubbleHeight) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    // Starts the bubble 12 dp above the normal 23 dp circle; updateInfoMargin
                    // later recomputes this from currentSize.
                    bottomMargin = NORMAL_STYLE.calloutSize + bubbleMargin
                }
            }.lparams(width = wrapContent, height = wrapContent)
        }

        // The normal style has no circle, so this clears the background and elevation from the
        // start.
        updateBubbleBackground(NORMAL_STYLE)
    }

    /**
     * Fills a white circle whose radius is half the shorter side, centred in the bounds; an 86 by
     * 86 bound gives radius 43, and empty bounds draw nothing.
     */
    private class CircleDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        override fun draw(canvas: Canvas) {
            if (bounds.isEmpty) return
            val w = bounds.width()
            val h = bounds.height()
            val r = (if (w > h) h else w) / 2f
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reported as translucent because the corners outside the circle stay transparent.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    /**
     * Gives the receiver a 10 dp elevation with the faint shadow color and an oval outline, so the
     * shadow follows the circle rather than the square bounds.
     */
    private fun View.setupBubbleShadow() {
        elevation = this@VisitedPinView.elevation
        outlineSpotShadowColor = shadowColor
        outlineProvider = SafeOvalOutlineProvider()
    }

    /**
     * Each change reruns updateVisibility, since eligibility is one of the three inputs that
     * decide whether the bubble shows.
     */
    private fun setBubbleContentEligible(value: Boolean) {
        bubbleContentEligible = value
        updateVisibility()
    }



    /**
     * Only a style with showCircle draws the circle; otherwise the background is removed and
     * elevation is zeroed so no shadow remains.
     */
    private fun updateBubbleBackground(style: VisitedPinStyle) {
        if (style.showCircle) {
            calloutView.background = circleDrawable
            calloutView.setupBubbleShadow()
        } else {
            calloutView.background = null
            calloutView.elevation = 0f
        }
    }

    /**
     * currentSize must be set first because bottomOffset, updateInfoMargin and updateLayout all
     * read it. This runs on every animation frame as well as for final states, so each call
     * rewrites the layout params and invalidates the outline to keep the shadow oval matching the
     * new size.
     */
    fun applySize(size: Int, style: VisitedPinStyle, flagWidth: Int, flagHeight: Int) {
        currentSize = size

        (calloutView.layoutParams as FrameLayout.LayoutParams).apply {
            width = size
            height = size
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = bottomOffset
            calloutView.layoutParams = this
        }

        (flagImageView.layoutParams as FrameLayout.LayoutParams).apply {
            width = flagWidth
            height = flagHeight
            flagImageView.layoutParams = this
        }

        updateBubbleBackground(style)
        updateInfoMargin()
        updateLayout()

        calloutView.requestLayout()
        calloutView.invalidateOutline()
        invalidate()
    }

    /**
     * Lifts the circle in proportion to how far currentSize has grown from the normal size toward
     * the visited size, clamped to 0..1. Taking dp as 1 px, sizes span 23 to 86, so a currentSize
     * of 54 gives 31/63 ≈ 0.49 and a lift of round(5.9) = 6, while 86 gives the full 12.
     */
    val bottomOffset: Int
        get() {
            val progress = ((currentSize - NORMAL_STYLE.calloutSize).toFloat() / (VISITED_STYLE.calloutSize - NORMAL_STYLE.calloutSize).toFloat()).coerceIn(0f, 1f)
            return (maxLift * progress).roundToInt()
        }

    /**
     * Height the pin needs: the circle plus its lift, or the bubble stack when shown, and never
     * less than the bubble stack over a normal circle while the bubble is eligible. With dp as 1
     * px, normal with bubble gives max(23, 23 + 12 + 62) = 97; visited gives 12 + 86 = 98, so an
     * eligible but hidden bubble reserves 97 and 98 wins.
     */
    val totalHeight: Int
        get() {
            val infoHeight = if (bubbleVisible) currentSize + bubbleMargin + bubbleHeight else 0
            val pinHeight = bottomOffset + max(currentSize, infoHeight)
            val forceHeight = if (bubbleContentEligible) {
                NORMAL_STYLE.calloutSize + bubbleMargin + bubbleHeight
            } else 0
            return max(pinHeight, forceHeight)
        }

    override fun getLabel(): View = labelView

    override fun getCallout(): View = calloutWrap

    override fun isCalloutVisible(): Boolean = false

    /**
     * Runs updateLayout first so the view's applied size matches the frame returned. Width is the
     * circle side, or the 108 dp bubble width when the bubble is shown or eligible, clamped to
     * 1..labelMaxWidth; for example max(23, 108) = 108.
     */
    override fun getFrame(): CalloutFrame {
            updateLayout()

            val contentWidth = if (bubbleVisible || bubbleContentEligible) {
                bubbleWidth
            } else {
                0
            }

            val measuredWidth = max(currentSize, contentWidth)
                .coerceAtLeast(0)
                .coerceIn(1, PinMeasureHelper.labelMaxWidth)

            val measuredHeight = totalHeight

            return CalloutFrame(measuredWidth, measuredHeight, 0, 0)
        }

    /**
     * The bubble shows only when it is eligible, not visited and not shrinking. If that result is
     * unchanged, only the container visibility is resynced; a change also recomputes the bubble
     * margin and pin size, since totalHeight depends on bubbleVisible.
     */
    private fun updateVisibility() {
        val shouldShow = bubbleContentEligible && !visited && !animatingOut

        if (bubbleVisible == shouldShow) {
            infoBubbleContainer.visibility =
                if (shouldShow) View.VISIBLE else View.GONE
            return
        }

        bubbleVisible = shouldShow
        infoBubbleContainer.visibility =
            if (bubbleVisible) View.VISIBLE else View.GONE
        updateInfoMargin()
        updateLayout()
    }

    /**
     * Keeps the bubble's bottom edge 12 dp above the current circle, so the bubble rides up as the
     * circle grows; at 86 dp the margin is 98 dp.
     */
    private fun updateInfoMargin() {
        val box = infoBubbleContainer.layoutParams as? FrameLayout.LayoutParams
        if (box != null) {
            box.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            box.bottomMargin = currentSize + bubbleMargin
        }
        infoBubbleContainer.requestLayout()
    }

    /**
     * Uses the same width rule as getFrame and passes measuredHeight twice to
     * PinMeasureHelper.applySizes, along with this view, the content layout and the callout frame.
     */
    private fun updateLayout() {
        val contentWidth = if (bubbleVisible || bubbleContentEligible) {
            bubbleWidth
        } else {
            0
        }

        val measuredWidth = max(currentSize, contentWidth)
            .coerceAtLeast(0)
            .coerceIn(1, PinMeasureHelper.labelMaxWidth)
        val measuredHeight = totalHeight

        PinMeasureHelper.applySizes(
            this,
            pinContentLayout,
            calloutWrap,
            measuredWidth,
            measuredHeight,
            measuredHeight
        )
    }

    /**
     * With animate false, any running animation is cancelled and the target style is applied at
     * once, even when the state is unchanged. With animate true, an unchanged state does nothing;
     * otherwise the circle size animates from currentSize to the target's calloutSize.
     */
    fun animateTo(toVisited: Boolean, animate: Boolean) {
        val fromStyle = if (visited) VISITED_STYLE else NORMAL_STYLE
        val toStyle = if (toVisited) VISITED_STYLE else NORMAL_STYLE

        if (!animate) {
            // Cancelling a running animator fires the cancel and end callbacks, which apply the
            // previous target; the assignments and applySize below then override that.
            animator?.cancel()
            animatingOut = false
            visited = toVisited

            updateVisibility()
            applySize(toStyle.calloutSize, toStyle, toStyle.iconWidth, toStyle.iconHeight)
            return
        }

        if (visited == toVisited) return

        // The cancel runs before visited changes, so the callbacks snap to the old target and from
        // below starts at that size.
        animator?.cancel()

        // Only a shrink back to normal sets this, hiding the bubble until the animation ends; when
        // growing, the bubble is hidden through visited instead.
        animatingOut = !toVisited && animate
        visited = toVisited

        updateVisibility()

        val from = currentSize
        val to = toStyle.calloutSize

        // With no size change to animate, the final style is applied directly without an animator.
        if (from == to) {
            animatingOut = false
            updateVisibility()
            applySize(to, toStyle, toStyle.iconWidth, toStyle.iconHeight)
            return
        }

        animator = ValueAnimator.ofInt(from, to).apply {
            duration = 200L
            // Growing uses the visited style from the first frame, so the circle appears at once;
            // shrinking keeps the visited style and large icon until onAnimationEnd switches to
            // the normal one.
            addUpdateListener {
                applySize(
                    it.animatedValue as Int,
                    if (toVisited) toStyle else fromStyle,
                    if (toVisited) toStyle.iconWidth else fromStyle.iconWidth,
                    if (toVisited) toStyle.iconHeight else fromStyle.iconHeight
                )
            }
            addListener(object : Animator.AnimatorListener {
                // Snaps to whichever style visited currently names and clears animatingOut so the
                // bubble can return.
                override fun onAnimationCancel(animation: Animator) {
                    animatingOut = false
                    updateVisibility()
                    val targetStyle = if (visited) VISITED_STYLE else NORMAL_STYLE
                    applySize(
                        targetStyle.calloutSize,
                        targetStyle,
                        targetStyle.iconWidth,
                        targetStyle.iconHeight
                    )
                }

                // Clears animatingOut before applying the final size, so a shrink back to normal
                // shows the bubble again if it is eligible.
                override fun onAnimationEnd(animation: Animator) {
                    animatingOut = false
                    updateVisibility()
                    applySize(to, toStyle, toStyle.iconWidth, toStyle.iconHeight)
                }

                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })
            start()
        }
    }
    /**
     * Clips the avatar image to an oval that fills its 30 dp square.
     */
    private class CircleOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }

    private class SafeOvalOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Before layout, the outline is left empty instead of becoming a zero-size oval.
            if (view.width <= 0 || view.height <= 0) return
            outline.setOval(0, 0, view.width, view.height)
        }
    }

    /**
     * Re-registers the observer that onDetachedFromWindow removed; this does nothing before the
     * first bind.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        model?.highlighted?.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        model?.highlighted?.removeObserver(observer)
        super.onDetachedFromWindow()
    }

    fun bind(model: MapPinState, config: VisitedPinBubbleConfig) {
        // Uses an identity check so the same model is not observed twice. observeForever stays
        // registered until removed on the next model change or when the view detaches.
        if (this.model !== model) {
            this.model?.highlighted?.removeObserver(observer)
            this.model = model
            model.highlighted.observeForever(observer)
        }

        // With the bubble disabled, the old avatar and spoon views are left in place and only the
        // bubble is hidden.
        if (!config.showBubble) {
            setBubbleContentEligible(false)
        } else {
            val spoonModel = model.toSpoonModel(config.spoonContext)

            // The bubble can show only when there is both an avatar flag and a non-null spoon
            // count.
            if (!spoonModel.showAvatar || spoonModel.spoonCount == null) {
                setBubbleContentEligible(false)
            } else {
                setBubbleContentEligible(true)

                // A null or blank URL clears the avatar rather than keeping the previous pin's
                // image.
                spoonModel.avatarUrl?.takeIf { it.isNotBlank() }?.let { url ->
                    val creator = Picasso.with(context).load(url)
                    creator.c = true
                    creator.e()
                    creator.into(bubbleAvatarView)
                } ?: run {
                    bubbleAvatarView.setImageDrawable(null)
                }

                // Clear old spoons to avoid duplication
                bubbleSpoonsView.removeAllViews()

                // Counts above 3 show three spoons, and negative counts are treated as zero.
                val count = spoonModel.spoonCount.coerceIn(0, 3)

                // Zero spoons shows a single 28 dp square icon instead of spoons.
                if (count == 0) {
                    val emptyImageView = android.widget.ImageView(context).apply {
                        setImageResource(R.drawable.icon_butuijian)
                        scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
                    }
                    bubbleSpoonsView.addView(
                        emptyImageView,
                        LinearLayout.LayoutParams(spoonIconSize, spoonIconSize)
                    )
                } else {
                    for (index in 0 until count) {
                        val spoonView = android.widget.ImageView(context).apply {
                            setImageResource(R.drawable.map_spoon)
                            scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
                        }
                        val params = LinearLayout.LayoutParams(spoonWidth, spoonHeight)
                        // Each spoon after the first shifts left by 3 dp so the 20 dp icons
                        // overlap; three spoons span 20 + 17 + 17 = 54 dp.
                        if (index > 0) {
                            params.marginStart = -spoonOverlap
                        }
                        bubbleSpoonsView.addView(spoonView, params)
                    }
                }
            }
        }

        // A null highlighted value counts as not visited, and the state is applied without
        // animation so a rebound pin shows its state immediately.
        val shouldVisited = model.highlighted.value == true
        animateTo(shouldVisited, false)

        updateLayout()
    }
    companion object {
        /**
         * Small flag icon with no circle behind it.
         */
        private val NORMAL_STYLE = VisitedPinStyle(23.dp, 24.dp, 23.dp, false)

        // The icon grows together with the callout
        private val VISITED_STYLE = VisitedPinStyle(86.dp, (24.dp * 1.2740741f).roundToInt(), (23.dp * 1.2740741f).roundToInt(), true)
    }
}
