/*
 * Gives positions past the data adapter's items, such as a footer, two grid spans, and each data
 * item one span.
 */
package com.fenrevik.aiyum.page.poi.gallery

import androidx.recyclerview.widget.GridLayoutManager

class FooterSpanSizeLookup(private val activity: PoiGalleryActivity) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val totalItemCount = activity.dataAdapter.itemCount
        if (position >= totalItemCount) {
            return 2
        }
        return 1
    }
}
