/*
 * Shows FilterItem rows through AlbumFilterViewHolder, marks the row whose key matches
 * selectedItem as selected, and passes each row tap to onItemClick.
 */
package com.fenrevik.aiyum.page.category.map

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.page.album.map.AlbumFilterViewHolder
import com.fenrevik.aiyum.page.album.model.FilterItem

class AlbumListAdapter(
    val onItemClick: (FilterItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting items or selectedItem does not notify the adapter, so rows only redraw after a
     * notify call.
     */
    var items: List<FilterItem> = emptyList()
    var selectedItem: FilterItem? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AlbumFilterViewHolder(parent.context)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AlbumFilterViewHolder).bind(items[position], selectedItem?.key == items[position].key) { onItemClick(it) }
    }
}
