/*
 * Applies the result of one image upload to the editing fragment, keyed by the local path that was
 * uploaded. It does nothing once the fragment is detached. If the image has left the selection, or
 * the upload returned no link, it drops the upload future, and a missing link also shows a short
 * toast. On success the remote URL replaces the local path as the key in selectedImages,
 * mediaMetas and imageUploadFutures, so all three stay keyed alike. The image list is then
 * refreshed and onPublishRequested is called.
 */
package com.fenrevik.aiyum.page.publish

import android.widget.Toast
import com.fenrevik.aiyum.feature.media.VenusResponseData
import com.fenrevik.aiyum.feature.note.LivePhotoMeta
import com.fenrevik.aiyum.foundation.log.LogHelper
import java.util.concurrent.CompletableFuture

class ImageUploadCallback(val fragment: NoteEditFragment, val resourcePath: String, val response: VenusResponseData?, val uploadFuture: CompletableFuture<VenusResponseData>) :
    Runnable {
    override fun run() {
        if (!fragment.isAdded) {
            return
        }
        // An index of -1 means the path is no longer in the selection.
        val selectedImageIndex = fragment.selectedImages.indexOf(resourcePath)
        if (selectedImageIndex < 0) {
            fragment.imageUploadFutures.remove(resourcePath)
            return
        }
        val remoteUrl = response?.processedLink()
        if (remoteUrl.isNullOrEmpty()) {
            fragment.imageUploadFutures.remove(resourcePath)
            LogHelper.log("NoteEditFragment", "selected image upload failed, resource=${resourcePath}")
            Toast.makeText(fragment.requireContext(), "图片上传失败，将在发布时重试", Toast.LENGTH_SHORT).show()
            return
        }
        // Replace the local path with the uploaded URL, keeping the live photo metadata
        fragment.selectedImages[selectedImageIndex] = remoteUrl
        fragment.mediaMetas.remove(resourcePath)?.let {
            // localImageUri keeps the local path on the meta that is now filed under the remote
            // URL.
            fragment.mediaMetas[remoteUrl] = it.copy(localImageUri = resourcePath)
        }
        fragment.imageUploadFutures.remove(resourcePath)
        fragment.imageUploadFutures[remoteUrl] = uploadFuture
        LogHelper.log("NoteEditFragment", "selected image upload success, resource=${resourcePath}")
        fragment.imageAdapter?.notifyDataSetChanged()
        fragment.onPublishRequested()
    }
}
