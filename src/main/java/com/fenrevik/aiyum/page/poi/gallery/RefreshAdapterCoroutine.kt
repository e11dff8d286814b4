/*
 * Loads the next page and gives the data adapter a new copy, logging any failure instead of
 * throwing.
 */
package com.fenrevik.aiyum.page.poi.gallery

suspend fun refreshAdapter(activity: PoiGalleryActivity) {
    try {
        activity.model.loadNext()
        activity.dataAdapter.submitList(activity.model.loadedImages.toList())
    } catch (e: Exception) {
        activity.logger.log("loadNext failed: ${e.message}")
    }
}
