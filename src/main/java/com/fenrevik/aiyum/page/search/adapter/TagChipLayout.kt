/*
 * Builds a small tag chip: a rounded dot and then single-line text, both in one foreground colour.
 * Both views are created on each call and placed in a vertically centred row.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

internal class TagChipLayout(
    private val context: Context,
    private val text: String
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withAlignItemsCenter()

        val fgColor = Color.parseColor("#BF7440")
        val dotView = View(context).apply {
            background = GradientDrawable().apply {
                // A 3dp corner radius on the 6dp square dot makes it a circle.
                cornerRadius = SearchAdapterConstants.dpToPxFloat(3f)
                // The mask replaces the alpha byte: 0xFFBF7440 and 0x4DFFFFFF gives 0x4DBF7440,
                // the same colour at 0x4D out of 0xFF opacity.
                setColor(fgColor and 0x4DFFFFFF)
            }
        }
        val dotFlex = flex.addViewChild(dotView)
        dotFlex.setWidthHeight(SearchAdapterConstants.dpToPx(6), SearchAdapterConstants.dpToPx(6))

        val textFlex = flex.addViewChild(
            TextView(context).apply {
                this.text = this@TagChipLayout.text
                TextStyleUtil.applyTextStyle(this, 26, 400)
                setTextColor(fgColor)
                maxLines = 1
            }
        )
        textFlex.setLeftMargin(SearchAdapterConstants.dpToPx(10))
        textFlex.setHeight(SearchAdapterConstants.dpToPx(36))
    }
}
