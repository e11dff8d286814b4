/*
 * When a light-spot item is tapped, moves the host's indicator to it and opens
 * ImagePreviewActivity over every item in the adapter's current list that has media.
 */
package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity

class PoiLightSpotPreviewAction(
    private val recyclerHolder: PoiIndicatorHost,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        recyclerHolder.updateIndex(position)

        val mediaList = ArrayList<MediaDTO>()
        var previewIndex = 0
        recyclerHolder.lightSpotAdapter.currentList.forEachIndexed { index, item ->
            item.media?.let {
                // Items without media are skipped, so the index counts only media items before the
                // tap. For example, tapping position 3 when item 1 has no media gives previewIndex
                // 2.
                if (index < position) previewIndex++
                mediaList += it
            }
        }
        if (mediaList.isNotEmpty()) {
            ImagePreviewActivity.open(recyclerHolder.context, mediaList, previewIndex)
        }
    }
}
