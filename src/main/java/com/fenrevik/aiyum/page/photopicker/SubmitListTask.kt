/*
 * Runnable that preloads thumbnails for the head of a non-empty item list and, when scrollToTop is
 * set, jumps to position 0. An empty list does nothing.
 */
package com.fenrevik.aiyum.page.photopicker

class SubmitListTask(
    private val items: List<PhotoPickerItem>,
    private val activity: PhotoPickerActivity,
    private val scrollToTop: Boolean
) : Runnable {
    override fun run() {
        if (items.isNotEmpty()) {
            // Preload thumbnails for the first 36 items
            activity.adapter.preloadThumbnails(items.take(36))
        }

        if (scrollToTop && items.isNotEmpty()) {
            activity.recyclerView.scrollToPosition(0)
        }
    }
}
