/*
 * Handles scroll side effects for the photo grid. State changes set the activity's
 * fastScrollVisible flag and show the fast-scroll overlay when dragging starts. On idle, the
 * listener checks availability for each visible item and then schedules the overlay to hide. Each
 * vertical scroll step preloads thumbnails around the viewport, asks for more photos near the end,
 * and refreshes the fast-scroll label while the overlay is visible.
 */
package com.fenrevik.aiyum.page.photopicker

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PhotoPickerScrollListener(private val activity: PhotoPickerActivity) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The flag is true while dragging and while settling, so it stays set through a fling
        // until idle.
        activity.fastScrollVisible = newState != RecyclerView.SCROLL_STATE_IDLE
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Trigger availability check for visible items when scroll stops
                val lm = activity.recyclerView.layoutManager as? GridLayoutManager
                if (lm != null) {
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
                    // When nothing is laid out, both ends are NO_POSITION and the loop is skipped.
                    if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                        for (i in first..last) {
                            val item = activity.adapter.currentList.getOrNull(i) ?: continue
                            activity.checkPhotoAvailable(item)
                        }
                    }
                }
                activity.scheduleHideFastScroll()
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> activity.showFastScroll()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // 预加载图像缩略图
        val lm = activity.recyclerView.layoutManager as? GridLayoutManager
        if (lm != null) {
            if (dy != 0) {
                val total = activity.adapter.itemCount
                if (total != 0) {
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
                    if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                        // The range covers 30 positions in the scroll direction and 9 behind it.
                        // For example, dy>0 with visible 10..20 gives 21..50 plus 1..9.
                        val preloadIndices = if (dy > 0) {
                            (last + 1..last + 30).toList() +
                                    (first - 9 until first).toList()
                        } else {
                            (first - 30 until first).toList() +
                                    (last + 1..last + 9).toList()
                        }
                        // Indices past either end of the list are dropped before lookup.
                        val thumbItems = preloadIndices.asSequence()
                            .filter { it in 0..<total }
                            .mapNotNull { i -> activity.adapter.currentList.getOrNull(i) }
                            .toList()
                        activity.adapter.preloadThumbnails(thumbItems)
                    }
                }
            }
        }
        // Load more photos when close to the end of the list
        val layoutManager = activity.recyclerView.layoutManager as? GridLayoutManager
        if (layoutManager != null) {
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // This fires on every scroll callback within 24 items of the end, so loadPhotos(false)
            // is called repeatedly. For example, with 100 items it fires when the last visible
            // position is 76 or higher.
            if (lastVisible >= activity.adapter.itemCount - 24) {
                activity.loadPhotos(false)
            }
        }
        if (activity.fastScrollOverlayView.visibility == View.VISIBLE) {
            activity.updateFastScrollLabel(null)
        }
    }
}
