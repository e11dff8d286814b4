/*
 * Acts as a function object for two separate jobs, chosen by kind. Kind 0 follows preview page
 * changes and loads more images into the shared preview list. Any other kind places two text views
 * in a flex row.
 */
package com.fenrevik.aiyum.page.poi.gallery

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import kotlinx.coroutines.launch

class PoiGalleryCallback(
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val activity = firstArg as PoiGalleryActivity
                val data = secondArg as List<MediaDTO>
                val index = p1 as Int
                activity.pageCount = index
                // Loads only within two pages of the last filled entry: with pageIndex 20, page 17
                // returns early and page 18 loads.
                if (activity.pageCount < activity.pageIndex - 2) {
                    return
                }
                activity.lifecycleScope.launch {
                    try {
                        activity.model.loadNext()
                        // Overwrites placeholders in place, so data must already hold totalCount
                        // entries, as ImageClickHandler builds it.
                        for (i in activity.pageIndex..<activity.model.loadedImages.size) {
                            data[i].originMedia = activity.model.loadedImages[i].url
                            data[i].title = activity.model.loadedImages[i].title
                        }
                        activity.pageIndex = activity.model.loadedImages.size
                    } catch (e: Exception) {
                        activity.logger.log("loadNext failed: ${e.message}")
                    }
                }
            }
            else -> {
                val contentTxBuilder = p1 as FlexLayoutBuilder
                // Only the first text is set to shrink, and the second sits 10 dp to its right.
                val item = contentTxBuilder.addViewChild(firstArg as TextView)
                item.setFlexShrinkInt(1)
                contentTxBuilder.addViewChild(secondArg as TextView).setLeftMargin(SizeUtils.dpToPx(10))
            }
        }
    }
}
