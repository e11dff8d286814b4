/*
 * Arranges a card header as a column: a row built by ThumbInfoRowLayout, then nameText below it,
 * inside 20dp side, 20dp top and 14dp bottom padding.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class CardHeaderLayout(
    private val nameText: TextView,
    private val viaIcon: ImageView,
    private val metaText: TextView,
    private val levelIcon: ImageView,
    private val dislikeIcon: ImageView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withColumnDirection()
        flex.withHorizontalPadding(SizeUtils.dp(20))
        flex.withTopPadding(SizeUtils.dp(20))
        flex.withBottomPadding(SizeUtils.dp(14))

        val nameFlex = flex.addNewFlexChild()
        nameFlex.withRowDirection()
        nameFlex.withAlignItemsCenter()

        // Argument order decides the slots: viaIcon fills the 40dp square, metaText the name text,
        // levelIcon the 24dp square icon and dislikeIcon the trailing 32dp-high icon.
        val metaFlex = ThumbInfoRowLayout(
            viaIcon, metaText, levelIcon, dislikeIcon
        )
        metaFlex(nameFlex)

        val addressFlex = flex.addViewChild(nameText)
        addressFlex.setTopMargin(SizeUtils.dp(8))
        addressFlex.setFlexShrinkInt(1)
    }
}
