/*
 * Draws a horizontal level track with three dot-and-label columns (previous, current, next), a
 * filled progress line and a speech bubble with a pointer triangle above it. Callers fill
 * `levels`, `progression`, `indicatorWidth` and `lineWidth`, then call `setCurrentIndex`. That
 * call restyles the bubble, dots and labels and requests a layout. `onMeasure` caches half the
 * usable width, and `onLayout` uses it to shift the track left by one column per index so the
 * selected level sits in the middle column. Invisible tap areas over each column report the level
 * index stored in the matching label's tag through `onTapLevelIndex`.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PersonalProgressionDTO
import com.fenrevik.aiyum.extension.setFitCenter
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.finduser.TextViewFactory

/**
 * 等级进度条
 * 显示当前等级、进度条、泡泡与小三角。
 * 等级变更时自动更新所有元素（点、线、泡泡、小三角、标签）的可见性与颜色。
 * 点击等级标签区域时回调对应的等级下标
 */

class LevelProgressView constructor(context: Context) : FrameLayout(context) {

    /**
     * Describes one level. `tier` is compared with the progression's current tier to choose the
     * bubble style, `credit` is both the label text and the target for the remaining-credit count,
     * and `achieved` decides which dots and labels take `color`.
     */
    data class LevelInfo(
        val isCurrentLevel: Boolean,
        val tier: Int,
        val title: String,
        val credit: Int,
        val achieved: Boolean,
        val rightText: String?,
        val color: Int
    )

    // ── 尺寸常量 ──

    private object LevelDimens {
        /**
         * Each dimension is a getter, so the dp conversion runs again on every read instead of
         * being stored once.
         */
        val bubbleSize: Int get() = SizeUtils.dp(56)
        val triangleWidth: Int get() = SizeUtils.dp(24)
        val triangleHeight: Int get() = SizeUtils.dp(18)
        val labelOffset: Int get() = SizeUtils.dp(6)
        val barHeight: Int get() = SizeUtils.dp(24)
        val lineHeight: Int get() = SizeUtils.dp(12)
        val dotColor: Int get() = Color.parseColor("#EFEFF1")
        val innerDotSize: Int get() = SizeUtils.dp(28)
        val strokeWidth: Int get() = SizeUtils.dp(7)
        val outerDotSize: Int get() = SizeUtils.dp(40)
        val outerStrokeWidth: Int get() = SizeUtils.dp(9)
        val labelHeight: Int get() = SizeUtils.dp(40)
        val sideMargin: Int get() = SizeUtils.dp(46)
        /**
         * X of the left dot column's centre: the side margin plus half an outer dot. The right
         * column mirrors it at `width - centerX`.
         */
        val centerX: Int get() = sideMargin + outerDotSize / 2
    }

    // ── 点击回调 ──

    var onTapLevelIndex: ((Int) -> Unit)? = null

    // ── 子 View ──

    private val bubbleText: TextView
    private val poiTriangle: ImageView
    private val progressTrack: View
    private val progressFill: View
    private val startOuterDot: View
    private val startInnerDot: View
    private val midOuterDot: View
    private val midInnerDot: View
    private val endOuterDot: View
    private val endInnerDot: View
    /**
     * Public, unlike the other labels, so code outside this class can reach the previous and next
     * labels directly.
     */
    val previousLabel: TextView
    private val currentLabel: TextView
    val nextLabel: TextView
    private val rightText: TextView
    private val startTapArea: View
    private val midTapArea: View
    private val endTapArea: View

    // ── 数据状态 ──

    var progression: PersonalProgressionDTO? = null
    /**
     * Setting this alone does not redraw; `setCurrentIndex` reads it and rejects indices outside
     * its range.
     */
    var levels: List<LevelInfo> = emptyList()
    private var currentIndex: Int = 0
    /**
     * When true, `onLayout` puts the triangle and bubble at the view centre instead of at the end
     * of the progress fill.
     */
    private var centered: Boolean = true
    /**
     * Holds half of (measured width minus both column margins), which is the gap between
     * neighbouring dot columns; 0 until the first measure pass with a positive width.
     */
    private var cachedWidth: Int = 0
    /**
     * Pixel widths of the grey track and the coloured fill, supplied by the caller. They are read
     * in measure and layout only, so a change needs a layout pass to take effect.
     */
    var indicatorWidth: Int = 0
    var lineWidth: Int = 0

