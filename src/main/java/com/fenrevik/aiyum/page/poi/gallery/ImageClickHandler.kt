/*
 * Opens the full-screen preview when a gallery image is tapped. It builds one preview entry for
 * every expected image, loaded or not, and passes a page-change callback that fills in the rest
 * later. It also reports the tap.
 */
package com.fenrevik.aiyum.page.poi.gallery

import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity

class ImageClickHandler(private val activity: PoiGalleryActivity) : (Int, PoiGalleryImage) -> Unit {
    override fun invoke(index: Int, image: PoiGalleryImage) {
        if (activity.model.totalCount <= 0) {
            return
        }

        val data = arrayListOf<MediaDTO>()

        for (image in activity.model.loadedImages) {
            val mediaDTO = MediaDTO()
            mediaDTO.mediaType = 1
            mediaDTO.originMedia = image.url
            mediaDTO.title = image.title
            data.add(mediaDTO)
        }
        // pageIndex counts the entries that hold real URLs, and the callback loads more once the
        // viewer comes near it.
        activity.pageIndex = data.size

        // Placeholder entries for images that are not loaded yet
        for (i in activity.model.loadedImages.size..<activity.model.totalCount) {
            val mediaDTO = MediaDTO()
            mediaDTO.mediaType = 1
            mediaDTO.originMedia = ""
            data.add(mediaDTO)
        }

        activity.pageCount = index

        ImagePreviewActivity.launch(
            activity,
            data,
            index,
            showImageIndex = true,
            onPageChanged = PoiGalleryCallback(activity, data, 0)
        )

        StatisticsReporter.reportPageEvent(
            activity,
            "b_yum_dx09llkx_mc",
            mapOf("poi_id" to activity.poiId, "image_title" to image.title),
            false
        )
    }
}
