package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO

/**
 * A restaurant row of the search results was tapped: hands its POI to the row's click listener.
 */
class RelatedPoiClickListener(
    private val holder: ResultAdapter.PoiViewHolder,
    private val item: SearchRelatedPoiDTO,
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.itemClickListener?.invoke(item)
    }
}
