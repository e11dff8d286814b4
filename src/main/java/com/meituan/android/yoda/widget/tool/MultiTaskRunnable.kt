package com.meituan.android.yoda.widget.tool

import com.meituan.android.yoda.fragment.face.FaceVerifyFragment
import com.meituan.android.yoda.fragment.face.FileUploadTask
import com.fenrevik.aiyum.feature.note.LivePhotoMeta
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import java.io.File

// Runs one of two merged actions, selected by kind.
class MultiTaskRunnable(
    val first: Any?, val second: Any?, val third: Any?, val fourth: Any?,
    val kind: Int
) : Runnable {
    /**
     * Kind 0 runs the face-video upload with the four values; any other kind is treated as an album-image
     * batch. A value of the wrong type throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                FileUploadTask(
                    first as FaceVerifyFragment,
                    second as HashMap<*, *>,
                    third as String,
                    fourth as File,
                ).run()
            }
            else -> {
                val newPaths = first as List<String>
                val liveFlags = second as NoteEditFragment
                val liveTypes = third as List<Boolean>?
                val livePhotoIds = fourth as List<String?>?
                val batchSize = newPaths.size
                var index = 0
                for (element in newPaths) {
                    val i = index + 1
                    val path = element
                    // A missing flag list, or an index past its end, counts as not live instead of
                    // throwing.
                    val isLivePhoto = liveTypes?.getOrNull(index) ?: false
                    // An empty id counts as absent. A non-empty id alone marks the path as live
                    // even when its flag is false.
                    val livePhotoId = livePhotoIds?.getOrNull(index)?.takeIf { it.isNotEmpty() }

                    if (isLivePhoto || livePhotoId != null) {
                        liveFlags.mediaMetas[path] = LivePhotoMeta(
                            enabled = true,
                            localVideoUri = livePhotoId,
                            localImageUri = path,
                        )
                    } else {
                        // This clears an entry left over from an earlier live add of the same
                        // path.
                        liveFlags.mediaMetas.remove(path)
                    }
                    index = i
                }
                // The metas are already written before the paths are appended and preloaded.
                liveFlags.selectedImages.addAll(newPaths)
                liveFlags.preloadImages(newPaths)
                LogHelper.log("NoteEditFragment", "user added album images, count=" + batchSize)
                val mediaAdapter = liveFlags.imageAdapter
                if (mediaAdapter != null) {
                    mediaAdapter.notifyDataSetChanged()
                }
                // Refreshes the publish button and the counter for the new images.
                liveFlags.updateCharCount()
            }
        }
    }
}
