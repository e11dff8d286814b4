/*
 * Handles taps and like changes on album cards in the search results. Each click first reports a
 * statistics event, but only when page.statisticsPage is set, and then always forwards the album
 * to the page's matching callback. Like changes are written straight into the album object.
 */
package com.fenrevik.aiyum.page.search.adapter

import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.albumlist.AlbumCardView
import java.util.HashMap

internal class SearchAlbumListListener(
    private val page: SearchAdapterConstants
) : AlbumCardView.Delegate {
    override fun onItemClick(albumCardView: AlbumCardView, albumInfo: AlbumCardDTO) {
        // indexOf gives -1 when the album is not in the list, and the elvis operator also gives -1
        // when searchExtra or its album list is null, so all these cases report index -1.
        val index = page.searchExtra?.searchRelatedAlbums?.indexOf(albumInfo) ?: -1
        page.statisticsPage?.let { stats ->
            val params = HashMap<String, Any>()
            params["module_index"] = page.moduleIndex(SearchAdapterConstants.SearchModule.ALBUM)
            params["album_id"] = albumInfo.albumId ?: ""
            params["index"] = index
            params["keyword"] = page.keyword
            // search_id is left out, not sent empty, when no search id is known.
            if (page.searchId.isNotEmpty()) {
                params["search_id"] = page.searchId
            }
            StatisticsReporter.reportPageEvent(stats, "b_yum_eue7glvt_mc", params, true)
        }
        page.onAlbumClick?.invoke(albumInfo)
    }

    override fun onFollowClick(albumCardView: AlbumCardView, albumInfo: AlbumCardDTO) {
        val index = page.searchExtra?.searchRelatedAlbums?.indexOf(albumInfo) ?: -1
        page.statisticsPage?.let { stats ->
            val params = HashMap<String, Any>()
            // Reads hasLiked at click time, before onFollowClick runs: an album already liked
            // reports "1".
            params["like_status"] = if (albumInfo.hasLiked) "1" else "0"
            params["module_index"] = page.moduleIndex(SearchAdapterConstants.SearchModule.ALBUM)
            params["album_id"] = albumInfo.albumId ?: ""
            params["index"] = index
            params["keyword"] = page.keyword
            if (page.searchId.isNotEmpty()) {
                params["search_id"] = page.searchId
            }
            StatisticsReporter.reportPageEvent(stats, "b_yum_ndeiz91f_mc", params, true)
        }
        page.onFollowClick?.invoke(albumInfo)
    }

    override fun onLikeStateChanged(view: AlbumCardView, album: AlbumCardDTO, status: LikeTask.LikeState) {
        // Copies status.enabled into hasLiked and status.mode into likeCount; later follow clicks
        // read this hasLiked for like_status.
        album.hasLiked = status.enabled
        album.likeCount = status.mode
    }
}
