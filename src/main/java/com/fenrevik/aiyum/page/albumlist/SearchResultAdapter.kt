/*
 * Shows search results as a flat list of album cards, one row per DTO and no headers. updateAlbums
 * swaps the list and notifies the RecyclerView, and keyword is passed to each card on bind. The
 * first bind of each DTO while a tracker is set reports the same two exposure events as the
 * category list, but with search_result 1, an empty tab name and the flat position as index.
 */
package com.fenrevik.aiyum.page.albumlist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning this directly, unlike calling updateAlbums, does not notify the RecyclerView.
     */
    var albums: List<AlbumCardDTO> = emptyList()
    var keyword: String? = null
    var onItemClick: ((AlbumCardDTO) -> Unit)? = null
    var onItemAction: ((AlbumCardDTO) -> Unit)? = null
    var tracker: StatisticsPage? = null

    fun updateAlbums(albums: List<AlbumCardDTO>) {
        this.albums = albums
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row is a ResultViewHolder, because onCreateViewHolder builds only that type.
        val viewHolder = holder as ResultViewHolder
        val album = albums[position]
        val cardView = viewHolder.itemView as AlbumCardView
        cardView.bind(album, keyword)
        // Replaced on each bind, so the position it holds matches the recycled card's current row.
        cardView.delegate = AlbumCardStatsListener(this, position)
        // Clearing the flag on the DTO stops later rebinds of the same DTO from reporting again.
        if (album._localIsFirstDisplay && tracker != null) {
            album._localIsFirstDisplay = false
            StatisticsReporter.reportClick(tracker!!, "b_yum_px99jcy2_mv",
                hashMapOf<String, Any>(
                    "album_id" to album.albumId,
                    "album_type" to (album.albumType ?: 0),
                    "from_tab_name" to "",
                    "index" to position,
                    "search_result" to 1
                ))
            StatisticsReporter.reportClick(tracker!!, "b_yum_bdy9arav_mv",
                hashMapOf<String, Any>(
                    "like_status" to if (album.hasLiked) 1 else 0,
                    "album_id" to album.albumId,
                    "album_type" to (album.albumType ?: 0),
                    "from_tab_name" to "",
                    "index" to position,
                    "search_result" to 1
                ))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val card = AlbumCardView(context)
        return ResultViewHolder(card)
    }

    override fun getItemCount(): Int = albums.size

    class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
