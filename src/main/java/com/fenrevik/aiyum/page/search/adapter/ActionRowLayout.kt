/*
 * Builds a vertical flex block with 20 of horizontal and top padding and 14 at the bottom, each
 * converted with SizeUtils.toPx, then adds an icon row with the title beneath it.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * 纵向布局：图标行 + 标题
 */
class ActionRowLayout(
    private val title: TextView,
    private val leftIcon: ImageView,
    private val subtitle: TextView,
    private val rightIcon: ImageView,
    private val actionIcon: ImageView,
) : (FlexLayoutBuilder) -> Unit {

    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withColumnDirection()
        flex.withHorizontalPadding(SizeUtils.toPx(20))
        flex.withTopPadding(SizeUtils.toPx(20))
        flex.withBottomPadding(SizeUtils.toPx(14))

        // CoverInfoRowLayout fills this vertically centred row; the title added after it sits
        // below the row with an 8 top margin and may shrink.
        flex.addNewFlexChild().let { row ->
            row.withRowDirection()
            row.withAlignItemsCenter()
            CoverInfoRowLayout(leftIcon, subtitle, rightIcon, actionIcon).invoke(row)
        }

        // 标题
        flex.addViewChild(
            title,
        ).let { it.setTopMargin(SizeUtils.toPx(8)); it.setFlexShrinkInt(1) }
    }
}
