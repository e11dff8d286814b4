/*
 * Lays out a name text followed by two icons in a row: a 24dp square icon 4dp after the name, and
 * a 32dp-high icon 8dp after that.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class NameRowLayout2(
    private val nameText: TextView,
    private val brandIcon: ImageView,
    private val promoteIcon: ImageView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(nameRow: FlexLayoutBuilder) {
        val nameTextFlex = nameRow.addViewChild(nameText)
        // Only the name has shrink 1, so a long name is compressed while both icons keep their
        // size.
        nameTextFlex.setFlexShrinkInt(1)

        val brandIconFlex = nameRow.addViewChild(brandIcon)
        brandIconFlex.setLeftMargin(SizeUtils.dp(4))
        brandIconFlex.setSquare(SizeUtils.dp(24))

        val promoteIconFlex = nameRow.addViewChild(promoteIcon)
        promoteIconFlex.setLeftMargin(SizeUtils.dp(8))
        promoteIconFlex.setHeight(SizeUtils.dp(32))
    }
}
