package com.fenrevik.aiyum.page.me

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.PoiListFrameDTO
import com.fenrevik.aiyum.data.PoiListItemDTO
import com.fenrevik.aiyum.data.ProfileVisitedPoiCategoryDTO
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

/**
 * Header row at position 0, then the POI rows, then the load-more footer at extraCount +
 * data.size.
 */
class MePoiAdapter(context: Context) : LoadMoreAdapter<PoiListItemDTO>(context) {
    @JvmField var categoryId: Int? = null
    @JvmField var lastCategoryId: Int? = null
    @JvmField var isSelfPage = false
    @JvmField var sortType = 1
    @JvmField var cityTitle = "\u5168\u90e8\u57ce\u5e02"
    @JvmField var initialCount = 0
    @JvmField var headerViewHolder: CategoryHeaderHolder? = null
    @JvmField var poiListFrame: PoiListFrameDTO? = null
    @JvmField var author: AuthorInfoDTO? = null
    @JvmField var itemCallback: PoiItemCallback? = null
    @JvmField var categoryCallback: CategoryCallback? = null
    @JvmField var pageInfo: StatisticsPage? = null

    init {
        // One slot before the data for the header. With 5 items the footer sits at 1 + 5 = 6.
        extraCount = 1
    }

    // Header plus either the items or a single empty cell.
    override fun getDataCount(): Int {
        // An empty list still takes two rows, header and empty cell, so there is no footer then. 5
        // items give 6 rows.
        if (data.size == 0) {
            return 2
        }
        return data.size + 1
    }

    override fun getDataViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_HEADER
            1 -> {
                if (data.size == 0) VIEW_TYPE_EMPTY
                else VIEW_TYPE_POI
            }
            else -> VIEW_TYPE_POI
        }
    }

    // 4: full-page state view; 1 / 2: load-more footer with or without more pages.
    override fun getItemViewType(position: Int): Int {
        if (loading) {
            return 4
        }
        if (position == 0) {
            return VIEW_TYPE_HEADER
        }
        val size = data.size
        if (size == 0) {
            if (position == 1) {
                return VIEW_TYPE_EMPTY
            }
        } else if (position == extraCount + size) {
            // Only reached with data. With 5 items, position 6 is the footer.
            return if (!hasMore) 2 else 1
        }
        return VIEW_TYPE_POI
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                // A new header holder is created for every header request. The latest one is
                // kept for setShowDraftRow.
                val holder = CategoryHeaderHolder(parent)
                headerViewHolder = holder
                holder
            }
            VIEW_TYPE_POI -> PoiCellViewHolder(parent, this)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryHeaderHolder -> {
                holder.host = this
                holder.listener = itemCallback
                holder.poiListFrame = poiListFrame
                // An empty title falls back to the default and a negative count is shown as 0.
                holder.setCity(cityTitle, initialCount)
                val draftRow = holder.cityHeaderView
                // Only a single draft is checked against the running publish task. With two or
                // more drafts, all are counted.
                var draftCount = PublishTaskDraft.getDrafts().size
                if (draftCount == 1) {
                    val draft = PublishTaskDraft.getDrafts().firstOrNull()
                    // Only the task reference is read under the manager's lock. Its request data
                    // is read after the lock is released.
                    val task = synchronized(PublishTaskManager.instance) {
                        PublishTaskManager.currentTask
                    }
                    // The only draft is already being published, so it is not counted: a running
                    // task for the same poiId hides the draft row.
                    if (task != null && draft?.poiId == task.requestData.poiId && !PublishTaskManager.instance.isIdle()) {
                        draftCount = 0
                    }
                }
                if (isSelfPage && draftCount != 0) {
                    draftRow.visibility = View.VISIBLE
                    draftRow.titleView.text = "\u6709" + draftCount + "\u7bc7\u8bc4\u4ef7\u5f85\u53d1\u5e03"
                } else {
                    draftRow.visibility = View.GONE
                }
                holder.refreshCategories()
                val hostPageInfo = holder.host?.pageInfo
                if (hostPageInfo != null) {
                    val refId = if (isSelfPage) "c_yum_uhkqx4zf" else "c_yum_h5gjhrh1"
                    // Reported once per header, on the main thread.
                    holder.categoryTracker.runOnce("b_yum_hihd3uk4_mv") {
                        StatisticsReporter.submitClick(hostPageInfo.pageInfoKey, refId, "b_yum_hihd3uk4_mv", null)
                    }
                }
                holder.setSelectedCategory(categoryId)
            }
            is PoiCellViewHolder -> {
                val dataPosition = position - 1
                // The position is shifted by one for the header. Any position past the data binds
                // nothing.
                if (dataPosition < data.size) {
                    holder.bind(
                        poi = data[dataPosition],
                        position = dataPosition,
                        author = author,
                        isSelf = isSelfPage,
                        callback = itemCallback
                    )
                }
            }
        }
    }

    override fun getEmptyTitle(): String {
        return if (isSelfPage) "\u5feb\u53bb\u53d1\u73b0\u597d\u5403\u7684\u9910\u5385\u5427"
        else "TA\u8fd8\u6ca1\u6709\u5206\u4eab\u9910\u5385\u8bc4\u4ef7"
    }

    override fun getEmptyDescription(): String {
        return if (isSelfPage) "\u8fd8\u6ca1\u6709\u9910\u5385\u8bc4\u4ef7"
        else "\u6682\u65e0\u9910\u5385\u8bc4\u4ef7"
    }

    /**
     * Stores the filter. If a callback is set, it also reloads the first tab whose adapter is a
     * MePoiAdapter. The callback must be a ListenerAdapter, or the cast throws.
     */
    fun setCategoryId(id: Int?) {
        categoryId = id
        LogHelper.info("MePoiAdapter", "Category deselected, categoryId=null")
        val callback = categoryCallback ?: return
        val tabController = (callback as ListenerAdapter).listener
        // Runs even when no matching tab is found and nothing reloads.
        tabController.host.dismissOverlay()
        var index = 0
        while (index < tabController.tabs.size) {
            val tab = tabController.tabs[index]
            // Reload only the tab backed by this adapter with the new category filter.
            if (tab != null && tab.adapter is MePoiAdapter) {
                if (id != null) {
                    tab.requestManager.baseParams.put("categoryId", id.toString())
                } else {
                    // A null id removes the parameter, so the reload is unfiltered.
                    tab.requestManager.baseParams.remove("categoryId")
                }
                tabController.reloadTab(index, true)
                return
            }
            index++
        }
    }

    fun setShowDraftRow(show: Boolean) {
        // Does nothing before the header holder exists. It only updates the city button when the
        // flag actually changes.
        headerViewHolder?.let {
            if ((it.cityHeaderView.visibility == View.VISIBLE) != show) {
                it.cityHeaderView.visibility = if (show) View.VISIBLE else View.GONE
                it.updateCityButton(true)
            }
        }
    }

    interface CategoryCallback {
        fun onItemClicked(position: Int)
    }

    interface PoiItemCallback {
        fun onCategoryItemClick(item: ProfileVisitedPoiCategoryDTO, index: Int)
    }

    companion object {
        private const val VIEW_TYPE_EMPTY = 3
        /**
         * Header and POI types are kept clear of 1, 2, 3 and 4, which are the footer, empty and
         * state types.
         */
        private const val VIEW_TYPE_HEADER = 10
        private const val VIEW_TYPE_POI = 11
    }
}
