/*
 * Fills a row builder whose direction and alignment the caller has already set, adding the name
 * followed by two icons.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * 名称行：名称 + 两个图标
 */
class NameRowLayout(
    private val name: TextView,
    private val avatar: ImageView,
    private val badge: ImageView,
) : (FlexLayoutBuilder) -> Unit {

    override fun invoke(nameRow: FlexLayoutBuilder) {
        // Only the name is given shrink 1; the avatar is a 24 square at a 4 left margin, and the
        // badge has only its height fixed, at 32, with an 8 left margin.
        nameRow.addViewChild(
            name
        ).setFlexShrinkInt(1)
        nameRow.addViewChild(
            avatar
        ).let { it.setLeftMargin(SizeUtils.toPx(4)); it.setSquare(SizeUtils.toPx(24)) }
        nameRow.addViewChild(
            badge
        ).let { it.setLeftMargin(SizeUtils.toPx(8)); it.setHeight(SizeUtils.toPx(32)) }
    }
}
