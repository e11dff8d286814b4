/*
 * Handles the two buttons of the album delete confirmation. Only the second button acts: it checks
 * the activity's view model and album id, then sends an asynchronous delete request whose reply
 * goes to AlbumDataCallback.
 */
package com.fenrevik.aiyum.page.album

import android.widget.Toast
import com.fenrevik.aiyum.data.album.AlbumDeleteRequest
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.operation.AlbumClient

class AlbumDeleteDialogListener(
    private val activity: AlbumActivity
) : YumConfirmDialog.ButtonCallback {

    override fun onFirstClick() {
        // 第一个按钮：什么也不做
    }

    override fun onSecondClick() {
        val activity = this.activity
        LogHelper.log(null, "performDeleteAlbum")
        val albumModel = activity.viewModel
        // A missing view model ends the click silently, with no toast and no request.
        if (albumModel != null) {
            if (albumModel.albumId.isEmpty()) {
                Toast.makeText(activity, "专辑ID为空，无法删除", Toast.LENGTH_SHORT).show()
            } else {
                val request = AlbumDeleteRequest()
                request.albumId = albumModel.albumId
                val call = AlbumClient.service.delete(request)
                // The request runs off the main thread, and AlbumDataCallback gets both the
                // activity and this model to handle the reply.
                call.enqueue(AlbumDataCallback(activity, albumModel))
            }
        }
    }
}
