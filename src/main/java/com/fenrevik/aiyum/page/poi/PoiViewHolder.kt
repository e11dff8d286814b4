package com.fenrevik.aiyum.page.poi

import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal list of the POI page that asks for more items once it is dragged more than 50dp
 * past its end and let go.
 */
class PoiViewHolder(val listView: RecyclerView) : RecyclerView.ViewHolder(listView) {
    var needsLoadMore = false
    var onReachEnd: (() -> Unit)? = null

    init {
        listView.addOnScrollListener(PoiLoadMoreScrollListener(this))
    }
}
