/*
 * Lays out a place's category, region and price in one horizontal row with thin separators,
 * dropping or splitting parts so the row fits a given width. bind measures the combined text with
 * a Paint built from font, decides what fits, and rebuilds the row's children from scratch on each
 * call. The style properties are read only while views are built, so changes take effect at the
 * next bind.
 */
package com.fenrevik.aiyum.component

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.colorScheme
import com.fenrevik.aiyum.foundation.size.dpInt
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.model.PlaceInfo
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin

/**
 * POI标签视图，支持自适应layout的时候使用
 */
class PoiTagView(context : Context) : FrameLayout(context){
    var font: TextStyleUtil.TextStyle = TextStyleUtil.TextStyle(26, 300)
    var textColor: Int = context.colorScheme().textColor()
    var lineColor: Int = Color.parseColor("#FFD7DAE4")
    var textLineHeight: Int = 40.dpInt
    var separatorLineHeight: Int = 22.dpInt

    /**
     * Anko adds this row as the view's child; bind fills it.
     */
    private val container:LinearLayout = linearLayout {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        gravity = Gravity.CENTER_VERTICAL
    }

    fun bind(poi:PlaceInfo, maxWidth: Int) {
        val distance = poi.distance
        val category = poi.category
        val price = poi.price

        // 构建区域/城市
        val rawRegion = if (distance.isEmpty()) poi.city else poi.region
        // Region is the city when there is no distance, otherwise the region followed by
        // ·distance.
        val region = if (distance.isEmpty()) {
            rawRegion
        } else {
            rawRegion.plus(if (distance.isEmpty()) "" else "·$distance")
        }

        // 计算item
        fun Array<String>.getSize() = this.sumOf { if (it.isEmpty()) 0 else 1 }
        val itemCount1 = arrayOf(category, region, price).getSize()
        val text1 = "$category${region}${price}"
        val text2 = "${region}${price}"

        val textPaint = Paint().apply {
            textSize = font.size.dpInt.toFloat()
            color = textColor
            typeface = Typeface.create(null, font.weight, false)
        }
        val width1 = textPaint.measureText(text1).toInt()
        val width2 = textPaint.measureText(text2).toInt()

        // Each separator costs 20.dpInt. For example, three non-empty parts need width1 + 2 ×
        // 20.dpInt ≤ maxWidth to keep category. Region and price are then checked with itemCount1
        // − 2 separators.
        val maxLength1 = width1 + maxOf((itemCount1 - 1), 0) * 20.dpInt <= maxWidth
        val maxLength2 = width2 + maxOf(itemCount1 - 2, 0) * 20.dpInt <= maxWidth
        // 添加到layout
        container.removeAllViews()
        // Category appears only when the full row fits, with a separator only if something follows
        // it.
        if (maxLength1) {
            if (category.isNotEmpty()) {
                container.addView(createTextView(category))
                if (region.isNotEmpty() || price.isNotEmpty()) container.addView(createSeparator())
            }
        }

        if (maxLength2) {
            // This view is added even when region is empty.
            container.addView(createTextView(region))
        } else {
            // When region plus price does not fit, the region name and ·distance become two
            // separate views. Each of them is single-line with end ellipsis.
            if (distance.isEmpty()) {
                container.addView(createTextView(rawRegion))
            } else {
                container.addView(createTextView(rawRegion))
                container.addView(createTextView("·$distance"))
            }
        }

        if (price.isNotEmpty()) {
            if (region.isNotEmpty()) container.addView(createSeparator())
            container.addView(createTextView(price))
        }
    }

    fun createTextView(text:String):TextView {
        val drawTextView = TextView(context)
        drawTextView.text = text
        TextStyleUtil.applyTextStyle(drawTextView, font.size, font.weight)
        drawTextView.setTextColor(textColor)
        drawTextView.maxLines = 1
        drawTextView.setLineHeight(textLineHeight)
        drawTextView.ellipsize = TextUtils.TruncateAt.END
        drawTextView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        return drawTextView
    }

    fun createSeparator():View {
        val separator = View(context)
        separator.setBackgroundColor(lineColor)
        separator.layoutParams =
            LinearLayout.LayoutParams(1, separatorLineHeight).apply {
                // margin sets all four sides, so each separator takes 20.dpInt of row width beyond
                // its own 1 px, matching the cost used in bind.
                margin = 10.dpInt
            }
        return separator
    }
}
