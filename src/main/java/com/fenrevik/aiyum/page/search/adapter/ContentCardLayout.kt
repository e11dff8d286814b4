/*
 * Lays out a horizontal card with 30 of horizontal and top padding and 20 at the bottom: a 72 by
 * 72 avatar, then a column. UserRowStyler builds the column's first line from the tag view and
 * badge, and the name view follows 4 below.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

class ContentCardLayout(
    private val avatar: ImageView,
    private val nameView: TextView,
    private val tagView: TextView,
    private val badge: ImageView,
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withAlignItemsCenter()
        flex.withHorizontalPadding(SizeUtils.toPx(30))
        flex.withTopPadding(SizeUtils.toPx(30))
        flex.withBottomPadding(SizeUtils.toPx(20))

        flex.addViewChild(
            avatar,
        ).setWidthHeight(SizeUtils.toPx(72), SizeUtils.toPx(72))

        flex.addNewFlexChild().let { col ->
            col.withColumnDirection()
            // Only grow is set here, not shrink, so the column expands into whatever width the
            // avatar and its 20 left margin leave.
            col.withFlexGrowInt(1)
            col.withLeftMargin(SizeUtils.toPx(20))

            col.addNewFlexChild().let { row ->
                row.withRowDirection()
                row.withAlignItemsCenter()
                UserRowStyler(tagView, badge).invoke(row)
            }

            col.addViewChild(nameView).let { it.setTopMargin(SizeUtils.toPx(4)) }
        }
    }
}
