/*
 * Shows one list in which search suggestions come first and POI results follow. Both are read from
 * the suggestions and results values held by model, not from a list kept by the adapter. Positions
 * are split by the suggestion count: indexes below it bind a SearchBar row, and the rest bind a
 * PlaceItemView row at the position minus that count. Row clicks are passed out through the two
 * optional callbacks.
 */
package com.fenrevik.aiyum.page.map.component

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapSearchState
import com.fenrevik.aiyum.page.map.model.MapSuggestion

/**
 * 地图搜索结果列表适配器
 *
 * 前面为搜索建议项（SearchBar），其后为 POI 搜索结果（PlaceItemView）。
 *
 * 使用 Picasso 加载地点图标。
 */
class PoiListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is unset, getItemCount reports 0 and onBindViewHolder does nothing.
     */
    lateinit var model: MapSearchState

    /**
     * Null means clicks are ignored; listeners read this field at click time, so a later
     * assignment still takes effect.
     */
    var onSuggestionClick: ((MapSuggestion) -> Unit)? = null

    var onPoiClick: ((MapPinItemBuilder) -> Unit)? = null

    /** The results live in [model]; a new list only redraws the rows. */
    fun submit(items: List<MapPinItemBuilder>) {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (!::model.isInitialized) return 0
        // Null lists count as empty, e.g. 3 suggestions and 5 results give 8 rows.
        return (model.suggestions.value?.size ?: 0) + (model.results.value?.size ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 suggestions, positions 0 to 2 are suggestion rows and position 3 onward are POI
        // rows.
        return if (position < (model.suggestions.value?.size ?: 0)) {
            VIEW_TYPE_SUGGESTION
        } else {
            VIEW_TYPE_POI
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!::model.isInitialized) return
        if (holder is SuggestionViewHolder) {
            val suggestion = model.suggestions.value!![position]
            holder.suggestionView.suggestionText.text = suggestion.suggestion
            holder.suggestionView.isClickable = true
            holder.suggestionView.setOnClickListener { onSuggestionClick?.invoke(suggestion) }
        } else if (holder is PoiViewHolder) {
            val suggestionCount = model.suggestions.value?.size ?: 0
            // Offset by the suggestion count: with 3 suggestions, position 4 maps to results[1].
            val poi = model.results.value!![position - suggestionCount]
            val creator = Picasso.with(holder.poiView.context).load(poi.imageUrl)
            creator.c = true
            creator.f()
            creator.into(holder.poiView.photoView)
            holder.poiView.nameView.text = poi.name
            // The subtitle joins category and score with a full-width bar.
            holder.poiView.subtitleView.text = "${poi.category}｜${poi.score}"
            holder.poiView.isClickable = true
            // The listener captures this row's poi and is replaced on each rebind, so a recycled
            // view reports its current item.
            holder.poiView.setOnClickListener { onPoiClick?.invoke(poi) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the two declared view types are expected; any other value throws.
        return when (viewType) {
            VIEW_TYPE_SUGGESTION ->
                SuggestionViewHolder(SearchBar(parent.context))
            VIEW_TYPE_POI ->
                PoiViewHolder(PlaceItemView(parent.context))
            else -> throw IllegalStateException()
        }
    }

    class SuggestionViewHolder(val suggestionView: SearchBar) : RecyclerView.ViewHolder(suggestionView)

    class PoiViewHolder(val poiView: PlaceItemView) : RecyclerView.ViewHolder(poiView)

    companion object {
        /**
         * These are the values returned by getItemViewType and matched in onCreateViewHolder.
         */
        const val VIEW_TYPE_SUGGESTION = 0
        const val VIEW_TYPE_POI = 1
    }
}
