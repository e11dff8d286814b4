/*
 * Adapter with at most one row: an end-of-list notice made of centered text between two
 * transparent spacers, each dpToPx(40) tall. getItemCount shows the row only while showFooter is
 * true. The view is built once in code and carries no per-item data.
 */
package com.fenrevik.aiyum.page.poi.gallery

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 图集列表底部“没有更多了鸭～”的提示视图（showFooter 为 true 时显示）；
 *
 * @see PoiGalleryAdapter
 */
class PoiGalleryEndAdapter : RecyclerView.Adapter<PoiGalleryEndAdapter.EndViewHolder>() {

    class EndViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Setting this does not notify the RecyclerView. The owner must also call a notify method for
     * the footer to appear or disappear.
     */
    var showFooter: Boolean = false

    /**
     * There is nothing to bind, because the text and style are fixed when the view is created.
     */
    override fun onBindViewHolder(holder: EndViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EndViewHolder {
        val context = parent.context

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setBackgroundColor(Color.TRANSPARENT)

        val spanTop = View(context)
        spanTop.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.dpToPx(40)
        )
        spanTop.setBackgroundColor(Color.TRANSPARENT)
        container.addView(spanTop)

        val endText = TextView(context)
        endText.text = "没有更多了鸭～"
        TextStyleUtil.applyTextStyle(endText, 26, 300)
        // The color is read from the context's color scheme when the view is created. A holder
        // created earlier keeps its old color.
        endText.setTextColor(ColorExtensions.colorScheme(context).secondaryTextColor())
        endText.gravity = Gravity.CENTER_HORIZONTAL
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        endText.layoutParams = lp
        container.addView(endText)

        val spanBottom = View(context)
        spanBottom.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.dpToPx(40)
        )
        spanBottom.setBackgroundColor(Color.TRANSPARENT)
        container.addView(spanBottom)

        return EndViewHolder(container)
    }

    override fun getItemCount(): Int {
        // For example, showFooter false gives 0 rows, so the footer takes no space.
        return if (showFooter) 1 else 0
    }
}
