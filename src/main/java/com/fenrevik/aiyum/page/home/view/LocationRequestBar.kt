/*
 * Builds a dark, rounded row that asks the user to turn on location. It holds a hint text that
 * takes up the free width, an open button and a close icon. The bar only forwards taps: the open
 * button runs onSuccess and the icon runs onClose, so the owner decides what to do, including
 * whether to hide the bar.
 */
package com.fenrevik.aiyum.page.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.foundation.size.px
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class LocationRequestBar(context: Context) : FlexColumnLayout(context) {

    private val tag = "LocationRequestBar"

    var onSuccess: Runnable? = null

    var onClose: Runnable? = null

    var onFail: Runnable? = null

    val closeTimestampKey = "homepage_close_location_request_bar_timestamp"

    /** Tag the bar's open and close taps are logged under. */
    val logTag = "LocationRequestBar"

    init {

        // The 80px radius is larger than the row's content height, so the bar has fully rounded
        // ends.
        background = GradientDrawable().apply {
            cornerRadius = 80.px.toFloat()
            setColor(Color.BLACK.withAlpha(0.8f))
        }

        val hint = TextView(context).apply {
            text = "打开定位，为您推荐附近的餐厅"
            TextStyleUtil.applyTextStyle(this, 26, 500)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }

        // With a 25px corner radius, the 50px-high button gets round ends.
        val buttonHeight = 50.px

        val openButton = TextView(context).apply {
            text = "去打开"
            TextStyleUtil.applyTextStyle(this, 26, 500)
            setTextColor(context.colors.primaryText)
            gravity = Gravity.CENTER
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = buttonHeight / 2f
                setColor(Color.WHITE)
            }

            // Only forwards the tap; nothing here hides the bar or requests location.
            setOnClickListener {
                onSuccess?.run()
            }
        }

        val closeIcon = ImageView(context).apply {
            setImageResource(R.drawable.cross_dark)
            scaleType = ImageView.ScaleType.FIT_CENTER

            setOnClickListener {
                onClose?.run()
            }
        }

        // Sets the bar's own layout: children in a row, centred vertically.
        toFlexBuilder().apply {
            withRowDirection()
            withAlignItemsCenter()
        }

        toFlexBuilder().addViewChild(hint).apply {
            setMarginStart2(26.px)
            // Growth 1 lets the hint take all leftover width, which pushes the button and icon to
            // the end.
            setFlexGrowInt(1)
        }

        toFlexBuilder().addViewChild(openButton).apply {
            setMarginStart2(10.px)
            setWidth(110.px)
            setHeight(buttonHeight)
        }

        // The 20px end margin keeps the 40px icon off the rounded edge.
        toFlexBuilder().addViewChild(closeIcon).apply {
            setMarginStart2(12.px)
            setMarginEnd2(20.px)
            setSquare(40.px)
        }

    }
}
