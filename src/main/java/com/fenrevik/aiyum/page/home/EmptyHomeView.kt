/*
 * Builds, in code, a white full-size placeholder for the home page: a vertical stack of an
 * illustration, two one-line messages, a rounded publish button and a bottom image. The init block
 * creates the children in order, so the stacking order is the order of the addView calls. The
 * publish button is kept in a field and sends its clicks to a ClickDispatcher built from this view
 * and 4. When this view itself is made visible, onVisibilityChanged sends a statistics event with
 * the current city id, but only if a tracker has been assigned.
 */
package com.fenrevik.aiyum.page.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.ClickDispatcher
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The empty state view used on the home page when there are no items to show.
 *
 * @property shareAction The share action attached to this view.
 * @property tracker Passed to the statistics report when the view becomes visible.
 */
class EmptyHomeView @JvmOverloads
/**
 * Passes null attributes and a zero default style to FrameLayout, so all appearance comes from the
 * init block below.
 */
constructor(currentContext: Context) : FrameLayout(currentContext, null, 0) {

    @JvmField
    var shareAction: com.sankuai.android.share.action.a? = null

    @JvmField
    var tracker: StatisticsPage? = null

    // Assigned in the init block, so it is set before construction returns and already carries its
    // click listener.
    lateinit var publishButton: LinearLayout

    /**
     * Called when the visibility of the [EmptyHomeView] changes.
     *
     * Reports an exposure event with the current city when this view itself becomes visible.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // onVisibilityChanged also runs when an ancestor's visibility changes; comparing
        // changedView with this limits the event to this view being made VISIBLE.
        if (visibility == VISIBLE && changedView == this) {
            // A null city id is sent as 0, so the event always carries a city_id value.
            val cityId = CityCache.getCurrentCity().cityId ?: 0

            // Copying the mutable field into a local lets Kotlin smart-cast it to non-null and
            // keeps it from changing between the check and the call.
            val tracker = tracker
            if (tracker != null) {
                val props = arrayOf(Pair<String, Any>("city_id", cityId))
                // Sends a fixed event key with a one-entry map built from the pair array.
                StatisticsReporter.reportClick(tracker, "b_yum_0nh3n78f_mv", mapOf(*props))
            }
        }
    }

    init {
        // 底层背景设置白色
        setBackgroundColor(Color.WHITE)
        // 二级容器(纵向LinearLayout)
        val subLinearLayout = LinearLayout(currentContext).apply {
            orientation = LinearLayout.VERTICAL
            // Fills the FrameLayout, so the stack starts at the top of the whole view.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        addView(subLinearLayout)

        // 图片
        subLinearLayout.addView(ImageView(currentContext).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.note_draft_empty)
            // All sizes and margins pass through SizeUtils.toPx, so they keep their proportions to
            // each other: a 300 by 300 image placed 156 below the top.
            layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(300), SizeUtils.toPx(300)).apply {
                topMargin = SizeUtils.toPx(156)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        })
        // 文字行一
        subLinearLayout.addView(TextView(currentContext).apply {
            text = "哇，你是来到这片池塘的第一只鸭鸭"
            TextStyleUtil.applyTextStyle(this, 30, 500)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER_HORIZONTAL
            textAlignment = TEXT_ALIGNMENT_CENTER
            // With 30 of padding on each side, a message wider than the remaining width stays on
            // one line and does not wrap.
            maxLines = 1
            // Without font padding, the 48 and 10 top margins set the visible gaps between the
            // lines of text and do not include the font's extra top and bottom space.
            includeFontPadding = false
            setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = SizeUtils.toPx(48)
            layoutParams = params
        })
        // 文字行二
        subLinearLayout.addView(TextView(currentContext).apply {
            text = "来给出属于这片池塘的美食指引吧！"
            TextStyleUtil.applyTextStyle(this, 30, 300)
            setTextColor(context.getColor(R.color.secondary_text))
            gravity = Gravity.CENTER_HORIZONTAL
            textAlignment = TEXT_ALIGNMENT_CENTER
            maxLines = 1
            includeFontPadding = false
            setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = SizeUtils.toPx(10)
            layoutParams = params
        })

        // 发布评价按钮
        // 三级容器(横向LinearLayout)
        publishButton = LinearLayout(currentContext).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            val shape = GradientDrawable()
            shape.setColor(Color.WHITE)
            // A radius of 40 against the height of 82 set below rounds each short end into a near
            // half circle, so the button is pill-shaped.
            shape.cornerRadius = SizeUtils.toPx(40).toFloat()
            // The stroke width of 1 is raw pixels and does not go through toPx, so the outline
            // stays one pixel thin.
            shape.setStroke(1, currentContext.getColor(R.color.primary_text))
            background = shape
            setPadding(SizeUtils.toPx(30), SizeUtils.toPx(0), SizeUtils.toPx(30), SizeUtils.toPx(0))

            val imageView = ImageView(context).apply {
                setImageResource(R.drawable.add_symbol)
                // Tints the plus icon with the same colour as the outline and the label.
                setColorFilter(context.getColor(R.color.primary_text))
                scaleType = ImageView.ScaleType.FIT_CENTER


                layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(30), SizeUtils.toPx(30))
            }
            addView(imageView)

            val label = TextView(context).apply {
                text = "发布评价"
                TextStyleUtil.applyTextStyle(this, 30, 500)
                setTextColor(context.getColor(R.color.primary_text))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = SizeUtils.toPx(6)
                }
            }
            addView(label)
            // The listener is on the whole row, so taps on the icon, on the label or on the
            // padding all reach the dispatcher.
            setOnClickListener(ClickDispatcher(this@EmptyHomeView, 4))
        }
        // 给出自己的评价
        subLinearLayout.addView(publishButton.apply {
            // A fixed 236 by 82 size with 40 above it; the gravity set earlier centres the icon
            // and label inside.
            layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(236), SizeUtils.toPx(82)).apply {
                topMargin = SizeUtils.toPx(40)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        })

        // 鸭鸭
        subLinearLayout.addView(ImageView(currentContext).apply {
            // FIT_END scales the image to fit and aligns it to the bottom and end of its bounds,
            // with 80 of margin below it.
            scaleType = ImageView.ScaleType.FIT_END
            setImageResource(R.drawable.home_empty_bottom_image)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = SizeUtils.toPx(30)
                rightMargin = SizeUtils.toPx(30)
                bottomMargin = SizeUtils.toPx(80)
            }
            layoutParams = params
        })
    }

    companion object {
        const val EMPTY_STATE_TYPE = 0
    }
}