    init {
        bubbleText = TextView(context).apply {
            TextStyleUtil.applyTextStyle(this, 24, 500)
            setTextColor(Color.WHITE)
            setPadding(SizeUtils.dp(20), 0, SizeUtils.dp(20), 0)
            gravity = Gravity.CENTER
            // A corner radius of half the bubble height gives the bubble rounded pill ends at any
            // text width.
            background = GradientDrawable().apply { cornerRadius = LevelDimens.bubbleSize / 2f }
        }

        poiTriangle = ImageView(context).apply {
            setImageResource(R.drawable.poi_triangle)
            setFitCenter()
        }

        progressTrack = View(context).apply {
            background = GradientDrawable().apply {
                setColor(LevelDimens.dotColor)
            }
        }

        progressFill = View(context).apply {
            background = GradientDrawable().apply {
                cornerRadius = LevelDimens.lineHeight / 2f
            }
        }

        startOuterDot = createOuterDot()
        startInnerDot = createInnerDot()
        midOuterDot = createOuterDot()
        midInnerDot = createInnerDot()
        endOuterDot = createOuterDot()
        endInnerDot = createInnerDot()

        previousLabel = TextView(context).apply {
            TextStyleUtil.applyDigitalFont(this, 24, 400)
        }
        currentLabel = TextView(context).apply {
            TextStyleUtil.applyDigitalFont(this, 24, 400)
        }
        nextLabel = TextView(context).apply {
            TextStyleUtil.applyDigitalFont(this, 24, 400)
        }
        rightText = TextViewFactory.createStyledTextView(context, 22, 400)

        startTapArea = View(context)
        midTapArea = View(context)
        endTapArea = View(context)

        // The view sets its own fixed 192dp height; `onMeasure` resolves the same value against
        // the parent's spec.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp(192))
        setBackgroundColor(context.toContextColors().backgroundColor())

        addView(bubbleText, LayoutParams(LayoutParams.WRAP_CONTENT, LevelDimens.bubbleSize))
        addView(poiTriangle, LayoutParams(LevelDimens.triangleWidth, LevelDimens.triangleHeight))
        addView(progressTrack, LayoutParams(0, LevelDimens.barHeight))
        addView(progressFill, LayoutParams(0, LevelDimens.lineHeight))

        addView(startOuterDot, LayoutParams(LevelDimens.outerDotSize, LevelDimens.outerDotSize))
        addView(startInnerDot, LayoutParams(LevelDimens.innerDotSize, LevelDimens.innerDotSize))
        addView(midOuterDot, LayoutParams(LevelDimens.outerDotSize, LevelDimens.outerDotSize))
        addView(midInnerDot, LayoutParams(LevelDimens.innerDotSize, LevelDimens.innerDotSize))
        addView(endOuterDot, LayoutParams(LevelDimens.outerDotSize, LevelDimens.outerDotSize))
        addView(endInnerDot, LayoutParams(LevelDimens.innerDotSize, LevelDimens.innerDotSize))

        addView(previousLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LevelDimens.labelHeight))
        addView(currentLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LevelDimens.labelHeight))
        addView(nextLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LevelDimens.labelHeight))
        addView(rightText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // The tap areas are added last, so they are drawn above every other child and receive
        // touches first. They start at zero size until `layoutLineBetween` sizes them.
        addView(startTapArea, LayoutParams(0, 0))
        addView(midTapArea, LayoutParams(0, 0))
        addView(endTapArea, LayoutParams(0, 0))

        centered = false
        // Each tap area forwards the label of its own column, whose tag holds the level index.
        startTapArea.setOnClickListener { onLevelDotTapped(previousLabel) }
        midTapArea.setOnClickListener { onLevelDotTapped(currentLabel) }
        endTapArea.setOnClickListener { onLevelDotTapped(nextLabel) }
    }

    // ── 泡泡 / 小三角 ──

    private fun setupBubble(index: Int) {
        // Returns without changes if there is no progression or the index is out of range, so the
        // bubble keeps its previous text and colour.
        val p = progression ?: return
        val level = levels.getOrNull(index) ?: return
        val baseText = level.rightText ?: level.title

        val bgColor: Int
        when {
            // Levels below the current tier show their plain name in a centred bubble.
            level.tier < p.currentTier -> {
                bubbleText.text = baseText
                centered = true
                bgColor = level.color
            }
            level.tier == p.currentTier -> {
                val nextLevel = levels.getOrNull(index + 1)
                if (nextLevel != null) {
                    val nextName = nextLevel.rightText ?: nextLevel.title
                    // Example: next level credit 500 and current credit 300 give the text "还需200".
                    // There is no lower bound, so a negative difference is shown as it is.
                    val remaining = nextLevel.credit - p.currentCredit
                    bubbleText.text = "解锁${nextName}：还需${remaining}"
                } else {
                    bubbleText.text = baseText
                }
                centered = false
                bgColor = level.color
            }
            // The level right after the current tier counts the remaining credit toward itself
            // rather than toward the level after it.
            level.tier == p.currentTier + 1 -> {
                val remaining = level.credit - p.currentCredit
                bubbleText.text = "解锁${baseText}：还需${remaining}"
                centered = false
                bgColor = level.color
            }
            else -> {
                bubbleText.text = baseText
                centered = true
                // Any tier beyond current+1 gets a faint bubble: the accent colour at 12% alpha.
                bgColor = context.toContextColors().accentColor().withAlpha(0.12f)
            }
        }

        (bubbleText.background as? GradientDrawable)?.setColor(bgColor)
        // The triangle is tinted with the same colour so it reads as part of the bubble.
        poiTriangle.setColorFilter(bgColor)
    }

    // ── 等级标签（历史 + 当前 + 下一等级）──

    private fun setupLevelLabels(index: Int) {
        // A label with no neighbour keeps its old text and tag; the visibility block at the end
        // hides that label at the first and last index.
        val defaultTrackColor = context.toContextColors().textColor()
        var currColor: Int? = null
        var previousAchieved = false
        var nextAchieved = false

        val previousLevel = levels.getOrNull(index - 1)
        if (previousLevel != null) {
            previousLabel.text = previousLevel.credit.toString()
            // The tag stores the level index that `onLevelDotTapped` reports when the column is
            // tapped.
            previousLabel.tag = index - 1
            previousAchieved = previousLevel.achieved
        }

        val level = levels.getOrNull(index)
        if (level != null) {
            currentLabel.text = level.credit.toString()
            currentLabel.tag = index
            currColor = level.color

            // 当前等级标签下方的文字
            if (level.isCurrentLevel && level.rightText != null) {
                rightText.text = level.rightText
                rightText.visibility = VISIBLE
            } else {
                rightText.visibility = GONE
            }
        }

        val nextLevel = levels.getOrNull(index + 1)
        if (nextLevel != null) {
            nextLabel.text = nextLevel.credit.toString()
            nextLabel.tag = index + 1
            nextAchieved = nextLevel.achieved
        }

        // Colours depend on whether the previous level is achieved. If it is not, all three labels
        // use the plain text colour. If it is, the previous and current labels use the current
        // level's colour, and the next label gets that colour only when it is achieved too.
        if (!previousAchieved) {
            previousLabel.setTextColor(defaultTrackColor)
            currentLabel.setTextColor(defaultTrackColor)
            nextLabel.setTextColor(defaultTrackColor)
        } else {
            val color = currColor ?: context.toContextColors().accentColor()
            previousLabel.setTextColor(color)
            currentLabel.setTextColor(color)
            rightText.setTextColor(color)
            nextLabel.setTextColor(if (nextAchieved) color else defaultTrackColor)
        }

        when {
            // The first index is checked first, so a one-element list takes this branch.
            index == 0 -> {
                previousLabel.visibility = GONE
                currentLabel.visibility = VISIBLE
                nextLabel.visibility = VISIBLE
            }
            index == levels.size - 1 -> {
                previousLabel.visibility = VISIBLE
                currentLabel.visibility = VISIBLE
                nextLabel.visibility = GONE
            }
            else -> {
                previousLabel.visibility = VISIBLE
                currentLabel.visibility = VISIBLE
                nextLabel.visibility = VISIBLE
            }
        }
    }

    // ── 点 + 线 ──

    private fun setupPointsAndLines(index: Int) {
        // Outer dots follow the same first/last rules as the labels, so a dot and its label appear
        // or hide together.
        when {
            index == 0 -> {
                startOuterDot.visibility = GONE
                startInnerDot.visibility = GONE
                midOuterDot.visibility = VISIBLE
                midInnerDot.visibility = VISIBLE
                endOuterDot.visibility = VISIBLE
                endInnerDot.visibility = VISIBLE
            }
            index == levels.size - 1 -> {
                startOuterDot.visibility = VISIBLE
                startInnerDot.visibility = VISIBLE
                midOuterDot.visibility = VISIBLE
                midInnerDot.visibility = VISIBLE
                endOuterDot.visibility = GONE
                endInnerDot.visibility = GONE
            }
            else -> {
                startOuterDot.visibility = VISIBLE
                startInnerDot.visibility = VISIBLE
                midOuterDot.visibility = VISIBLE
                midInnerDot.visibility = VISIBLE
                endOuterDot.visibility = VISIBLE
                endInnerDot.visibility = VISIBLE
            }
        }

        // "Historical" is true when the previous level is achieved, or at index 0 where there is
        // no previous level. Without it, every inner dot is hidden.
        val isHistorical = levels.getOrNull(index - 1)?.achieved ?: (index == 0)
        val currentColor = levels.getOrNull(index)?.color
        val isFuture = levels.getOrNull(index + 1)?.achieved ?: false

        if (!isHistorical) {
            startInnerDot.visibility = GONE
            midInnerDot.visibility = GONE
            endInnerDot.visibility = GONE
        } else {
            val dotColor = currentColor ?: context.toContextColors().accentColor()
            (startInnerDot.background as? GradientDrawable)?.setStroke(LevelDimens.strokeWidth, dotColor)
            (midInnerDot.background as? GradientDrawable)?.setStroke(LevelDimens.strokeWidth, dotColor)
            // The right inner dot stays visible only when the next level is achieved; otherwise
            // only the left and middle inner dots are stroked in the level colour.
            if (isFuture) {
                (endInnerDot.background as? GradientDrawable)?.setStroke(LevelDimens.strokeWidth, dotColor)
            } else {
                endInnerDot.visibility = GONE
            }
        }

        (progressFill.background as? GradientDrawable)?.let { bg ->
            val fillColor = currentColor ?: context.toContextColors().accentColor()
            bg.setColor(fillColor)
        }
    }

    // ── 标签点击 ──

    fun onLevelDotTapped(dot: TextView) {
        // A label whose tag was never set holds no Int, so the tap is ignored.
        val index = dot.tag as? Int ?: return
        onTapLevelIndex?.invoke(index)
    }

    /**
     * Prefers the width cached by `onMeasure`. Before the first measure it uses the current width,
     * or the screen width when the view has none yet, with the same formula.
     */
    private fun getContentWidth(): Int {
        return if (cachedWidth > 0) cachedWidth
        else ((if (width > 0) width else resources.displayMetrics.widthPixels) - LevelDimens.centerX * 2) / 2
    }

    private fun layoutLabelCentered(view: TextView, centerX: Int, top: Int) {
        // Hidden children are laid out with zero bounds so they take no touch area.
        if (view.visibility == GONE) { view.layout(0, 0, 0, 0); return }
        val left = centerX - view.measuredWidth / 2
        view.layout(left, top, left + view.measuredWidth, top + view.measuredHeight)
    }

    private fun layoutViewCentered(view: View, centerX: Int, centerY: Int) {
        if (view.visibility == GONE) { view.layout(0, 0, 0, 0); return }
        val half = view.measuredWidth / 2
        // Uses the measured width for both axes, so the view is placed as a square centred on the
        // point.
        view.layout(centerX - half, centerY - half, centerX + half, centerY + half)
    }

    private fun layoutLineBetween(area: View, left: View, right: TextView) {
        if (area.visibility == GONE || left.visibility == GONE || right.visibility == GONE) {
            area.layout(0, 0, 0, 0)
            return
        }
        // The tap area is the bounding box of the dot and its label: from the dot's top to the
        // label's bottom, across the wider of the two horizontally.
        area.layout(minOf(left.left, right.left), left.top, maxOf(left.right, right.right), right.bottom)
    }

    private fun createOuterDot(): View {
        return View(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = LevelDimens.outerDotSize / 2f
                setStroke(LevelDimens.outerStrokeWidth, LevelDimens.dotColor)
            }
        }
    }

    private fun createInnerDot(): View {
        return View(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = LevelDimens.innerDotSize / 2f
                setStroke(LevelDimens.strokeWidth, context.toContextColors().textColor())
            }
        }
    }

    private fun measureExactly(view: View, width: Int, height: Int) {
        // Negative widths are clamped to 0 because `indicatorWidth` and `lineWidth` come from
        // callers.
        val w = if (width < 0) 0 else width
        view.measure(
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    // ── Public API ──

    fun setCurrentIndex(index: Int) {
        // The child views are restyled before `requestLayout`, so the layout pass sees the new
        // visibilities and `centered` flag.
        if (index < 0 || index >= levels.size) return
        currentIndex = index
        setupBubble(index)
        setupPointsAndLines(index)
        setupLevelLabels(index)
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        if (w <= 0) return

        val startX = LevelDimens.centerX
        val contentW = getContentWidth()
        // The track starts at level 0's column. Example: 1080px width at density 3 gives centerX
        // 198 and contentW 342. Index 0 gives trackLeft 540 (middle column), index 1 gives 198
        // (left column), and index 2 gives -144, off-screen to the left.
        val trackLeft = contentW * (1 - currentIndex) + startX
        val rawPoiCenterX = trackLeft + lineWidth
        // Without centering, the pointer follows the end of the fill at `trackLeft + lineWidth`.
        val clampedCenterX = if (centered) w / 2 else rawPoiCenterX

        // POI / 小三角
        val triLeft = clampedCenterX - LevelDimens.triangleWidth / 2
        // The triangle starts 6dp above the bubble's bottom edge, so it overlaps the bubble
        // slightly.
        val triTop = LevelDimens.bubbleSize - LevelDimens.labelOffset
        poiTriangle.layout(triLeft, triTop, triLeft + LevelDimens.triangleWidth, triTop + LevelDimens.triangleHeight)

        // 泡泡
        val bubbleWidth = bubbleText.measuredWidth
        val sideMargin = LevelDimens.sideMargin
        val maxBubbleLeft = (w - sideMargin - bubbleWidth).coerceAtLeast(0)
        // Only the right side keeps the side margin; the left edge is clamped at 0. Example: w
        // 1080, bubble 400, margin 138 gives a max left of 542, so a centre at 900 puts the bubble
        // at 542 instead of 700.
        val bubbleLeft = (clampedCenterX - bubbleWidth / 2).coerceIn(0, maxBubbleLeft)
        bubbleText.layout(bubbleLeft, 0, bubbleLeft + bubbleWidth, LevelDimens.bubbleSize)

        // 进度条
        val contentTop = poiTriangle.bottom + SizeUtils.dp(20)
        // The track sits 20dp below the triangle. The thinner fill is centred vertically inside
        // the track's 24dp band.
        val contentBottom = contentTop + LevelDimens.barHeight
        val contentCenterY = (contentTop + contentBottom) / 2
        val lineTop = contentCenterY - LevelDimens.lineHeight / 2
        progressTrack.layout(trackLeft, contentTop, trackLeft + indicatorWidth, contentBottom)
        progressFill.layout(trackLeft, lineTop, trackLeft + lineWidth, lineTop + LevelDimens.lineHeight)

        // 点
        layoutViewCentered(startOuterDot, startX, contentCenterY)
        layoutViewCentered(startInnerDot, startX, contentCenterY)
        layoutViewCentered(midOuterDot, w / 2, contentCenterY)
        layoutViewCentered(midInnerDot, w / 2, contentCenterY)
        // The three columns are fixed at centerX, the view centre and the mirrored right position.
        // Only the track and fill move with the index.
        layoutViewCentered(endOuterDot, w - startX, contentCenterY)
        layoutViewCentered(endInnerDot, w - startX, contentCenterY)

        // 标签
        val labelOffset = SizeUtils.dp(10)
        val labelTop = contentBottom + labelOffset
        layoutLabelCentered(previousLabel, startX, labelTop)
        layoutLabelCentered(currentLabel, w / 2, labelTop)
        layoutLabelCentered(nextLabel, w - startX, labelTop)

        // 当前等级标签下方的文字
        if (rightText.visibility == VISIBLE) {
            // The extra text starts 6dp above the current label's bottom, so it tucks under the
            // label. It is centred on the middle column.
            val rightTextTop = currentLabel.bottom - SizeUtils.dp(6)
            val rtLeft = w / 2 - rightText.measuredWidth / 2
            rightText.layout(rtLeft, rightTextTop, rtLeft + rightText.measuredWidth, rightTextTop + rightText.measuredHeight)
        }

        // Tap areas are sized last because they read the final bounds of the dots and labels
        // placed above.
        layoutLineBetween(startTapArea, startOuterDot, previousLabel)
        layoutLineBetween(midTapArea, midOuterDot, currentLabel)
        layoutLineBetween(endTapArea, endOuterDot, nextLabel)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Uses the same half-width formula as `getContentWidth`, so layout uses the width this
        // pass was measured with.
        if (w > 0) cachedWidth = (w - LevelDimens.centerX * 2) / 2

        val wMargin = LevelDimens.sideMargin
        val bubbleW = w - wMargin * 2
        // The bubble may grow to the view width minus both side margins, never below 0, and is
        // always exactly one bubble height tall.
        val bubbleHSpec = MeasureSpec.makeMeasureSpec(if (bubbleW < 0) 0 else bubbleW, MeasureSpec.AT_MOST)
        val bubbleVSpec = MeasureSpec.makeMeasureSpec(LevelDimens.bubbleSize, MeasureSpec.EXACTLY)
        bubbleText.measure(bubbleHSpec, bubbleVSpec)
        measureChildWithMargins(poiTriangle, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureExactly(progressTrack, indicatorWidth, LevelDimens.barHeight)
        measureExactly(progressFill, lineWidth, LevelDimens.lineHeight)
        measureExactly(startOuterDot, LevelDimens.outerDotSize, LevelDimens.outerDotSize)
        measureExactly(startInnerDot, LevelDimens.innerDotSize, LevelDimens.innerDotSize)
        measureExactly(midOuterDot, LevelDimens.outerDotSize, LevelDimens.outerDotSize)
        measureExactly(midInnerDot, LevelDimens.innerDotSize, LevelDimens.innerDotSize)
        measureExactly(endOuterDot, LevelDimens.outerDotSize, LevelDimens.outerDotSize)
        measureExactly(endInnerDot, LevelDimens.innerDotSize, LevelDimens.innerDotSize)
        measureChildWithMargins(previousLabel, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(currentLabel, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(nextLabel, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(rightText, widthMeasureSpec, 0, heightMeasureSpec, 0)

        // Takes the fixed 192dp height, adjusted to the parent's constraint, while the width is
        // the spec size as given.
        val h = resolveSize(SizeUtils.dp(192), heightMeasureSpec)
        setMeasuredDimension(w, h)
    }
}
