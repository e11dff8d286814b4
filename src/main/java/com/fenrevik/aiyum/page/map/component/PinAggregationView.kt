package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.data.map.PinAggregationDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * Map bubble of an aggregated area (a city, district or region) with the number of places in it.
 */
class PinAggregationView(context: Context) : FrameLayout(context), CalloutComponent {

    private val bubble = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#CC010626"))
        }
    }
    private val nameText = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        TextStyleUtil.applyTextStyle(this, 24, 500)
    }
    private val countText = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        TextStyleUtil.applyTextStyle(this, 22, 400)
    }

    init {
        bubble.addView(nameText, LinearLayout.LayoutParams(-2, -2))
        bubble.addView(countText, LinearLayout.LayoutParams(-2, -2))
        addView(bubble, LayoutParams(SIZE, SIZE))
    }

    fun bind(dto: PinAggregationDTO) {
        nameText.text = dto.pinName.orEmpty()
        countText.text = "${dto.poiCount ?: 0}家"
    }

    override fun getFrame(): CalloutFrame = CalloutFrame(SIZE, SIZE, 0, 0)

    override fun getLabel(): View = nameText

    override fun getCallout(): View = bubble

    override fun isCalloutVisible(): Boolean = true

    companion object {
        private val SIZE = SizeUtils.dp(120)
    }
}
