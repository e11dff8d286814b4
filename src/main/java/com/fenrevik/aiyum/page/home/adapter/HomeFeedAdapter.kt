/*
 * Feeds the home page RecyclerView from one flat items list that mixes string markers with
 * PoiCardVO cards. rebuildItems builds that list from poiCards and cards, getItemViewType maps
 * each entry to a view type, and onCreateViewHolder and onBindViewHolder build and fill the rows.
 * The header row and the filter row are reused holder instances kept in headerHolder and
 * sectionHolder, while each POI row gets a new holder. applyFilter copies server filter data into
 * filterManager, which POI exposure tracking later reads back. setLoadState redraws the bottom
 * status row and, when loading finishes or restarts, also redraws the last POI card.
 */
package com.fenrevik.aiyum.page.home.adapter

import android.app.Activity
import android.content.Context
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meituan.mark.baseline.Mark
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.DialogClickListener
import com.fenrevik.aiyum.app.ViewActionClickListener
import com.fenrevik.aiyum.data.FilterItemDTO
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.home.HomepageCardDTO
import com.fenrevik.aiyum.data.noteStatus
import com.fenrevik.aiyum.data.recommendType
import com.fenrevik.aiyum.data.wishStatus
import com.fenrevik.aiyum.feature.media.PickerResultAdapter
import com.fenrevik.aiyum.feature.push.OnClickDispatcher
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.LoadMoreView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.home.EmptyListViewHolder
import com.fenrevik.aiyum.page.home.HomeAdapterListener
import com.fenrevik.aiyum.page.home.PoiCardFragment
import com.fenrevik.aiyum.page.home.RecommendHeaderHolder
import com.fenrevik.aiyum.page.home.filter.FilterButtonModel
import com.fenrevik.aiyum.page.home.filter.FilterManager
import com.fenrevik.aiyum.page.home.filter.FilterType
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.poi.PoiActivity
import java.util.Optional

/**
 * 首页 Feed Adapter
 *
 * 支持多种 ViewType:
 * - HEADER: 精选专辑 + 金勺子
 * - SECTION: 筛选
 * - POI: POI 卡片
 * - RECOMMEND_HEADER: 推荐分组标题
 * - EMPTY_STATE: 空状态
 * - BOTTOM_STATUS: 加载状态
 */
class HomeFeedAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 数据
    @JvmField var poiCards: List<PoiCardVO>? = null
    /**
     * Album cards for the header. rebuildItems checks only whether this list is empty, and the
     * header bind shows at most its first three entries.
     */
    @JvmField var cards: List<HomepageCardDTO>? = null       // 精选专辑卡片数据
    /**
     * Passed with !! to HeaderViewHolder.bind, so it must be set before the header row is bound.
     */
    @JvmField var headerInfo: FilterTagInfo? = null
    @JvmField var filterInfo: HomePageFilterInfoDTO? = null
    @JvmField var recyclerView: RecyclerView? = null
    /**
     * The card click, wish click, bind-time exposure and retry paths cast this to
     * HomeAdapterListener to reach its fragment, so a listener of another type throws there. A
     * null listener makes those paths do nothing.
     */
    var listener: HomeCallback? = null

    // 分页状态
    var state: LoadMoreView.LoadState? = null

    // 列表项（用于灵活管理 ViewType）
    @JvmField var items = ArrayList<Any>()

    /**
     * Page handle given to every POI holder and to the header holder. The POI holder's own
     * exposure report is skipped while this is null.
     */
    var statsRecorder: StatisticsPage? = null
    /**
     * One OnceDefender is shared by every POI holder this adapter creates or binds, so its
     * once-only state covers all cards rather than a single view.
     */
    val statsHelper = OnceDefender()
    /**
     * Created on the first header request and returned for every later one, so the adapter has at
     * most one header view.
     */
    @JvmField var headerHolder: HeaderViewHolder? = null
    /**
     * Sent as query_id in POI holder exposure events when non-empty. Wish clicks take the
     * fragment's queryId instead.
     */
    @JvmField var queryId: String? = null

    // 复用的筛选 ViewHolder 实例
    @JvmField var sectionHolder: FilterViewHolder? = null
    /**
     * Second filter holder, refreshed together with sectionHolder at the end of applyFilter.
     */
    var sectionCallback: FilterViewHolder? = null

    /**
     * Holds the selected keys, names and filter lists that applyFilter fills and that exposure
     * tracking reads back.
     */
    @JvmField val filterManager = FilterManager()

    /**
     * Gives the manager a callback built around this adapter at construction, before any filter
     * row exists.
     */
    init {
        filterManager.callback = FilterChangeCallback(this)
    }

    /**
     * 将筛选信息应用到筛选管理器，并刷新筛选 ViewHolder
     */
    fun applyFilter() {
        // With no filterInfo the method returns at once and does not even refresh the holders.
        val info = this.filterInfo ?: return
        val manager = this.filterManager

        // Server data is copied only while the manager has no currentType. Otherwise the existing
        // selections are kept and only the holders at the end are refreshed.
        if (manager.currentType == null) {
            manager.filterInfo = info

            // 1. 商圈/行政区
            val areaItem = manager.findSelectedArea(info)
            if (areaItem != null) {
                val currentKey = manager.selectedKeys[FilterType.BUSI_AREA]
                // An area is taken only when no area key is stored yet or the stored key is the
                // same one, so an existing different key is kept.
                if (currentKey == null || currentKey == areaItem.filterKey) {
                    manager.selectedKeys[FilterType.BUSI_AREA] = areaItem.filterKey
                    manager.selectedNames[FilterType.BUSI_AREA] = manager.resolveAreaName(info, areaItem)
                    // The section id and district flag are written only once. After
                    // districtSelected is set, later calls leave both unchanged. The flag is true
                    // only when the sectionId is districtFilter.
                    if (manager.districtSelected == null) {
                        manager.sectionIds[FilterType.BUSI_AREA] = areaItem.sectionId
                        manager.districtSelected = "districtFilter" == areaItem.sectionId
                    }
                }
            }

            // 2. 品类
            val categorySections = info.categoryFilter?.sections
            if (categorySections != null) {
                // Every section is scanned, and the break leaves only the inner loop. So the
                // selected item of the last section that has one is the one left in the manager.
                for (section in categorySections) {
                    val items = section.items ?: continue
                    for (item in items) {
                        if (item.selected) {
                            manager.sectionIds[FilterType.FOOD_CATEGORY] = section.sectionId
                            manager.selectedKeys[FilterType.FOOD_CATEGORY] = item.filterKey
                            manager.selectedNames[FilterType.FOOD_CATEGORY] = item.filterName
                            break
                        }
                    }
                }
            }
            // Key 40_0 always gets the generic category label, whatever name the server sent with
            // it.
            if ("40_0" == manager.selectedKeys[FilterType.FOOD_CATEGORY]) {
                manager.selectedNames[FilterType.FOOD_CATEGORY] = "品类"
            }

            // 3. 排序（找到第一个选中项即结束，未找到时才替换默认名称）
            var sortSelected = false
            val sortSections = info.sort?.sections
            if (sortSections != null) {
                sortLoop@ for (section in sortSections) {
                    val items = section.items ?: continue
                    for (item in items) {
                        if (item.selected) {
                            manager.selectedKeys[FilterType.SORT] = item.filterKey
                            manager.selectedNames[FilterType.SORT] = item.filterName
                            sortSelected = true
                            break@sortLoop
                        }
                    }
                }
            }
            // The default label is applied only when no sort item is selected and the key already
            // stored from an earlier call is 50_1. A first call with no selection leaves both the
            // sort key and the sort name unset.
            if (!sortSelected && "50_1" == manager.selectedKeys[FilterType.SORT]) {
                manager.selectedNames[FilterType.SORT] = "排序"
            }

            // 4. 快捷筛选
            val models = ArrayList<FilterButtonModel>()
            val fastSections = info.fastFilter?.sections
            if (fastSections != null) {
                for (section in fastSections) {
                    val items = section.items ?: continue
                    for (item in items) {
                        // Every item becomes a button model, selected or not. The list replaces
                        // the previous one on each call rather than being merged into it.
                        models.add(FilterButtonModel(item.filterType, item.filterKey, item.filterValue, item.filterName, item.selected, item.iconUrl))
                    }
                }
            }
            manager.filterModels = models

            // 5. 其他
            manager.pendingFilters.clear()
            // The three other-filter collections are emptied first, so a repeat call keeps nothing
            // from older data. extraParams maps every item key to its name, while extraKeys keeps
            // only the selected keys.
            manager.extraKeys.clear()
            manager.extraParams.clear()
            val otherSections = info.otherFilter?.sections
            if (otherSections != null) {
                manager.pendingFilters.addAll(otherSections)
                for (section in otherSections) {
                    val items = section.items ?: continue
                    for (item in items) {
                        manager.extraParams[item.filterKey] = item.filterName
                        if (item.selected) {
                            manager.extraKeys.add(item.filterKey)
                        }
                    }
                }
            }

            manager.setDefaultOther()
        }

        // 通知 Holder 刷新 UI
        sectionHolder?.refreshFilterViews()
        // Both holders are refreshed whenever filterInfo is set, even when the copy above was
        // skipped.
        sectionCallback?.refreshFilterViews()
    }

    /**
     * 重建 items 列表
     */
    fun rebuildItems() {
        // Rebuilds the list in place without notifying the RecyclerView, so a notify call must
        // follow before the change shows. HEADER and SECTION always come first and BOTTOM_STATUS
        // last. POI cards go between them only when poiCards is non-null.
        items.clear()

        // Header
        items.add("HEADER")

        // Section (Filters)
        items.add("SECTION")

        // POI cards
        val poiList = poiCards
        if (poiList != null) {
            // 是否存在省心推荐（recommendType == 1）
            val hasPxhz = poiList.any { it.recommendType() == 1 }

            val hasCards = cards != null && !cards!!.isEmpty()

            val hasData = !poiList.isEmpty()

            // 有精选专辑但没有省心推荐时插入空状态
            if (!hasPxhz && hasData && hasCards) {
                // Example: poiCards holds only recommendType 2 cards and cards is non-empty, so
                // hasPxhz is false and EMPTY_STATE goes in before the cards. An empty poiCards
                // never adds EMPTY_STATE.
                items.add(EMPTY_STATE)
            }

            // 存在 recommendType == 2 的推荐时，决定是否插入分组标题
            val hasGolden = poiList.any { it.recommendType() == 2 }
            if (hasGolden) {
                // The group title goes just before the first recommendType 2 card, and only when a
                // type 1 card or an album card is also present. Example: card types [1, 1, 2, 2]
                // give card, card, RECOMMEND_HEADER, card, card.
                if (hasPxhz || hasCards) {
                    var headerAdded = false
                    for (card in poiList) {
                        if (!headerAdded && card.recommendType() == 2) {
                            items.add(RECOMMEND_HEADER)
                            headerAdded = true
                        }
                        items.add(card)
                    }
                } else {
                    // Only cards without type 1 and no album cards: the cards go in without a
                    // group title.
                    items.addAll(poiList)
                }
            } else {
                items.addAll(poiList)
            }
        }

        // Bottom status
        items.add("BOTTOM_STATUS")
    }

    /**
     * Markers are matched by string equality. Any entry that is not one of the five markers maps
     * to the POI type, whether or not it is a PoiCardVO.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            "HEADER" == item -> VIEW_TYPE_HEADER
            "SECTION" == item -> VIEW_TYPE_SECTION
            "BOTTOM_STATUS" == item -> VIEW_TYPE_BOTTOM_STATUS
            "RECOMMEND_HEADER" == item -> VIEW_TYPE_RECOMMEND_HEADER
            "EMPTY_STATE" == item -> VIEW_TYPE_EMPTY_STATE
            item is PoiCardVO -> VIEW_TYPE_POI
            else -> VIEW_TYPE_POI
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                // Only the first call creates the holder, capturing listener and statsRecorder as
                // they are at that moment. Later changes to those fields do not reach it.
                if (headerHolder == null) {
                    headerHolder = HeaderViewHolder(activity, listener, statsRecorder)
                }
                return headerHolder!!
            }
            VIEW_TYPE_SECTION -> {
                // The section holder is also a single instance while its view is free; one still in
                // the list (an item animation holds it) is replaced. sectionCallback is linked only
                // at creation, so it must be assigned before the section row is first created.
                if (sectionHolder == null || sectionHolder!!.itemView.parent != null) {
                    sectionHolder = FilterViewHolder(activity, filterManager, statsRecorder).also {
                        it.pairedHolder = sectionCallback
                    }
                }
                sectionHolder as RecyclerView.ViewHolder
            }
            VIEW_TYPE_POI -> {
                // Each POI row is a new PoiCardFragment. Its callback closes over the adapter, so
                // listener is read at click time rather than at creation time.
                val view = PoiCardFragment(parent, activity, object : PoiCardFragment.Callback {
                    override fun onCardClick(card: PoiCardVO, position: Int) {
                        // 跳转餐厅详情页
                        val callback = listener
                        if (callback != null) {
                            val fragment = (callback as HomeAdapterListener).fragment
                            val context = fragment.context
                            val poi = card.poi
                            val recommendation = card.recommendation

                            // The click opens the POI page only when context, poi, recommendation
                            // and recommender are all present; otherwise it is ignored. Pending
                            // requests are invalidated first, then the click is reported, then the
                            // page starts.
                            if (context != null && poi != null && recommendation != null && recommendation.recommender != null) {
                                fragment.invalidateRequests()

                                StatisticsReporter.reportPageEvent(fragment, "b_yum_a45oazl5_mc",
                                        fragment.buildPoiTrackingParams(card, position), true)

                                PoiActivity.start(context, poi.id, poi.imageUrl, PageName.forHome())
                            }
                        }
                    }

                    override fun onExtraClick(card: PoiCardVO) {
                    }

                    override fun onWishClick(card: PoiCardVO) {
                        val callback = listener
                        if (callback != null) {
                            // Unlike the card click, this invalidates the fragment's requests
                            // whenever a listener is set, before the poi and recommender checks
                            // run.
                            val fragment = (callback as HomeAdapterListener).fragment

                            fragment.invalidateRequests()

                            val poi = card.poi
                            val recommender = card.recommendation?.recommender
                            if (poi != null && recommender != null) {
                                val nowNoteStatus = card.noteStatus()
                                val nowRecommended = card.wishStatus()
                                // The event is reported only for cards whose noteStatus is 0.
                                // Other cards produce no event here.
                                if (nowNoteStatus == 0) {
                                    val params = java.util.HashMap<String, Any>()
                                    params.put("poi_id", Optional.ofNullable(poi.id).orElse(""))
                                    params.put("recommender_id", Optional.ofNullable(recommender.yumUserId).orElse(""))
                                    // status is 2 when wishStatus is 0 and 1 for every other
                                    // value.
                                    params.put("status", if (nowRecommended == 0) "2" else "1")

                                    // filter_trace and query_id both come from the fragment, and
                                    // each is added only when non-empty.
                                    val filterTrace = fragment.buildFilterParams()
                                    if (!filterTrace.isEmpty()) {
                                        params.put("filter_trace", filterTrace)
                                    }
                                    val fragmentQueryId = fragment.queryId
                                    if (fragmentQueryId != null && !fragmentQueryId.isEmpty()) {
                                        params.put("query_id", fragmentQueryId)
                                    }

                                    // type is set only for recommendType 1 or 2. Other values
                                    // leave the key out.
                                    val pxType = card.recommendType()
                                    if (pxType == 1) params.put("type", "1")
                                    else if (pxType == 2) params.put("type", "2")

                                    StatisticsReporter.reportPageEvent(fragment, "b_yum_w8duhirt_mc", params, true)
                                }
                            }
                        }
                    }
                })
                // Tracking state is set here at creation and set again on every bind, so a
                // recycled holder picks up the current statsRecorder.
                view.statsPage = statsRecorder
                view.onceDefender = statsHelper
                view.exposureListener = object : PoiCardFragment.ExposureListener {
                    override fun onExposure(card: PoiCardVO?) {
                        val recorder = statsRecorder
                        val poi = card?.poi
                        val recommender = card?.recommendation?.recommender
                        // Exposure is reported only when statsRecorder, the card, its poi and its
                        // recommender all exist. Here status is 1 for wishStatus 1 and 2 for any
                        // other value.
                        if (recorder != null && card != null && poi != null && recommender != null) {
                            val params = HashMap<String, Any>()
                            params.put("poi_id", Optional.ofNullable(poi.id).orElse(""))
                            params.put("recommender_id", Optional.ofNullable(recommender.yumUserId).orElse(""))
                            params.put("status", if (card.wishStatus() == 1) "1" else "2")

                            // Filter trace
                            val filterTrace = ArrayList<HashMap<String, Any>>()
                            // The trace is rebuilt from filterManager on each exposure in a fixed
                            // order: area, category, sort, selected shortcut buttons, then
                            // selected other items.
                            val fs = filterManager

                            // 商圈
                            val areaKey = fs.getSelectedAreaKey()
                            val areaName = fs.getAreaName()
                            val busiData = HashMap<String, Any>()
                            // Missing or empty area values fall back to defaults. Example: no area
                            // chosen gives filterName 附近, filterType 20 and filterValue 20_0.
                            busiData.put("filterName", if (areaName == null || areaName.isEmpty()) "附近" else areaName)
                            busiData.put("filterType", "20")
                            busiData.put("filterValue", if (areaKey == null || areaKey.isEmpty()) "20_0" else areaKey)
                            filterTrace.add(busiData)

                            // 品类
                            val catName = fs.getOptionName(FilterType.FOOD_CATEGORY)
                            // Category and sort follow the same fallback pattern, with 40_0 and
                            // 50_1 as their default keys. So the three base entries are present in
                            // every trace.
                            val catKey = fs.selectedKeys[FilterType.FOOD_CATEGORY]
                            val catData = HashMap<String, Any>()
                            catData.put("filterName", if (catName == null || catName.isEmpty()) "品类" else catName)
                            catData.put("filterType", "40")
                            catData.put("filterValue", if (catKey == null || catKey.isEmpty()) "40_0" else catKey)
                            filterTrace.add(catData)

                            // 排序
                            val sortName = fs.getOptionName(FilterType.SORT)
                            val sortKey = fs.selectedKeys[FilterType.SORT]
                            val sortData = HashMap<String, Any>()
                            sortData.put("filterName", if (sortName == null || sortName.isEmpty()) "排序" else sortName)
                            sortData.put("filterType", "50")
                            sortData.put("filterValue", if (sortKey == null || sortKey.isEmpty()) "50_1" else sortKey)
                            filterTrace.add(sortData)

                            // 4. 快捷筛选
                            val shortcutModels = fs.filterModels
                            if (shortcutModels != null) {
                                for (model in shortcutModels) {
                                    // A shortcut button is traced only when it is selected and
                                    // both its name and its value are non-empty.
                                    if (model.selected && model.filterName != null && !model.filterName.isEmpty() && model.filterValue != null && !model.filterValue.isEmpty()) {
                                        val itemData = HashMap<String, Any>()
                                        itemData.put("filterName", model.filterName)
                                        itemData.put("filterType", model.filterType.toString())
                                        itemData.put("filterValue", model.filterValue)
                                        filterTrace.add(itemData)
                                    }
                                }
                            }

                            // 5. 其他筛选
                            val selectedOtherItems = ArrayList<FilterItemDTO>()
                            // Selected other items are found by walking pendingFilters and
                            // checking each key against extraKeys, so they keep the section order
                            // from applyFilter. A key listed under two sections is traced twice.
                            for (section in fs.pendingFilters) {
                                val sectionItems = section.items ?: continue
                                for (otherItem in sectionItems) {
                                    if (fs.extraKeys.contains(otherItem.filterKey)) {
                                        selectedOtherItems.add(otherItem)
                                    }
                                }
                            }
                            for (item2 in selectedOtherItems) {
                                val itemData = HashMap<String, Any>()
                                itemData.put("filterName", item2.filterName)
                                itemData.put("filterType", item2.filterType.toString())
                                itemData.put("filterValue", item2.filterKey)
                                filterTrace.add(itemData)
                            }

                            if (!filterTrace.isEmpty()) {
                                params.put("filter_trace", filterTrace)
                            }

                            // This uses the adapter's own queryId field, not the fragment's.
                            if (queryId != null && !queryId!!.isEmpty()) {
                                params.put("query_id", queryId!!)
                            }

                            // 统计正确的 type
                            val pxType = card.recommendType()
                            if (pxType == 1) {
                                params.put("type", "1")
                            } else if (pxType == 2) {
                                params.put("type", "2")
                            }
                            // Sent through reportClick with the page handle, whereas the wish
                            // click uses reportPageEvent with the fragment.
                            StatisticsReporter.reportClick(recorder, "b_yum_w8duhirt_mv", params)
                        }
                    }
                }
                return view
            }
            VIEW_TYPE_RECOMMEND_HEADER -> {
                return RecommendHeaderHolder(parent)
            }
            VIEW_TYPE_BOTTOM_STATUS -> {
                // StatusViewHolder is an inner class, so its retry listener can read this
                // adapter's listener.
                StatusViewHolder(parent)
            }
            VIEW_TYPE_EMPTY_STATE -> {
                return EmptyListViewHolder(parent)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when {
            // Each branch checks both the holder class and the kind of entry at the position, so a
            // holder that does not match its slot is left unbound rather than cast.
            holder is HeaderViewHolder && VIEW_TYPE_HEADER == getItemViewType(position) -> {
                // hasPxhz is recomputed from poiCards on every header bind, using the same
                // recommendType 1 test as rebuildItems.
                val hasPxhz = poiCards != null && poiCards!!.any { it.recommendType() == 1 }
                holder.bind(cards, headerInfo!!, hasPxhz)
            }
            holder is FilterViewHolder && VIEW_TYPE_SECTION == getItemViewType(position) -> {
                holder.refreshFilterViews()
            }
            holder is RecommendHeaderHolder && VIEW_TYPE_RECOMMEND_HEADER == getItemViewType(position) -> {
                // 仅作标识，内容固定
            }
            holder is EmptyListViewHolder && VIEW_TYPE_EMPTY_STATE == getItemViewType(position) -> {
            }
            holder is PoiCardFragment && item is PoiCardVO -> {
                // 计算 Index
                var index = 0
                // index counts the PoiCardVO entries before this position, so marker rows do not
                // shift it. Example: HEADER, SECTION, EMPTY_STATE, card, card gives index 1 for
                // the second card. Each bind makes one pass over the earlier items.
                for (i in 0 until position) {
                    if (items[i] is PoiCardVO) {
                        index++
                    }
                }

                // isLast compares the index with poiCards.size - 1, so it matches the real last
                // card only while items holds every card of poiCards.
                val isLast = (poiCards != null && !poiCards!!.isEmpty() && index == poiCards!!.size - 1)
                // The last card's appearance depends on isLoaded, which is why setLoadState
                // redraws it when this value flips.
                val isLoaded = isLoadDone
                val pxHolder: PoiCardFragment = holder
                pxHolder.statsPage = statsRecorder
                pxHolder.onceDefender = statsHelper
                pxHolder.bind(item, index, isLast, isLoaded, false)

                // 曝光统计（同一 POI 只上报一次）
                val callback = listener
                if (callback != null) {
                    val fragment = (callback as HomeAdapterListener).fragment
                    val card = item
                    val poi = card.poi
                    // Bind-time exposure needs a listener, a poi and a recommender. Unlike the
                    // holder's own exposure listener, it goes through the fragment's
                    // pageStatsTracker and buildPoiTrackingParams.
                    if (poi != null && card.recommendation?.recommender != null) {
                        val refId = poi.id
                        if (refId != null && !refId.isEmpty()) {
                            val pageStats = fragment.pageStatsTracker

                            // Each poi id is reported once per OnceDefender, on the main thread.
                            // Cards with a null or empty id are never reported.
                            pageStats.runOnce(refId) {
                                val params = fragment.buildPoiTrackingParams(card, index)
                                StatisticsReporter.reportClick(fragment, "b_yum_a45oazl5_mv", params)
                            }
                        }
                    }
                }
            }
            holder is StatusViewHolder && VIEW_TYPE_BOTTOM_STATUS == getItemViewType(position) -> {
                // Bottom status
                val loadState = state
                // A null state hides the loading view instead of showing any status.
                if (loadState != null) {
                    holder.statusView.setStatus(loadState)
                } else {
                    holder.statusView.hide()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is PoiCardFragment) {
            val pxHolder: PoiCardFragment = holder
            // The pending operationTask of a POI holder is cancelled and cleared on recycle, so no
            // task started for the old card stays attached to the reused holder.
            pxHolder.operationTask?.cancel()
            pxHolder.operationTask = null
        }
    }

    /**
     * True only for NO_MORE_DATA and EMPTY_DATA. A null state and every other state count as not
     * done.
     */
    val isLoadDone: Boolean
        /**
         * 是否已加载完毕
         */
        get() = state == LoadMoreView.LoadState.NO_MORE_DATA || state == LoadMoreView.LoadState.EMPTY_DATA

    /**
     * 设置加载状态
     */
    fun setLoadState(loadState: LoadMoreView.LoadState?) {
        // Setting the same state again does nothing, so no row is redrawn.
        if (this.state == loadState) {
            return
        }
        val wasLoadDone = isLoadDone
        this.state = loadState
        val isLoadDone = isLoadDone

        val pos = items.size - 1
        // The bottom row is redrawn only if the last entry is the BOTTOM_STATUS marker, as
        // rebuildItems leaves it. An empty list is skipped by the pos check.
        if (pos >= 0 && "BOTTOM_STATUS" == items[pos]) {
            notifyItemChanged(pos)
        }

        // The last POI card is redrawn only when the done flag flips. Example: LOADING to
        // NO_MORE_DATA flips false to true and redraws it; NO_MORE_DATA to EMPTY_DATA stays true
        // and does not.
        if (wasLoadDone != isLoadDone) {
            // 刷新最后一张 POI 卡片
            for (i in items.indices.reversed()) {
                if (items[i] is PoiCardVO) {
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Given to HeaderViewHolder for album and spoon-level events.
     */
    interface HomeCallback {
        fun onAlbumClick()

        fun onSpoonLevelClick(level: Int)
    }

    /**
     * Header ViewHolder：精选专辑 + 金勺子
     */
    class HeaderViewHolder(@JvmField val activity: Activity, @JvmField val callback: HomeCallback?, @JvmField val statsRecorder: StatisticsPage?) : HomeCardAdapter.ClickListener, RecyclerView.ViewHolder(LinearLayout(activity).apply {
        /**
         * The header root is a vertical LinearLayout built in code. init adds the album title row
         * and card list, then the title block with the spoon options, and bind later decides which
         * parts show.
         */
        this.orientation = LinearLayout.VERTICAL
        this.layoutParams = ViewGroup.LayoutParams(-1, -2)
        this.setBackgroundColor(activity.getColor(R.color.white))
        setPadding(0, 0, 0, 0)
    }) {
        // Set to tagInfo.value on each bind.
        var extraInfo: String? = null

        // A separate OnceDefender owned by this header, apart from the adapter's shared one.
        val statsHelper = OnceDefender()

        lateinit var albumRow: LinearLayout

        lateinit var cardList: RecyclerView

        lateinit var cardAdapter: HomeCardAdapter

        lateinit var contentLayout: LinearLayout

        lateinit var titleView: TextView

        lateinit var subtitleView: TextView

        lateinit var helpIcon: ImageView

        lateinit var spoonBar: LinearLayout

        init {
            val root = this.itemView as LinearLayout

            // 精选专辑标题行与卡片列表
            initializeCards(root)

            // cardList was created by initializeCards just above. Reading it before that call
            // would throw for an uninitialized lateinit.
            cardList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            cardAdapter = HomeCardAdapter()
            cardList.setAdapter(cardAdapter)
            cardList.addItemDecoration(SpacingItemDecoration())

            // This holder itself receives album card clicks, and exposure goes through a
            // PickerResultAdapter built around this holder.
            cardAdapter.clickListener = this
            cardAdapter.exposureListener = PickerResultAdapter(this, 2)
            // Fixed size and disabled nested scrolling keep the horizontal list from resizing on
            // data changes and from passing its scroll to the outer feed.
            cardList.setHasFixedSize(true)
            cardList.isNestedScrollingEnabled = false

            // 金勺子信息区
            contentLayout = LinearLayout(activity)
            contentLayout.setOrientation(LinearLayout.VERTICAL)
            contentLayout.setBackgroundColor(activity.getColor(R.color.white))
            contentLayout.setPadding(SizeUtils.toPx(30), SizeUtils.toPx(50), SizeUtils.toPx(30), SizeUtils.toPx(0))
            contentLayout.setGravity(Gravity.CENTER_VERTICAL)

            val contentParams = LinearLayout.LayoutParams(-1, -2)
            contentLayout.setLayoutParams(contentParams)
            root.addView(contentLayout)

            val titleContainer = RelativeLayout(activity)
            val containerParams = RelativeLayout.LayoutParams(-1, -2)
            titleContainer.setBackgroundColor(activity.getColor(R.color.white))
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            titleContainer.setLayoutParams(containerParams)
            contentLayout.addView(titleContainer)

            // 标题 "金勺子"
            titleView = TextView(activity)
            titleView.setId(View.generateViewId())
            TextStyleUtil.applyTextStyle(titleView, 34, 600)
            val titleParams = RelativeLayout.LayoutParams(-2, SizeUtils.toPx(48))
            titleView.setLayoutParams(titleParams)
            titleView.text = "金勺子"
            titleView.setPadding(SizeUtils.toPx(6), 0, 0, 0)
            titleView.setTextColor(activity.getResources().getColor(R.color.primary_text))
            titleContainer.addView(titleView)

            // The long-click reset listener is attached only when Mark.debug() returns true.
            if (Mark.debug()) {
                titleView.setOnLongClickListener(GoldSpoonResetListener(this))
            }

            subtitleView = TextView(activity)
            subtitleView.setId(View.generateViewId())
            val subtitleParams = RelativeLayout.LayoutParams(-2, SizeUtils.toPx(34))
            subtitleParams.addRule(RelativeLayout.BELOW, titleView.getId())
            subtitleParams.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId())
            subtitleParams.setMargins(0, SizeUtils.toPx(8), 0, 0)
            subtitleView.setLayoutParams(subtitleParams)
            subtitleView.text = "推荐官严选全城1%好味道，勺子越多越好吃～"
            TextStyleUtil.applyTextStyle(subtitleView, 24, 400)
            subtitleView.setTextColor(activity.getColor(R.color.secondary_30_text))
            titleContainer.addView(subtitleView)

            helpIcon = ImageView(activity)
            helpIcon.setId(View.generateViewId())
            val helpParams = RelativeLayout.LayoutParams(SizeUtils.toPx(22), SizeUtils.toPx(22))
            helpParams.addRule(RelativeLayout.RIGHT_OF, subtitleView.getId())
            helpParams.addRule(RelativeLayout.ALIGN_TOP, subtitleView.getId())
            helpParams.addRule(RelativeLayout.ALIGN_BOTTOM, subtitleView.getId())
            helpParams.setMargins(SizeUtils.toPx(2), 0, 0, 0)
            helpIcon.setLayoutParams(helpParams)
            helpIcon.setImageResource(R.drawable.homedinnerquestion)
            titleContainer.addView(helpIcon)

            // 金勺子档位选择栏
            spoonBar = LinearLayout(activity)
            spoonBar.setId(View.generateViewId())
            spoonBar.setOrientation(LinearLayout.HORIZONTAL)
            spoonBar.setBackgroundResource(R.drawable.homepagegoldspoonbg)
            val spoonBarParams = RelativeLayout.LayoutParams(-1, SizeUtils.toPx(136))
            spoonBarParams.addRule(RelativeLayout.BELOW, subtitleView.getId())
            spoonBarParams.setMargins(0, SizeUtils.toPx(16), 0, 0)
            spoonBar.setLayoutParams(spoonBarParams)
            titleContainer.addView(spoonBar)

            val spoonClickListener = OnClickDispatcher(this, 3)
            val goldenDetourListener = ViewActionClickListener(this, 3)
            val pxShunlulListener = com.meituan.passport.bindphone.ActionClickListener(this, 5)

            // Options are added left to right with 3, 2 and 1 spoons, each with its own listener
            // built around this holder.
            addSpoonOption(spoonBar, activity, 3, "值得专程去吃", spoonClickListener)
            addSpoonOption(spoonBar, activity, 2, "值得绕路去吃", goldenDetourListener)
            addSpoonOption(spoonBar, activity, 1, "值得顺路去吃", pxShunlulListener)

            cardList.addOnScrollListener(EdgeScrollListener(this))

            helpIcon.setOnClickListener(com.meituan.android.yoda.fragment.face.FaceOperationClickListener(this, 4))
        }

        // Adds the album title row and then the card list to root, so both sit above the spoon
        // section that init adds afterwards.
        private fun initializeCards(root: ViewGroup) {
            albumRow = LinearLayout(activity)
            albumRow.setOrientation(LinearLayout.HORIZONTAL)
            albumRow.setGravity(Gravity.CENTER_VERTICAL)
            val params = LinearLayout.LayoutParams(-2, SizeUtils.toPx(48))
            params.leftMargin = SizeUtils.toPx(36)
            params.topMargin = SizeUtils.toPx(14)
            params.bottomMargin = SizeUtils.toPx(0)
            root.addView(albumRow, params)

            albumRow.setOnClickListener(DialogClickListener(this, 4))

            val albumText = TextView(activity)
            albumText.text = "精选专辑"
            TextStyleUtil.applyTextStyle(albumText, 34, 600)
            albumText.setTextColor(activity.getColor(R.color.primary_text))
            albumText.setGravity(Gravity.CENTER)
            val textParams = LinearLayout.LayoutParams(-2, -2)
            albumRow.addView(albumText, textParams)

            val arrowImg = ImageView(activity)
            arrowImg.setImageResource(R.drawable.homepagealbumright)
            val arrowParams = LinearLayout.LayoutParams(SizeUtils.toPx(10), SizeUtils.toPx(20))
            arrowParams.leftMargin = SizeUtils.toPx(16)
            albumRow.addView(arrowImg, arrowParams)

            // List Area
            cardList = RecyclerView(activity, null)
            val cardSize = HomeFeedAdapter.cardSize
            // The list height equals the album card height from cardSize, so the list matches its
            // cards.
            val listParams = LinearLayout.LayoutParams(-1, cardSize.getHeight())
            listParams.setMargins(0, SizeUtils.toPx(18), 0, 0)
            cardList.setLayoutParams(listParams)
            cardList.setClipToPadding(false)
            // Left padding combined with clipToPadding false indents the first card while scrolled
            // cards still draw into the padding.
            cardList.setPadding(SizeUtils.toPx(30), SizeUtils.toPx(0), SizeUtils.toPx(0), 0)
            root.addView(cardList)
        }

        // Shows or hides the album area and the spoon bar from the inputs. The spoon section's top
        // padding depends on whether the albums show.
        fun bind(cards: List<HomepageCardDTO>?, tagInfo: FilterTagInfo, hasPxhz: Boolean) {
            val df = SizeUtils.toPx(30)
            val dp16 = SizeUtils.toPx(16)

            // --- 精选专辑区域 ---
            val paddingTop: Int
            // The album area shows only for a non-empty cards list. Its inner items are cleared
            // and refilled on each bind.
            if (cards != null && !cards.isEmpty()) {
                albumRow.setVisibility(View.VISIBLE)
                cardList.setVisibility(View.VISIBLE)

                val adapter = cardAdapter
                adapter.items.clear()
                if (!cards.isEmpty()) {
                    // At most three album cards are shown. Example: five cards give three cards
                    // plus FOOTER; two cards give just those two items and no FOOTER.
                    val limit = if (cards.size >= 3) 3 else cards.size
                    // 添加精选卡片
                    for (j in 0 until limit) {
                        adapter.items.add(cards.get(j))
                        if (cards.size < 3 && j == cards.size - 1) {
                            break
                        }
                    }
                    // 卡片达到3个时追加 FOOTER 占位项
                    if (cards.size >= 3) {
                        adapter.items.add("FOOTER")
                    }
                }
                // The whole inner list is redrawn because its items were replaced wholesale.
                adapter.notifyDataSetChanged()

                paddingTop = SizeUtils.toPx(50)
            } else {
                albumRow.setVisibility(View.GONE)
                cardList.setVisibility(View.GONE)

                paddingTop = SizeUtils.toPx(30)
            }

            // --- 金勺子信息区 ---
            // 既无省心推荐也无精选专辑时显示小伙伴推荐
            val isEmpty = cards == null || cards.isEmpty()
            // The fallback title and subtitle are used only when there are no album cards and no
            // recommendType 1 card. In that case the help icon is hidden.
            if (!hasPxhz && isEmpty) {
                titleView.setText("小伙伴推荐")
                subtitleView.setText("来自鸭觅小伙伴推荐的好味道")
                helpIcon.setVisibility(View.GONE)
            } else {
                titleView.setText(tagInfo.title)
                subtitleView.setText(tagInfo.subtitle)
                extraInfo = tagInfo.value
                helpIcon.setVisibility(View.VISIBLE)
            }

            titleView.setTextColor(activity.getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(titleView, 34, 500)
            subtitleView.setTextColor(activity.getColor(R.color.secondary_text))
            TextStyleUtil.applyTextStyle(subtitleView, 26, 300)

            this.extraInfo = tagInfo.value
            val paddingBottom: Int
            // tagInfo.selected shows the spoon bar with bottom padding 30; otherwise the bar is
            // hidden and 16 is used. Example: albums present and selected true give top 50 and
            // bottom 30, both converted by SizeUtils.toPx.
            if (tagInfo.selected) {
                spoonBar.setVisibility(View.VISIBLE)
                paddingBottom = SizeUtils.toPx(30)
            } else {
                spoonBar.setVisibility(View.GONE)
                contentLayout.setBottom(dp16)
                paddingBottom = SizeUtils.toPx(16)
            }
            contentLayout.setPadding(df, paddingTop, df, paddingBottom)
        }

        companion object {
            /**
             * Appends one option to layout: a row of i spoon images above a caption. Example: i of
             * 2 adds two images, and i of 0 adds only the caption.
             */
            fun addSpoonOption(layout: LinearLayout, context: Context, i: Int, text: String, listener: View.OnClickListener) {
                val item = LinearLayout(context)
                item.setOrientation(LinearLayout.VERTICAL)
                item.setGravity(Gravity.CENTER)
                item.setClickable(true)
                item.setFocusable(true)
                // Width 0 with weight 1 splits the bar's width evenly among all options added to
                // it.
                val params = LinearLayout.LayoutParams(0, -2, 1f)
                params.gravity = Gravity.CENTER
                item.setLayoutParams(params)
                item.setOnClickListener(listener)
                layout.addView(item)
                val spoons = com.meituan.android.common.locate.LayoutUtils.createLayout(context, 0, Gravity.CENTER)
                val spoonParams = LinearLayout.LayoutParams(-2, -2)
                spoonParams.setMargins(0, 0, 0, SizeUtils.toPx(10))
                spoons.setLayoutParams(spoonParams)
                item.addView(spoons)
                for (i2 in 0 until i) {
                    val spoon = ImageView(context)
                    val sParams = LinearLayout.LayoutParams(SizeUtils.toPx(24), SizeUtils.toPx(38))
                    if (i2 < i - 1) {
                        sParams.setMarginEnd(0)
                    }
                    spoon.setLayoutParams(sParams)
                    spoon.setImageResource(R.drawable.homecellspoon)
                    spoons.addView(spoon)
                }
                val textView = TextView(context)
                textView.setLayoutParams(
                        LinearLayout.LayoutParams(-2, SizeUtils.toPx(32))
                )
                textView.text = text
                TextStyleUtil.applyTextStyle(textView, 22, 400)

                textView.setTextColor(-4030401)
                textView.setGravity(Gravity.CENTER)
                item.addView(textView)
            }
        }
    }

    /**
     * 底部加载状态 ViewHolder
     */
    inner class StatusViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LoadMoreView(parent.getContext())) {
        val statusView: LoadMoreView

        init {
            this.statusView = this.itemView as LoadMoreView

            val params = RecyclerView.LayoutParams(-1, -2)
            statusView.setLayoutParams(params)

            // Retry invalidates the fragment's requests, sets LOADING through the fragment's
            // adapter, and then calls loadPois(false).
            statusView.setOnRetryClickListener(object : LoadMoreView.RetryListener {
                override fun onRetry() {
                    // 重试加载
                    val callback = listener
                    if (callback != null) {
                        val fragment = (callback as HomeAdapterListener).fragment
                        fragment.invalidateRequests()
                        LogHelper.log("HomeFragment", "重试加载更多数据")
                        // The state change goes through fragment.adapter, not directly through
                        // this instance. A null adapter skips it, but loadPois still runs.
                        val adapter = fragment.adapter
                        if (adapter != null) {
                            adapter.setLoadState(LoadMoreView.LoadState.LOADING)
                        }

                        fragment.loadPois(false)
                    }
                }
            })
        }
    }

    /**
     * HEADER, SECTION and BOTTOM_STATUS are written as literals elsewhere in this class and must
     * match the strings tested in getItemViewType.
     */
    companion object {
        // ViewTypes
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SECTION = 1
        private const val VIEW_TYPE_POI = 2
        private const val VIEW_TYPE_BOTTOM_STATUS = 3
        private const val VIEW_TYPE_RECOMMEND_HEADER = 4
        private const val VIEW_TYPE_EMPTY_STATE = 5

        // Item 标识
        private const val RECOMMEND_HEADER = "RECOMMEND_HEADER"
        private const val EMPTY_STATE = "EMPTY_STATE"

        val cardSize: Size
            /**
             * 精选专辑卡片尺寸
             */
            get() {
                // A new Size is built on every read, converting both dimensions through SizeUtils
                // each time.
                return Size(SizeUtils.toPx(246), SizeUtils.toPx(332))
            }

        /**
         * 构建精选专辑卡片的统计参数
         */
        @JvmStatic
        fun buildStatsParams(card: HomepageCardDTO?, index: Int): MutableMap<String, Any> {
            // Maps card.type to content_type and content_id. Example: type 4 with id a gives
            // content_type 2 and content_id a, and type 1 gives 1 with content_id 0. A null card,
            // null type or unknown type gives content_type 0 with an empty content_id, and a null
            // id becomes empty.
            var contentId = "0"
            var type = "0"
            if (card != null && card.type != null) {
                when (card.type) {
                    1 -> type = "1"
                    2 -> {
                        type = "4"
                        contentId = card.id ?: ""
                    }

                    3 -> {
                        type = "3"
                        contentId = card.id ?: ""
                    }

                    4 -> {
                        type = "2"
                        contentId = card.id ?: ""
                    }

                    else -> contentId = ""
                }
            } else {
                contentId = ""
            }
            // module_index is the index as a string. rec_context falls back to empty when the card
            // or its telemetryContext is null.
            val params: HashMap<String, Any> = hashMapOf("content_id" to contentId, "content_type" to type)
            params.put("module_index", index.toString())
            params.put("rec_context", card?.telemetryContext ?: "")
            return params
        }
    }
}
