/*
 * Loads the next page whenever the grid is scrolled to its last item. It then gives the data
 * adapter a new copy of the images and updates the footer.
 */
package com.fenrevik.aiyum.page.poi.gallery

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

class PoiGalleryScrollListener(private val activity: PoiGalleryActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val totalItemCount = layoutManager.getItemCount()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // Runs on every scroll event at the bottom, and loadNext's isLoading check drops loads
        // that overlap.
        if (lastVisibleItem >= totalItemCount - 1) {
            activity.lifecycleScope.launch {
                try {
                    activity.model.loadNext()
                    activity.dataAdapter.submitList(activity.model.loadedImages.toList())
                    val model = activity.model
                    // The footer shows only when everything is loaded: 57 of 57 shows it, while 40
                    // of 57 or a total of 0 hides it.
                    activity.placeholderAdapter.showFooter = !(model.loadedImages.size < model.totalCount || model.totalCount <= 0)
                    activity.placeholderAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    activity.logger.log("loadNext failed: ${e.message}")
                }
            }
        }
    }
}
