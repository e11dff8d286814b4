/*
 * Runs one of three unrelated jobs chosen by mode. The primary and secondary arguments are untyped
 * and cast per mode, so callers must pass the matching pair or the casts throw ClassCastException.
 * Mode 0 is queued on PublishTaskDraft's executor by destroyDraftByNoteId. Mode 1 fetches and
 * crops a share image, then hands it to the UI thread. Any other mode resets a ranking page's
 * scroll.
 */
package com.fenrevik.aiyum.feature.note

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity

// mode 0: destroy the draft bound to a note id, 1: prepare the share image, 2: scroll the ranking page
class NoteActionTask(private val primary: Any?, private val secondary: Any?, private val mode: Int) : Runnable {
    /**
     * Fills the pair as (callback, page) with mode 2, which matches the casts in the else branch.
     */
    constructor(page: CategoryRankingActivity, onReady: () -> Unit) : this(onReady, page, 2)

    override fun run() {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onReady = primary as (() -> Unit)?
                val noteId = secondary as String
                // Only the first index entry carrying this note id is handled.
                val matched = PublishTaskDraft.getDrafts().firstOrNull { it.noteId == noteId }
                if (matched != null) {
                    val task = PublishTaskDraft.loadDraft(matched.poiId)
                    if (task != null) {
                        PublishTaskDraft.destroyDraft(task, onReady)
                    }
                } else {
                    // With no index entry for the note id, the callback is invoked directly.
                    onReady?.invoke()
                }
            }
            1 -> {
                val dialog = primary as ShareDialog
                val channel = secondary as com.sankuai.android.share.interfaces.ShareChannel
                var bitmap: Bitmap? = null
                val imageUrl = dialog.shareInfo.imageUrl
                if (!imageUrl.isNullOrEmpty()) {
                    try {
                        // Picasso's get() loads synchronously and refuses to run on the main
                        // thread, so this mode must run on a background thread. Load errors are
                        // swallowed and leave bitmap null.
                        bitmap = Picasso.with(dialog.context).load(dialog.shareInfo.imageUrl).get()
                    } catch (e: Exception) {
                    }
                }
                if (bitmap == null) {
                    // Without an image, the dialog is handed to the UI thread with mode 1 instead
                    // of a bitmap.
                    ThreadUtil.runOnUiThread(com.dianping.nvnetwork.fork.DispatchRunnable(dialog, 1))
                } else {
                    // scale is the target width/height ratio. A zero or negative value skips
                    // cropping.
                    val ratio = dialog.shareInfo.scale
                    var loaded: Bitmap = bitmap
                    if (!(ratio <= 0f) && loaded.width > 0 && loaded.height > 0) {
                        val srcWidth = loaded.width
                        val srcHeight = loaded.height
                        val sourceRatio = srcWidth.toFloat() / srcHeight.toFloat()
                        // Center-crop to the requested aspect ratio
                        try {
                            // For example, a 1000x500 source with ratio 1.0 has sourceRatio 2 > 1,
                            // so newWidth is 500 and the crop starts at x 250, giving 500x500. A
                            // 600x1200 source gives newHeight 600 starting at y 300. Equal ratios
                            // keep the bitmap unchanged.
                            if (sourceRatio > ratio) {
                                val newWidth = Math.round(srcHeight * ratio)
                                loaded = Bitmap.createBitmap(loaded, (srcWidth - newWidth) / 2, 0, newWidth, srcHeight)
                            } else if (sourceRatio < ratio) {
                                val newHeight = Math.round(srcWidth / ratio)
                                loaded = Bitmap.createBitmap(loaded, 0, (srcHeight - newHeight) / 2, srcWidth, newHeight)
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Delivers the cropped bitmap, or the uncropped one if cropping threw.
                    ThreadUtil.runOnUiThread(ActionRunnable(dialog, channel, loaded, 1))
                }
            }
            else -> {
                // Every mode other than 0 and 1 lands here. The offset is set to the page's
                // maximum before syncing and scrolling the current tab, and onReady runs
                // afterwards on the same thread.
                val page = secondary as CategoryRankingActivity
                @Suppress("UNCHECKED_CAST")
                val onReady = primary as () -> Unit
                val maxScroll = page.getMaxScroll()
                page.scrollOffset = maxScroll
                page.syncScroll(0)
                page.pagerAdapter.scrollTabTo(page.currentTab, maxScroll)
                onReady()
            }
        }
    }
}
