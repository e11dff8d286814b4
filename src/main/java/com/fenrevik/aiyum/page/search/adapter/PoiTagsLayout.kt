/*
 * Builds a column with 20dp padding on the poi card background: first a centered row that
 * PoiGalleryCallback fills with subtitleView, tagView and 1, then titleView 8dp below it.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.poi.gallery.PoiGalleryCallback

class PoiTagsLayout(
    private val titleView: TextView,
    private val subtitleView: TextView,
    private val tagView: TextView,
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(poiFlex: FlexLayoutBuilder) {
        poiFlex.withColumnDirection()
        poiFlex.withPadding(20.dp)
        poiFlex.host.setBackgroundResource(R.drawable.bg_poi_card)

        val item = poiFlex.addNewFlexChild()
        item.withRowDirection()
        item.withAlignItemsCenter()

        PoiGalleryCallback(subtitleView, tagView, 1).invoke(item)

        // titleView is added after the row, so it appears beneath it even though it is the first
        // constructor argument.
        val addViewChild = poiFlex.addViewChild(titleView)
        addViewChild.setTopMargin(8.dp)
    }
}
