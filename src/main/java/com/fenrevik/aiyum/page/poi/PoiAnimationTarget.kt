package com.fenrevik.aiyum.page.poi

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.meituan.android.yoda.fragment.face.ClickActionListener
import com.meituan.android.yoda.fragment.face.FaceActionClickListener2

/**
 * The review filter bar of the POI page: the "小伙伴评价" title with two tabs, the recommending
 * reviews ("推荐") and the warning ones ("避雷"), each with its count. Tapping a tab asks the
 * listener to show only that kind; tapping the chosen tab again shows all. The bar also serves as
 * the sticky header, whose background fades in with setProgress.
 */
class PoiAnimationTarget(context: Context) : FrameLayout(context) {

    enum class PoiDisplayMode {
        RECOMMEND,
        AVOID,
    }

    /**
     * Told which kind of review to show; null shows all.
     */
    interface PoiDisplayListener {
        fun updatePoiSelection(mode: PoiDisplayMode?)
    }

    /**
     * The bar's height and how far under the navigation bar a sticky header may slide.
     */
    object metrics {
        @JvmStatic
        fun height(): Int = SizeUtils.px(100)

        @JvmStatic
        fun offset(): Int = SizeUtils.px(2)
    }

    companion object {
        @JvmStatic
        fun getPreferredHeightPx(): Int = metrics.height()
    }

    private var listener: PoiDisplayListener? = null
    private var mode: PoiDisplayMode? = null
    private var progress = 1f
    private var animator: ValueAnimator? = null

    private val topDivider = View(context).apply {
        setBackgroundColor(Color.parseColor("#FAFAFA"))
    }
    private val background = View(context).apply { setBackgroundColor(Color.WHITE) }
    private val titleView = TextView(context).apply {
        text = "小伙伴评价"
        TextStyleUtil.applyTextStyle(this, 32, 500)
        setTextColor(context.getColor(R.color.primary_text))
        gravity = Gravity.CENTER_VERTICAL
    }
    private val recommendTab = tabView().apply { setOnClickListener(ClickActionListener(this@PoiAnimationTarget, 6)) }
    private val avoidTab = tabView().apply { setOnClickListener(FaceActionClickListener2(this@PoiAnimationTarget, 5)) }

    init {
        addView(background, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(topDivider, LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.px(16)))
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.px(30), 0, SizeUtils.px(30), 0)
        }
        row.addView(titleView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        row.addView(recommendTab)
        row.addView(avoidTab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = SizeUtils.px(20)
        })
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        updateFilter(0, 0, null)
    }

    private fun tabView(): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        TextStyleUtil.applyTextStyle(this, 26, 400)
        setPadding(SizeUtils.px(20), SizeUtils.px(8), SizeUtils.px(20), SizeUtils.px(8))
    }

    fun setShowsTopDivider(shows: Boolean) {
        topDivider.visibility = if (shows) View.VISIBLE else View.GONE
    }

    fun setOnFilterTapped(listener: PoiDisplayListener?) {
        this.listener = listener
    }

    /**
     * Shows the counts and marks the chosen tab.
     */
    fun updateFilter(recommendCount: Int, avoidCount: Int, mode: PoiDisplayMode?) {
        this.mode = mode
        recommendTab.text = "推荐 $recommendCount"
        avoidTab.text = "避雷 $avoidCount"
        styleTab(recommendTab, mode == PoiDisplayMode.RECOMMEND)
        styleTab(avoidTab, mode == PoiDisplayMode.AVOID)
    }

    private fun styleTab(tab: TextView, selected: Boolean) {
        tab.setTextColor(if (selected) Color.WHITE else context.getColor(R.color.primary_text))
        tab.background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = SizeUtils.px(28).toFloat()
            setColor(if (selected) context.getColor(R.color.primary_text) else Color.parseColor("#F5F5F5"))
        }
    }

    /**
     * A tab was tapped: the chosen kind, or all reviews when it was already chosen.
     */
    fun applyDisplayMode(tapped: PoiDisplayMode) {
        val next = if (mode == tapped) null else tapped
        listener?.updatePoiSelection(next)
    }

    /**
     * How far the sticky header has faded in, from 0 to 1.
     */
    fun setProgress(value: Float, animate: Boolean) {
        animator?.cancel()
        if (!animate) {
            updateValue(value)
            return
        }
        animator = ValueAnimator.ofFloat(progress, value).apply {
            duration = 200
            addUpdateListener(ValueUpdateListener(this@PoiAnimationTarget))
            start()
        }
    }

    fun updateValue(value: Float) {
        progress = value
        background.alpha = value
    }

    // The two tabs and the extra room their touch areas get (ViewActionRunnable 4 sets them up).
    val leftView: View get() = recommendTab
    val rightView: View get() = avoidTab
    val leftBounds = android.graphics.Rect(SizeUtils.dp(20), SizeUtils.dp(20), 0, SizeUtils.dp(20))
    val rightBounds = android.graphics.Rect(0, SizeUtils.dp(20), SizeUtils.dp(20), SizeUtils.dp(20))

    /** A delegate for [view]'s hit rect in this bar, widened by [bounds]; null before layout. */
    fun findTouchDelegate(view: View, bounds: android.graphics.Rect): android.view.TouchDelegate? {
        if (view.width == 0) return null
        val rect = android.graphics.Rect()
        view.getHitRect(rect)
        var parent = view.parent as? View
        while (parent != null && parent != this) {
            rect.offset(parent.left, parent.top)
            parent = parent.parent as? View
        }
        rect.set(rect.left - bounds.left, rect.top - bounds.top, rect.right + bounds.right, rect.bottom + bounds.bottom)
        return android.view.TouchDelegate(rect, view)
    }

    /** A view holds one TouchDelegate; this one hands each event to several. */
    class ExpandedTouchDelegate(host: View, private val delegates: List<android.view.TouchDelegate>) :
        android.view.TouchDelegate(android.graphics.Rect(), host) {
        override fun onTouchEvent(event: android.view.MotionEvent): Boolean = delegates.any { it.onTouchEvent(event) }
    }
}
