/*
 * Lays out a horizontal, vertically centred block with 10 of vertical padding: a 60 by 60 avatar
 * on the left and a column holding the name above the tag text.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * 头像 + 用户名称 + 推荐文案
 */
class AvatarBlockLayout(
    private val avatar: ImageView,
    private val nameView: TextView,
    private val tagView: TextView,
) : (FlexLayoutBuilder) -> Unit {

    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withAlignItemsCenter()
        flex.withVerticalPadding(SizeUtils.toPx(10))

        flex.addViewChild(
            avatar,
        ).setWidthHeight(SizeUtils.toPx(60), SizeUtils.toPx(60))

        // Grow 1 plus shrink 1 lets the text column take the width left after the avatar and its
        // 15 left margin, and narrow rather than overflow the row.
        flex.addNewFlexChild().let { col ->
            col.withColumnDirection()
            col.withFlexGrowInt(1)
            col.withFlexShrinkInt(1)
            col.withLeftMargin(SizeUtils.toPx(15))
            col.addViewChild(nameView)
            col.addViewChild(tagView).let { it.setTopMargin(SizeUtils.toPx(4)) }
        }
    }
}
