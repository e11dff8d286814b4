package com.fenrevik.aiyum.page.album

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.knowyou.KnowYouCardView
import com.fenrevik.aiyum.page.poi.PoiCardView

/**
 * Fills one flex row of a card; [variant] selects the card. 3 is the know-you preference card's
 * update-time row (icon, then the time text), 8 is the POI card's pinned description column.
 */
class AlbumFlexLambda(
    private val target: Any,
    private val variant: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        val flex = obj as FlexLayoutBuilder
        when (variant) {
            3 -> {
                val card = target as KnowYouCardView
                flex.addViewChild(card.iconView).setWidthHeight(KnowYouCardView.DIMEN_28, KnowYouCardView.DIMEN_28)
                flex.addViewChild(card.titleView).setLeftMargin(SizeUtils.dp(8))
            }
            else -> {
                val card = target as PoiCardView
                flex.addViewChild(card.leftPrimaryView)
                flex.addViewChild(card.leftSecondaryView).setTopMargin(SizeUtils.dp(4))
            }
        }
    }
}
