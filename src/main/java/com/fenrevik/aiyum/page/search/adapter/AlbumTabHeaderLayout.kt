/*
 * Builds the album section header: a title text on the left and the supplied tab layout on the
 * right, both 42dp high and centred vertically, inside 30dp side and 20dp top padding. The title
 * TextView and spacer are created on each call, so invoking this twice adds them twice.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

internal class AlbumTabHeaderLayout(
    private val context: Context,
    private val tabLayout: FlexColumnLayout
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withAlignItemsCenter()
        flex.withHorizontalPadding(SearchAdapterConstants.dpToPx(30))
        flex.withTopPadding(SearchAdapterConstants.dpToPx(20))

        val titleFlex = flex.addViewChild(
            TextView(context).apply {
                text = "专辑"
                TextStyleUtil.applyTextStyle(this, 30, 500)
                setTextColor(context.getColor(com.fenrevik.aiyum.R.color.primary_text))
            }
        )
        titleFlex.setHeight(SearchAdapterConstants.dpToPx(42))

        // An empty spacer with grow 1 takes all free width and pushes the tab layout to the right
        // edge. It is kept non-clickable and non-focusable.
        val spacerFlex = flex.addViewChild(View(context).apply {
            isClickable = false
            isFocusable = false
        })
        spacerFlex.setFlexGrow(1f)
        spacerFlex.setFlexShrinkInt(1)

        val tabFlex = flex.addFlexChild(tabLayout)
        tabFlex.withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        tabFlex.withHeight(SearchAdapterConstants.dpToPx(42))
    }
}
