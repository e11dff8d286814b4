/*
 * Builds a white card that fills its parent. A scroll view sits TOP_MARGIN below the top and holds
 * a column container with 200 dp of bottom padding, which AlbumLayoutLambda fills when called with
 * this card and 3. Touches on the scroll view go to ScrollDragTouchListener, which is built with
 * the card itself. The companion's sizes are converted with SizeUtils.dpToPx once, when the
 * companion is initialized, and the named getters alias them for the content builder.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.AlbumLayoutLambda
import com.fenrevik.aiyum.page.finduser.TextViewFactory

/**
 * 认识偏好卡片视图
 */
class KnowYouCardView(context: Context) : FrameLayout(context) {

    /**
     * 关闭回调
     */
    @JvmField var onClose: (() -> Unit)? = null

    @JvmField val scrollView: ScrollView
    val contentContainer: FlexColumnLayout
    val iconView: ImageView
    val titleView: TextView

    val footerContainer: FlexColumnLayout
    @JvmField var flagA = false
    @JvmField var flagB = false
    @JvmField var dragOffset = 0f

    init {
        scrollView = ScrollView(context).apply {
            setVerticalScrollBarEnabled(true)
            setHorizontalScrollBarEnabled(false)
            setOverScrollMode(View.OVER_SCROLL_NEVER)
            setFillViewport(false)
        }

        contentContainer = FlexColumnLayout(context)
        iconView = ImageView(context).apply {
            setImageResource(R.drawable.update_time_symbol)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        titleView = TextViewFactory.createStyledTextView(context, 24, 400).apply {
            setTextColor(Color.parseColor("#FF8000"))
        }

        footerContainer = FlexColumnLayout(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        setLayoutParams(LayoutParams(-1, -1))
        // As a color int, -1 is 0xFFFFFFFF, which is opaque white.
        setBackgroundColor(-1)
        addView(scrollView, LayoutParams(-1, -1).apply {
            topMargin = TOP_MARGIN
        })
        // The content is WRAP_CONTENT in height so it can grow taller than the scroll view and
        // scroll. setFillViewport(false) keeps short content at its own height.
        scrollView.addView(contentContainer, LayoutParams(-1, -2))
        contentContainer.toFlexBuilder().apply {
            // Leaves empty space under the last item so it can be scrolled up past the bottom
            // edge.
            withBottomPadding(SizeUtils.dpToPx(200))
            withColumnDirection()

            // 构建卡片内容
            AlbumLayoutLambda(this@KnowYouCardView, 3).invoke(this)
        }
        scrollView.setOnTouchListener(ScrollDragTouchListener(this))
    }

    companion object {
        /**
         * These are pixel values stored once, so they do not follow a later density change.
         */
        val DIMEN_CLOSE_BUTTON = SizeUtils.dpToPx(46)
        val TOP_MARGIN = SizeUtils.dpToPx(144)
        val DIMEN_HEIGHT_84 = SizeUtils.dpToPx(84)
        val DIMEN_ICON_44 = SizeUtils.dpToPx(44)
        val DIMEN_PADDING_30 = SizeUtils.dpToPx(30)
        val DIMEN_PADDING_16 = SizeUtils.dpToPx(16)
        val DIMEN_40 = SizeUtils.dpToPx(40)
        val DIMEN_46 = SizeUtils.dpToPx(46)
        val DIMEN_130 = SizeUtils.dpToPx(130)
        val DIMEN_92 = SizeUtils.dpToPx(92)
        val DIMEN_28 = SizeUtils.dpToPx(28)

        // Names the content builder lays the card out with.
        /** Height of the top row holding the close button. */
        val HEADER_HEIGHT get() = DIMEN_HEIGHT_84
        /** Height of the icon-and-title row. */
        val ROW_HEIGHT get() = DIMEN_46
        /**
         * Each getter returns its stored source value, so an alias always equals its source, here
         * the 16 dp padding.
         */
        val ROW_TOP_MARGIN get() = DIMEN_PADDING_16
        /** Left and right padding of the rows and the list. */
        val HORIZONTAL_PADDING get() = DIMEN_PADDING_30
        val LIST_TOP_MARGIN get() = DIMEN_40
    }

    /**
     * Adds its shift to the paint for both drawing and measuring, so text is measured where it is
     * drawn. The shift stacks on any shift already applied, e.g. 5 on top of -3 gives 2.
     */
    class BaselineShiftSpan(private val baselineShift: Int) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.baselineShift += baselineShift
        }

        override fun updateMeasureState(tp: TextPaint) {
            tp.baselineShift += baselineShift
        }
    }
}
