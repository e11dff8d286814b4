/*
 * Acts as a function over a FlexLayoutBuilder: invoking it appends the name view and then the
 * avatar, in that order, so the name comes first in the row.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

class UserRowStyler(
    private val nameView: TextView,
    private val avatarView: ImageView,

) :((FlexLayoutBuilder) -> Unit) {
    override fun invoke(nameRow: FlexLayoutBuilder) {
        // Name: flex 1
        nameRow.addViewChild(nameView)
            .setFlexShrinkInt(1)

        // Avatar: fixed square size with a leading margin
        nameRow.addViewChild(avatarView)
            .apply {
                // One value serves as both width and height, so the avatar stays square at 30
                // units converted by SizeUtils.toPx.
                val size = SizeUtils.toPx(30)
                setWidthHeight(size, size)
                setLeftMargin(SizeUtils.toPx(10))
            }
    }

}
