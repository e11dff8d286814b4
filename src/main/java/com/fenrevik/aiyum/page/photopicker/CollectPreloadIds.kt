/*
 * Opens the image preview for a tapped picker item. It first checks the item and its two
 * neighbours for live or motion photos. On the main thread it builds one MediaDTO per list entry
 * and sets the pending-scroll state. It then launches the preview with picker callbacks. In the
 * background, newly detected motion photos are marked live in photos and selectedPhotos before the
 * list refreshes.
 */
package com.fenrevik.aiyum.page.photopicker

import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.feature.media.MotionPhotoDetector
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun PhotoPickerActivity.collectPreloadIds(
    item: PhotoPickerItem
) {
    val currentList = adapter.currentList
    val preloadIds = HashSet<Long>()
    // Only the window idx-1..idx+1 is checked, and getOrNull skips the ends, so idx 0 checks
    // entries 0 and 1 only.
    val idx = currentList.indexOfFirst { it.id == item.id }
    if (idx >= 0) {
        for (i in (idx - 1)..(idx + 1)) currentList.getOrNull(i)
            ?.let { if (it.isLive || MotionPhotoDetector.isMotionPhoto(applicationContext, it.contentUri)) preloadIds.add(it.id) }
    }
    withContext(Dispatchers.Main) {
        // While a scroll is pending, a second tap opens no preview.
        if (pendingScroll) return@withContext
        val list = currentList.map { pi ->
            MediaDTO().apply {
                originMedia = pi.contentUri.toString()
                // Type 2 needs a live or detected item with the effect enabled; anything else
                // stays type 1.
                if ((pi.isLive || pi.id in preloadIds) && pi.isLiveEffectEnabled) {
                    mediaType = 2
                    if (pi.videoUri != null) {
                        _localVideoUri = pi.videoUri.toString()
                    } else videoUrl = pi.contentUri.toString()
                } else mediaType = 1
                // Zero or negative sizes become null.
                picSizeWidth = pi.width.takeIf { it > 0 }
                picSizeHeight = pi.height.takeIf { it > 0 }
            }
        }
        val startIndex = currentList.indexOfFirst { it.id == item.id }
        if (list.isEmpty() || startIndex < 0) return@withContext
        pendingScrollId = item.id
        pendingScroll = true
        CoroutineScope(Dispatchers.IO).launch {
            preloadIds.forEach { id ->
                if (loadedIds.add(id)) {
                    val i = photos.indexOfFirst { it.id == id }
                    if (i >= 0 && !photos[i].isLive) {
                        // 标记为动态照片，已选中的条目同步更新
                        photos[i] = photos[i].copy(isLive = true, isLiveEffectEnabled = true)
                        if (selectedIds.contains(id)) {
                            selectedPhotos[id] = photos[i]
                        }
                    }
                }
            }
            // The list is refreshed on the main thread after photos changes.
            withContext(Dispatchers.Main) { refreshList(false) }
        }
        ImagePreviewActivity.launch(
            this@collectPreloadIds,
            list,
            startIndex,
            showSelectionToggle = true,
            selectedOrderProvider = PhotoPickerFunction(currentList, this@collectPreloadIds),
            onToggleSelection = PhotoItemSelectHandler(currentList, this@collectPreloadIds),
            onPageChanged = SelectedPhotoIdUpdater(this@collectPreloadIds, currentList)
        )
    }
}
