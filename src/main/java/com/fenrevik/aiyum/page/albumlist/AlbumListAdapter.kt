/*
 * Turns a list of album categories into one flat RecyclerView list: the first category's cards,
 * then, for each later category, a title row followed by its cards. findCategoryIndex,
 * getItemCount, getItemViewType and onBindViewHolder each walk the categories with the same
 * running offset to map a flat position to a row, so all four must stay in step if the layout
 * changes. Each bind attaches a fresh AlbumCellDelegate that carries the position. The first bind
 * of each album DTO while a tracker is present also reports two exposure events.
 */
package com.fenrevik.aiyum.page.albumlist

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.album.AlbumCategoryAggregationDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class AlbumListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var albums: List<AlbumCategoryAggregationDTO> = emptyList()
        set(value) {
            // Only stores the list; nothing here calls notifyDataSetChanged, so a caller that
            // replaces it must notify the adapter itself.
            field = value
        }

    var onItemClick: ((AlbumCardDTO) -> Unit)? = null
    var tracker: StatisticsPage? = null

    // Every category after the first is preceded by a header row.
    fun findCategoryIndex(position: Int): Int {
        // Returns the category of the header or card at position, or -1 for a negative position or
        // one past the end; with sizes [2,3], positions 0 and 1 give 0, and positions 2 to 5
        // (header, then three cards) give 1.
        var offset = 0
        for (catIdx in albums.indices) {
            if (catIdx > 0 && position == offset) return catIdx
            if (catIdx > 0) offset += 1
            val list = albums[catIdx].albumList
            for (i in list.indices) {
                if (position == offset) return catIdx
                offset += 1
            }
        }
        return -1
    }

    override fun getItemCount(): Int {
        // A header is counted for every category after the first even when its list is empty, so
        // sizes [2,0,3] give 2+1+0+1+3 = 7 rows.
        var count = 0
        albums.forEachIndexed { catIndex, category ->
            if (catIndex > 0) count += 1
            count += category.albumList.size
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        var offset = 0
        for (catIndex in albums.indices) {
            if (catIndex > 0 && position == offset) return TYPE_HEADER
            if (catIndex > 0) offset += 1
            val size = albums[catIndex].albumList.size
            for (i in 0 until size) {
                if (position == offset) return TYPE_CELL
                offset += 1
            }
        }
        // Positions that match no row fall back to the card type.
        return TYPE_CELL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == TYPE_HEADER) {
            // The title TextView must stay the container's first child, because HeaderViewHolder
            // reads it with getChildAt(0).
            val container = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
            val title = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.setTextSizeDp(this, 30)
                TextStyleUtil.setTypefaceStyle(this, 500)
            }
            container.addView(title)
            title.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(60)
            ).apply {
                leftMargin = SizeUtils.dp(30)
                rightMargin = SizeUtils.dp(30)
                topMargin = SizeUtils.dp(20)
            }
            HeaderViewHolder(container)
        } else {
            val card = AlbumCardView(context)
            AlbumCellHolder(card)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // A position outside every category leaves the title as the recycled view last showed
            // it.
            val catIdx = findCategoryIndex(position)
            if (catIdx >= 0 && catIdx < albums.size) {
                val category = albums[catIdx]
                holder.titleView.text = category.categoryName
            }
        } else if (holder is AlbumCellHolder) {
            var album: AlbumCardDTO? = null
            var offset = 0
            // Bumping offset before scanning each later category skips its header slot, so only
            // card positions can match; a position with no card leaves album null and the holder
            // unbound.
            outer@ for (catIndex in albums.indices) {
                if (catIndex > 0) offset += 1
                val list = albums[catIndex].albumList
                for (i in list.indices) {
                    if (position == offset) {
                        album = list[i]
                        break@outer
                    }
                    offset += 1
                }
            }
            album?.let {
                val cardView = holder.itemView as AlbumCardView
                cardView.bind(it, null)
                // A new delegate is set on every bind, so its captured position matches the row
                // this recycled card now shows.
                cardView.delegate = AlbumCellDelegate(this, position)
                // The flag lives on the DTO and is cleared only when a tracker is set, so
                // exposures fire once per DTO and are held back until a tracker exists.
                if (it._localIsFirstDisplay && tracker != null) {
                    it._localIsFirstDisplay = false
                    val catIdx = findCategoryIndex(position)
                    // Same in-category index that AlbumCellDelegate computes for taps, so exposure
                    // and click events for one card carry the same index value.
                    var idxInTab = 0
                    if (catIdx >= 0 && catIdx < albums.size) {
                        var offsetStart = 0
                        for (i in 0 until catIdx) {
                            if (i > 0) offsetStart += 1
                            offsetStart += albums[i].albumList.size
                        }
                        idxInTab = position - offsetStart
                    }
                    val categoryName = if (catIdx >= 0 && catIdx < albums.size) albums[catIdx].categoryName else ""
                    StatisticsReporter.reportClick(tracker!!, "b_yum_px99jcy2_mv",
                        hashMapOf<String, Any>(
                            "album_id" to it.albumId,
                            "album_type" to (it.albumType ?: 0),
                            "from_tab_name" to categoryName,
                            "index" to idxInTab,
                            "search_result" to 0
                        ))
                    StatisticsReporter.reportClick(tracker!!, "b_yum_bdy9arav_mv",
                        hashMapOf<String, Any>(
                            "like_status" to if (it.hasLiked) 1 else 0,
                            "album_id" to it.albumId,
                            "album_type" to (it.albumType ?: 0),
                            "from_tab_name" to categoryName,
                            "index" to idxInTab,
                            "search_result" to 0
                        ))
                }
            }
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The casts assume the view built for TYPE_HEADER in onCreateViewHolder; any other view
         * makes them throw ClassCastException.
         */
        val titleView: TextView = (view as LinearLayout).getChildAt(0) as TextView
    }

    class AlbumCellHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_CELL = 1
    }
}
