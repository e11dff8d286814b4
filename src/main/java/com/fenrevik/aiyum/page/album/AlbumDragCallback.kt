/*
 * Lets rows of the POI order dialog be dragged up or down (drag flags 3, swipe flags 0). Each move
 * reorders poiOrderDialog.poiItems in place, notifies the adapter and reports a copy of the new
 * order to the listener.
 */
package com.fenrevik.aiyum.page.album

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel

class AlbumDragCallback(
    private val poiOrderDialog: PoiOrderDialog
) : ItemTouchHelper.SimpleCallback(3, 0) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        if (fromPosition == toPosition) {
            return false
        }
        // Remove then reinsert: moving from 0 to 2 in [A, B, C] gives [B, C, A].
        val poiItem: AlbumPoiModel = poiOrderDialog.poiItems.removeAt(fromPosition)
        poiOrderDialog.poiItems.add(toPosition, poiItem)
        poiOrderDialog.poiAdapter.notifyItemMoved(fromPosition, toPosition)
        poiOrderDialog.onPoiOrderChangedListener?.onPoiOrderChanged(poiOrderDialog.poiItems.toMutableList())
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
