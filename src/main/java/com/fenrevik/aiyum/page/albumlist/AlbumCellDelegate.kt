/*
 * Handles taps and like changes from one album card in the category list, given the adapter and
 * the flat position the card was bound at. Both tap handlers turn that position back into a
 * category and an in-category index through the adapter's findCategoryIndex and its albums list.
 * They report a page event only when the adapter has a tracker, and an item tap also hands the
 * album to the adapter's onItemClick.
 */
package com.fenrevik.aiyum.page.albumlist

import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.LikeTask

class AlbumCellDelegate(val adapter: AlbumListAdapter, val position: Int) : AlbumCardView.Delegate {

    override fun onLikeStateChanged(view: AlbumCardView, album: AlbumCardDTO, status: LikeTask.LikeState) {
        // Copies the reported state into the DTO itself, so the DTO carries the liked flag and the
        // count that LikeState reports.
        album.hasLiked = status.enabled
        album.likeCount = status.mode
    }

    override fun onItemClick(view: AlbumCardView, album: AlbumCardDTO) {
        val catIdx = adapter.findCategoryIndex(position)
        // Index stays 0 when the position maps to no category. offsetStart stops before this
        // category's header, so with category sizes [2,3], position 3 (the second category's first
        // card) gives catIdx 1, offsetStart 2 and index 1, while the first category's cards count
        // from 0.
        var idxInTab = 0
        if (catIdx >= 0 && catIdx < adapter.albums.size) {
            var offsetStart = 0
            for (i in 0 until catIdx) {
                if (i > 0) offsetStart += 1
                offsetStart += adapter.albums[i].albumList.size
            }
            idxInTab = position - offsetStart
        }
        val categoryName = if (catIdx >= 0 && catIdx < adapter.albums.size) adapter.albums[catIdx].categoryName else ""
        adapter.tracker?.let {
            StatisticsReporter.reportPageEvent(it, "b_yum_px99jcy2_mc",
                hashMapOf<String, Any>(
                    "album_id" to album.albumId,
                    "album_type" to (album.albumType ?: 0),
                    "from_tab_name" to categoryName,
                    "index" to idxInTab,
                    "search_result" to 0
                ),
                true
            )
        }
        // Runs whether or not a tracker is set, after any event has been reported.
        adapter.onItemClick?.invoke(album)
    }

    override fun onFollowClick(view: AlbumCardView, album: AlbumCardDTO) {
        val catIdx = adapter.findCategoryIndex(position)
        var idxInTab = 0
        if (catIdx >= 0 && catIdx < adapter.albums.size) {
            var offsetStart = 0
            for (i in 0 until catIdx) {
                if (i > 0) offsetStart += 1
                offsetStart += adapter.albums[i].albumList.size
            }
            idxInTab = position - offsetStart
        }
        val categoryName = if (catIdx >= 0 && catIdx < adapter.albums.size) adapter.albums[catIdx].categoryName else ""
        adapter.tracker?.let {
            // Unlike onItemClick, this only reports; like_status is read from the DTO as it stands
            // at the moment of the tap.
            StatisticsReporter.reportPageEvent(it, "b_yum_bdy9arav_mc",
                hashMapOf<String, Any>(
                    "like_status" to if (album.hasLiked) 1 else 0,
                    "album_id" to album.albumId,
                    "album_type" to (album.albumType ?: 0),
                    "from_tab_name" to categoryName,
                    "index" to idxInTab,
                    "search_result" to 0
                ),
                true
            )
        }
    }
}
