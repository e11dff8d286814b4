/*
 * Lets the user drag albums left or right to reorder them, then applies the move to the data list
 * and sends the new order to the server. During a drag, onMove only moves rows on screen and
 * records where the drag began and where it currently is. clearView runs when the drag ends and
 * applies the single net move to albumList. It then launches the sort request in the host's
 * lifecycle scope. If the request fails, it restores a snapshot taken before the move. Swipe flags
 * are zero, so onSwiped does nothing.
 */
package com.fenrevik.aiyum.page.me

import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import kotlinx.coroutines.launch

class AlbumDragCallback(private val adapter: AlbumListView) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
    /**
     * Start position of the drag in progress, or -1 when no drag is in progress.
     */
    private var fromPosition = -1
    private var toPosition = -1

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == to) return false
        // Only the first onMove of a drag sets the start. For a drag that fires (0,1) then (1,2),
        // fromPosition stays 0 and toPosition ends at 2, giving one net move 0→2.
        if (fromPosition == -1) {
            fromPosition = from
        }
        toPosition = to
        adapter.adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        // If the user drops without moving, or drops back at the start, the state is reset and no
        // request is sent.
        if (fromPosition == -1 || toPosition == -1 || fromPosition == toPosition) {
            fromPosition = -1
            toPosition = -1
            return
        }
        val list = adapter.albumList
        if (list == null) {
            fromPosition = -1
            toPosition = -1
            return
        }
        // Pre-drag copy used for rollback, so it must be taken before removeAt/add.
        val originalAlbums = list.toList()
        val albumId = list[fromPosition].albumId
        val oldIndex = fromPosition
        val newIndex = toPosition

        // Removing then inserting reproduces the order the rows show on screen: [a,b,c] with 0→2
        // becomes [b,c,a].
        val item = list.removeAt(fromPosition)
        list.add(newIndex, item)

        // The request only runs when the context is a LifecycleOwner. Otherwise the local reorder
        // stands and nothing is sent.
        val lifecycleOwner = adapter.context as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launch {
            adapter.albumRecyclerView.alpha = 0.6f

            val loadingOverlay = (adapter.albumRecyclerView.rootView as? ViewGroup)?.let {
                LoadingOverlay.attachTo(it).apply {
                    setLoadingText("同步中...")
                    setMaskVisible(true)
                }
            }
            loadingOverlay?.setMaskVisible(false)
            val meService = YumNetworkService.create(MeService::class.java)

            // newAlbumIdList is read from list, which already holds the new order.
            val params = mapOf<String, Any?>(
                "albumId" to albumId,
                "oldIndex" to oldIndex,
                "newIndex" to newIndex,
                "newAlbumIdList" to list.map { it.albumId }
            )

            val response = meService.sortAlbum(params).awaitCallSafely()
            // A null response and success == false both take the rollback branch.
            if (response?.success == true) {
                Toast.makeText(adapter.context, "同步成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    adapter.context,
                    "同步失败，请稍后再试",
                    Toast.LENGTH_SHORT
                ).show()
                // The snapshot undoes the local move. A full refresh is needed because the rows
                // were moved on screen.
                adapter.albumList = originalAlbums.toMutableList()
                adapter.adapter.notifyDataSetChanged()
            }
            adapter.albumRecyclerView.alpha = 1f
            loadingOverlay?.detach()
        }
        // The reset runs right after launch, not after the request returns, so a new drag can
        // start while a sync is still pending.
        fromPosition = -1
        toPosition = -1
    }
}
