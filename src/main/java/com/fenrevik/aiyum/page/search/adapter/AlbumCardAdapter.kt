/*
 * Feeds a RecyclerView with one card per entry in albums, plus one trailing footer row whenever
 * footerView is set. The item count and the view type both depend on footerView, so the footer
 * always sits at index albums.size. Each album card gets a delegate that writes like changes back
 * into the DTO it is given and forwards taps to onAlbumClick.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.albumlist.AlbumCardView

class AlbumCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nothing in this class calls a notify method after this list changes, so whoever edits it
     * must do so.
     */
    val albums = ArrayList<AlbumCardDTO>()
    /**
     * Setting this adds one row: for example, 5 albums plus a footer gives 6 rows, and position 5
     * is TYPE_FOOTER.
     */
    var footerView: View? = null

    var onAlbumClick: ((AlbumCardDTO) -> Unit)? = null

    override fun getItemCount(): Int {
        return albums.size + if (footerView != null) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (footerView != null && position == albums.size) {
            return TYPE_FOOTER
        }
        return TYPE_ALBUM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER) {
            return FooterViewHolder(footerView!!)
        }
        val cardView = AlbumCardView(parent.context)
        return AlbumViewHolder(cardView).apply {
            // The delegate is attached once when the holder is created, not on each bind, so it
            // works only from the card and DTO passed into each callback.
            cardView.delegate = AlbumCardDelegate(this@AlbumCardAdapter)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AlbumViewHolder) {
            // Footer holders fall through here with nothing to bind.
            holder.cardView.bind(albums[position], null)
        }
    }

    inner class AlbumViewHolder(
        val cardView: AlbumCardView,
    ) : RecyclerView.ViewHolder(cardView) {

        inner class AlbumCardDelegate(private val adapter: AlbumCardAdapter) : AlbumCardView.Delegate {
            override fun onLikeStateChanged(
                cardView: AlbumCardView,
                album: AlbumCardDTO,
                status: LikeTask.LikeState
            ) {
                // The DTO is changed in place, so the new like state is still there when the row
                // is rebound after recycling.
                album.hasLiked = status.enabled
                album.likeCount = status.mode
            }

            override fun onItemClick(cardView: AlbumCardView, dto: AlbumCardDTO) {
                adapter.onAlbumClick?.invoke(dto)
            }

            override fun onFollowClick(
                cardView: AlbumCardView,
                dto: AlbumCardDTO
            ) {
            }

        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_ALBUM = 0
        private const val TYPE_FOOTER = 1
    }
}
