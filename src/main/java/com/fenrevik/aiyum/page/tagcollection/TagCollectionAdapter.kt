/*
 * Feeds a RecyclerView with one header, then one card per PoiCardVO, then a load-more row that
 * exists only while a load state is set. updateData replaces all adapter state at once and rebinds
 * everything. Adapter positions are shifted by one to index items. Card clicks, exposures, retries
 * and label clicks are passed up through constructor callbacks, and the header's height changes go
 * to a callback that does nothing.
 */
package com.fenrevik.aiyum.page.tagcollection

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.TagCollectionDTO
import com.fenrevik.aiyum.foundation.ui.LoadMoreView
import com.fenrevik.aiyum.page.home.PoiCardFragment

class TagCollectionAdapter(
    private val activity: Activity,
    private val onItemClick: (PoiCardVO, Int) -> Unit,
    private val onItemExposed: (PoiCardVO, Int) -> Unit,
    private val onRetryLoadMore: () -> Unit,
    private val onLabelClick: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val DEFAULT_FLAG = 0
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_LOAD_MORE = 2
    }

    private val items = mutableListOf<PoiCardVO>()
    private var labelName: String = ""
    private var labelType: String = ""
    private var loadState: LoadMoreView.LoadState? = null
    private var collection: TagCollectionDTO? = null

    // Header 高度变化回调，默认不做处理
    private val onHeaderHeightChanged: ((Int) -> Unit) = {}

    fun updateData(
        collection: TagCollectionDTO?,
        items: List<PoiCardVO>,
        state: LoadMoreView.LoadState?,
        labelName: String,
        labelType: String,
    ) {
        this.collection = collection
        this.labelName = labelName
        this.labelType = labelType
        this.items.clear()
        // Items are copied into the adapter's own list, so later changes to the caller's list have
        // no effect until the next updateData.
        this.items.addAll(items)
        this.loadState = state
        // A full refresh is used because the header data, the items and the load row may all have
        // changed together.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_HEADER
        val dataPos = position - 1
        // With 3 items, position 0 is the header, positions 1 to 3 are items and position 4 is the
        // load-more row; getItemCount decides whether position 4 exists.
        return if (dataPos < items.size) TYPE_ITEM else TYPE_LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                // Each header holder is built with the label click callback and the header height
                // callback.
                val helper = TagCollectionHelper(parent.context, onLabelClick)
                HeaderViewHolder(helper, onHeaderHeightChanged)
            }

            TYPE_ITEM -> {
                val cardView = PoiCardFragment(
                    parent,
                    activity,
                    object : PoiCardFragment.Callback {
                        override fun onCardClick(card: PoiCardVO, position: Int) {
                            this@TagCollectionAdapter.onItemClick(card, position)
                        }

                        override fun onExtraClick(card: PoiCardVO) {
                        }

                        override fun onWishClick(card: PoiCardVO) {
                        }
                    },
                )
                ItemViewHolder(cardView)
            }

            else -> LoadMoreViewHolder(parent, onRetryLoadMore)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.headerView.bind(collection, labelName, labelType)
        } else if (holder is ItemViewHolder) {
            // One is subtracted for the header, so adapter position 1 maps to items[0].
            val dataIndex = position - 1
            val item = items[dataIndex]
            val isLastItem = dataIndex == items.lastIndex
            // Both NO_MORE_DATA and EMPTY_DATA count as the end of the list; the card binding
            // receives this together with isLastItem.
            val hasNoMoreData = loadState == LoadMoreView.LoadState.NO_MORE_DATA ||
                    loadState == LoadMoreView.LoadState.EMPTY_DATA

            PoiCardFragment.bind(
                holder.cardView,
                item,
                dataIndex,
                isLastItem,
                hasNoMoreData,
            )
            // Exposure is reported on every bind, so a card that is scrolled back into view is
            // reported again.
            onItemExposed(item, dataIndex)
        } else if (holder is LoadMoreViewHolder) {
            // A null state hides the status view, although getItemCount only adds this row when
            // loadState is non-null.
            loadState?.let {
                holder.statusView.setStatus(it)
            } ?: holder.statusView.hide()
        }
    }

    /**
     * With 5 items and a non-null load state this gives 1 + 5 + 1 = 7; with a null state the load
     * row is left out.
     */
    override fun getItemCount(): Int = 1 + items.size + if (loadState != null) 1 else 0

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ItemViewHolder) {
            // The card's pending wish update is cancelled before the view is reused for another
            // item.
            holder.cardView.operationTask?.cancel()
        }
    }

    private class HeaderViewHolder(
        val headerView: TagCollectionHelper,
        onHeaderHeightChanged: (Int) -> Unit
    ) : RecyclerView.ViewHolder(headerView) {
        init {
            itemView.apply {
                // The header spans the full width and takes the height of its content.
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                // The height callback is attached through a layout-change listener on the header
                // view.
                addOnLayoutChangeListener(HeightChangeListener(onHeaderHeightChanged))
            }
        }
    }

    private class ItemViewHolder(val cardView: PoiCardFragment) :
        RecyclerView.ViewHolder(cardView.itemView)

    private class LoadMoreViewHolder(
        parent: ViewGroup,
        onRetryLoadMore: () -> Unit
    ) :
        RecyclerView.ViewHolder(LoadMoreView(parent.context)) {
        /**
         * The cast always holds because the constructor passes a LoadMoreView as itemView.
         */
        val statusView: LoadMoreView = itemView as LoadMoreView

        init {
            statusView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            // A retry click only calls onRetryLoadMore; the adapter never changes loadState
            // itself, so the caller must call updateData to update the row.
            statusView.setOnRetryClickListener { onRetryLoadMore() }
        }
    }
}
