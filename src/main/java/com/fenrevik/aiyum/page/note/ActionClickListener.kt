/*
 * Handles two different clicks, chosen by mode: with mode 0 it forwards a like on the row's
 * comment to the adapter's listener, and with any other mode it switches the photo picker to the
 * tapped album.
 */
package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity

class ActionClickListener(
    private val owner: Any,
    private val payload: Any,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The casts below need owner and payload to match the mode; a mismatch throws
        // ClassCastException.
        if (mode == 0) {
            val viewHolder = owner as NoteCommentAdapter.CommentViewHolder
            val adapter = payload as NoteCommentAdapter
            val dto = viewHolder.comment
            if (dto != null) {
                adapter.listener?.onCommentLikeClicked(dto)
            }
            return
        }
        val activityContext = owner as PhotoPickerActivity
        val albumInfoItem = payload as PhotoPickerActivity.AlbumInfo
        val clickedBucketId = albumInfoItem.bucketId
        // Photos reload only when a different album is picked; tapping the current album just
        // closes the overlay and resets the arrow.
        if (activityContext.selectedAlbumId != clickedBucketId) {
            activityContext.selectedAlbumId = clickedBucketId
            activityContext.reloadPhotos()
        }
        activityContext.refreshAlbumOverlay()

        activityContext.albumOverlayScrollView.visibility = View.GONE

        val arrowView: View = activityContext.albumArrowView
        arrowView.setRotation(90f)
    }
}
