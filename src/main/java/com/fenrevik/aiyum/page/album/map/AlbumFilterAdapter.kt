/*
 * Binds each FilterItem in items to a pill-shaped AlbumFilterViewHolder, marks the one whose key
 * equals selectedItem's key with a border, and passes pill taps to onItemClick.
 */
package com.fenrevik.aiyum.page.album.map

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.page.album.model.FilterItem

class AlbumFilterAdapter(
    val onItemClick: (FilterItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<FilterItem> = emptyList()
    /**
     * Compared by key, not identity. Assigning this or items redraws nothing until the adapter is
     * notified.
     */
    var selectedItem: FilterItem? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AlbumFilterViewHolder(parent.context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as AlbumFilterViewHolder).bind(
            item = item,
            selected = selectedItem?.key == item.key,
            onItemClick = { this.onItemClick(it) }
        )
    }

    override fun getItemCount(): Int = items.size
}
