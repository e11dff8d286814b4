/*
 * Lays out three text views in a row on a FlexLayoutBuilder, separated by two thin dividers that
 * PoiCardView creates. The builder argument is cast unchecked.
 */
package com.fenrevik.aiyum.page.poi

import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

class PoiDividerLambda(private val firstText: TextView, private val viewLambda: PoiCardView, private val secondText: TextView, private val thirdText: TextView) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        val fb = builder as FlexLayoutBuilder
        fb.addViewChild(firstText)
        // Each divider is one line width wide and 20px tall, with 20px margins on both sides.
        fb.addViewChild(viewLambda.createDivider()).apply {
            setWidthHeight(SizeUtils.lineWidth(1), SizeUtils.px(20))
            setHorizontalMargin(SizeUtils.px(20))
        }
        fb.addViewChild(secondText)
        fb.addViewChild(viewLambda.createDivider()).apply {
            setWidthHeight(SizeUtils.lineWidth(1), SizeUtils.px(20))
            setHorizontalMargin(SizeUtils.px(20))
        }
        fb.addViewChild(thirdText)
    }
}
