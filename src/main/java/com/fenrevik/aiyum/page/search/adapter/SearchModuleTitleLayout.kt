/*
 * Builds a section title row for one search module: a newly created TextView, 42dp high, inside
 * 30dp side and 20dp top padding.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.content.Context
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

internal class SearchModuleTitleLayout(
    private val context: Context,
    private val page: SearchAdapterConstants,
    private val module: SearchAdapterConstants.SearchModule
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withAlignItemsCenter()
        flex.withHorizontalPadding(SearchAdapterConstants.dpToPx(30))
        flex.withTopPadding(SearchAdapterConstants.dpToPx(20))

        val titleFlex = flex.addViewChild(
            TextView(context).apply {
                // The label is picked by the enum's ordinal, so the order of the SearchModule
                // constants decides which text each module shows. An ordinal above 3 throws
                // NoWhenBranchMatchedException when the row is built.
                text = when (module.ordinal) {
                    0 -> "地图"
                    1 -> "推荐官"
                    2 -> "专辑"
                    3 -> "餐厅"
                    else -> throw NoWhenBranchMatchedException()
                }
                TextStyleUtil.applyTextStyle(this, 30, 500)
                setTextColor(context.getColor(com.fenrevik.aiyum.R.color.primary_text))
            }
        )
        titleFlex.setHeight(SearchAdapterConstants.dpToPx(42))
    }
}
