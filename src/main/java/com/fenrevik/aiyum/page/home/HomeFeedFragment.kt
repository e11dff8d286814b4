/*
 * Runs the home feed screen: it builds its whole view tree in code, with a status-bar-padded top
 * bar above a content frame that stacks the pull-to-refresh list, a filter strip, an error view
 * and an empty-state view. loadAll starts three pieces of work in parallel (homepage cards, the
 * first page of recommended POIs through requestManager, and frame config from CityCache), and
 * HomeLoadAction runs once all three finish. loadPois fetches further pages or a filtered first
 * page. refreshIfNeeded asks the server on resume or unhide whether to reload. A random queryId,
 * replaced on every full load, tags requests and tracking data so late responses can be
 * recognised, while requestGeneration, bumped by invalidateRequests, marks check-refresh results
 * from before a city search, city switch or map visit. onDestroy cancels outstanding work and
 * unlinks the adapter, holders and listeners from the fragment.
 */
package com.fenrevik.aiyum.page.home

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.ActionRunnable
import com.fenrevik.aiyum.app.MainActivity
import com.fenrevik.aiyum.data.CheckRefreshDTO
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO
import com.fenrevik.aiyum.data.HomePageFrameV2DTO
import com.fenrevik.aiyum.data.HomeRefreshControlDTO
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.WelcomeFeedbackDTO
import com.fenrevik.aiyum.data.home.HomepageCardDTO
import com.fenrevik.aiyum.data.recommendType
import com.fenrevik.aiyum.data.search.SearchStartupDTO
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.feature.FrameCacheRefresher
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponseX
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.PageKeySet
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.foundation.ui.CityErrorView
import com.fenrevik.aiyum.foundation.ui.LoadMoreView
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.page.album.AlbumActionDispatcher
import com.fenrevik.aiyum.page.album.AlbumDeferredAction
import com.fenrevik.aiyum.page.citysearch.CitySearchView
import com.fenrevik.aiyum.page.finduser.FindUserDispatcher
import com.fenrevik.aiyum.page.home.adapter.FilterTagInfo
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter
import com.fenrevik.aiyum.page.home.filter.FilterType
import com.fenrevik.aiyum.page.home.view.CityChangeAlertView
import com.fenrevik.aiyum.page.home.view.HomeTopBarView
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.search.SearchService
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CompletableFuture

/**
 * 首页 Fragment
 *
 * 架构：
 *   - contentFrame (FrameLayout): 包裹 SwipeRefreshLayout(RecyclerView)、bottomContainer、CityErrorView 与 EmptyHomeView
 *   - 数据请求：loadAll() 并行请求所有数据，完成后统一显示
 */
class HomeFeedFragment : Fragment(), StatisticsPage, CityErrorView.ActionListener {

    /**
     * Static helpers that take the fragment as an explicit argument, so callbacks holding only a
     * fragment reference can reach its views.
     */
    companion object {
        const val TYPE_DEFAULT = 0

        private const val TAG = "HomeFragment"

        /**
         * Stops the pull-to-refresh spinner only if it is spinning, and hides the loading overlay
         * only when the load was started with showLoading; null views, as after onDestroy, are
         * tolerated.
         */
        @JvmStatic
        fun finishRefresh(showLoading: Boolean, frag: HomeFeedFragment) {
            val refresh = frag.swipeRefresh
            if (refresh != null && refresh.isRefreshing) {
                refresh.setRefreshing(false)
            }
            if (showLoading && frag.loadingView != null) {
                frag.loadingView!!.hide()
            }
        }

        /**
         * 区域变化时弹出切换提示；Fragment 无效或不可见时跳过。
         */
        @JvmStatic
        fun showCityChangeAlert(frag: HomeFeedFragment) {
            // 仅当 Fragment 处于可交互状态时才弹出
            if (!ThreadUtil.isFragmentAlive(frag)) {
                LogHelper.log(TAG, "Fragment is not valid, skip CityChangeAlertView")
                return
            }
            if (!frag.isVisible) {
                LogHelper.log(TAG, "Fragment is not visible, skip CityChangeAlertView")
                return
            }

            // onChange builds an AlbumActionDispatcher for this fragment with argument 4 and
            // invokes it with whatever the alert passes; onStay is cleared, so no callback runs
            // for that choice.
            val alert = CityChangeAlertView(frag.requireContext())
            alert.onChange = { AlbumActionDispatcher(frag, 4)(it) }
            alert.onStay = null
            alert.show(frag.requireActivity())
        }
    }

    /**
     * View fields are nullable because createCoreView assigns them, the setup methods fill them in
     * and onDestroy sets most of them back to null; every later use checks or asserts them.
     */
    @JvmField var topBar: HomeTopBarView? = null

    /**
     * A FrameLayout, so its children (swipeRefresh, bottomContainer, emptyView, floatingView)
     * stack in the order they are added, and bringToFront is used to raise an overlay above the
     * list.
     */
    @JvmField var contentFrame: FrameLayout? = null
    @JvmField var swipeRefresh: SwipeRefreshLayout? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var adapter: HomeFeedAdapter? = null
    @JvmField var loadingView: LoadingOverlay? = null

    @JvmField var bottomContainer: FrameLayout? = null
    @JvmField var emptyView: CityErrorView? = null
    @JvmField var floatingView: EmptyHomeView? = null
    /**
     * Kept so that a repeated top-bar setup or onDestroy can cancel the in-flight search-startup
     * request.
     */
    @JvmField var searchStartupCall: Call<SearchStartupDTO>? = null
    /**
     * Current query identifier: loadAll and loadPois(true) replace it, it is copied to the adapter
     * and into tracking params, and loadPois drops responses whose id no longer matches it.
     */
    @JvmField var queryId: String? = null
    /**
     * The in-flight checkRefresh future; refreshIfNeeded, cancelPendingRequest and onDestroy
     * cancel it, so at most one is tracked at a time.
     */
    @JvmField var pendingFuture: CompletableFuture<*>? = null
    /**
     * A runnable posted on handler; cancelPendingTask removes it from the queue and clears the
     * field.
     */
    @JvmField var pendingTask: ActionRunnable? = null
    /**
     * Main-thread handler; onDestroy removes every callback and message posted to it.
     */
    @JvmField val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Dismissed when the page pauses or is hidden, and dismissed and cleared in onDestroy.
     */
    @JvmField var tipController: LoadingAnimationView? = null

    // 分页请求管理器
    @JvmField val requestManager: PagedRequestManager = PagedRequestManager(10)
    // 跟踪 loadAll 中的三个请求（用于页面销毁时取消）
    @JvmField var allRequestsFuture: CompletableFuture<Void?>? = null

    // ==================== 统计字段 ====================
    @JvmField val exposureTracker: PageKeySet = PageKeySet()
    @JvmField val pageStatsTracker: OnceDefender = OnceDefender()

    // 欢迎语只展示一次
    @JvmField var welcomeFeedbackShown = false

    /**
     * True between onResume and onPause.
     */
    @JvmField var resumed = false
    /**
     * Incremented by invalidateRequests; refreshIfNeeded passes its current value, together with
     * resumeCount, to CheckRefreshCallback, which can compare them with the live fields.
     */
    @JvmField var requestGeneration = 0L
    @JvmField var resumeCount = 0L
    /**
     * The first refreshIfNeeded call only sets this flag, because the initial data comes from
     * loadAll in onViewCreated.
     */
    @JvmField var hasResumedOnce = false
    /**
     * elapsedRealtime in milliseconds of the last checkRefresh call; 0 means no call yet, which
     * lets the first check pass the interval test.
     */
    @JvmField var lastRefreshTime = 0L
    /**
     * Incremented for every checkRefresh request, and the new value is handed to its callback as a
     * sequence number.
     */
    @JvmField var refreshSeq = 0L

    /**
     * Builds the flat tracking map for one POI card at a list position. Every missing value
     * becomes "" (or 0.0 for distance), so the map holds no nulls. Index 3, for example, is stored
     * as the string "3".
     */
    fun buildPoiTrackingParams(vo: PoiCardVO, index: Int): MutableMap<String, Any> {
        val params = hashMapOf<String, Any>(
            "poi_id" to (vo.poi?.id ?: ""),
            "content_id" to (vo.recommendation?.id ?: "")
        )

        params.put("index", index.toString() + "")
        params.put(
            "recommender_id",
            vo.recommendation?.recommender?.yumUserId ?: ""
        )
        params.put("rec_context", vo.telemetryContext ?: "")
        // 其他 recommendType 回落为 "1"
        val type = when (vo.recommendType()) {
            1 -> "1"
            2 -> "2"
            else -> "1"
        }
        params.put("type", type)
        params.put("query_id", queryId ?: "")

        val distanceText = vo.poi?.distanceText ?: ""
        // The distance is truncated to an integer and widened back, so a value of 123.7 is
        // reported as 123.0, and a missing distance as 0.0.
        val distance = vo.poi?.distance?.toInt()?.toDouble() ?: 0.0

        var labelName = ""
        var labelType = ""
        val tags = vo.tagList
        // Only the first tag feeds label_name and label_type; later tags are ignored.
        if (tags != null && !tags.isEmpty() && tags[0] != null) {
            val tag = tags[0]
            labelName = tag.text ?: ""
            labelType = tag.type ?: ""
        }

        params.put("distance_text", distanceText)
        params.put("poi_distance", distance)
        params.put("label_name", labelName)
        params.put("label_type", labelType)
        params.put(
            "lightspot_id",
            vo.recommendation?.id ?: ""
        )
        params.put(
            "match_score",
            vo.recommendation?.matchScore ?: ""
        )
        params.put(
            "group_count",
            vo.recommendation?.groupCount ?: ""
        )

        // The filter list goes in as-is, and an empty list is replaced by an empty string, so
        // filter_trace holds either a list or a String.
        val filterTrace = buildFilterParams()
        params.put("filter_trace", if (!filterTrace.isEmpty()) filterTrace else "")
        return params
    }

    /**
     * Returns one map per filter, each with filterName, filterType and filterValue. When the
     * adapter and its filterManager exist, area (type 20), food category (40) and sort (50) are
     * always present, with defaults when nothing is chosen, followed by each selected extra filter
     * model. With no selections the result is [附近/20/20_0, 品类/40/40_0, 排序/50/50_1]. It is empty
     * only when the adapter or filterManager is null. This is separate from
     * filterManager.buildFilterParams(), whose String result is sent as filterKeys.
     */
    fun buildFilterParams(): MutableList<MutableMap<String, Any>> {
        val filterTrace: MutableList<MutableMap<String, Any>> = ArrayList()
        if (adapter != null) {
            val fm = adapter!!.filterManager
            if (fm != null) {
                val areaValue = fm.getSelectedAreaKey()
                var areaName = fm.areaName

                val areaFilter: MutableMap<String, Any> = HashMap()
                areaFilter.put("filterName", if (areaName != null && !areaName!!.isEmpty()) areaName else "附近")
                areaFilter.put("filterType", "20")
                areaFilter.put("filterValue", if (areaValue != null && !areaValue!!.isEmpty()) areaValue else "20_0")
                filterTrace.add(areaFilter)

                val foodCategoryName = fm.getOptionName(FilterType.FOOD_CATEGORY)
                val foodCategoryValue = fm.selectedKeys.get(FilterType.FOOD_CATEGORY)
                val categoryFilter: MutableMap<String, Any> = HashMap()
                categoryFilter.put("filterName", if (foodCategoryName != null && !foodCategoryName!!.isEmpty()) foodCategoryName else "品类")
                categoryFilter.put("filterType", "40")
                categoryFilter.put("filterValue", if (foodCategoryValue != null && !foodCategoryValue!!.isEmpty()) foodCategoryValue else "40_0")
                filterTrace.add(categoryFilter)

                val sortName = fm.getOptionName(FilterType.SORT)
                val sortValue = fm.selectedKeys.get(FilterType.SORT)
                val sortFilter: MutableMap<String, Any> = HashMap()
                sortFilter.put("filterName", if (sortName != null && !sortName!!.isEmpty()) sortName else "排序")
                sortFilter.put("filterType", "50")
                sortFilter.put("filterValue", if (sortValue != null && !sortValue!!.isEmpty()) sortValue else "50_1")
                filterTrace.add(sortFilter)

                val filterModels = fm.filterModels
                if (filterModels != null) {
                    for (model in filterModels) {
                        // A model is traced only when it is selected and has a non-empty name and
                        // value; its numeric type is stored as a string.
                        if (model.selected && !model.filterName.isNullOrEmpty()
                            && !model.filterValue.isNullOrEmpty()) {
                            val filterItem: MutableMap<String, Any> = HashMap()
                            filterItem.put("filterName", model.filterName)
                            filterItem.put("filterType", model.filterType.toString() + "")
                            filterItem.put("filterValue", model.filterValue)
                            filterTrace.add(filterItem)
                        }
                    }
                }
            }
        }
        return filterTrace
    }

    /**
     * Fixed page identifier used by the statistics reporter for this page.
     */
    override fun getCid(): String {
        return "c_yum_blv3j3fr"
    }

    /**
     * Reports the current city's id, as an Int, under the "custom" key; it relies on CityCache
     * having a current city.
     */
    override fun getValLab(): MutableMap<String, Any>? {
        val valLab: MutableMap<String, Any> = HashMap()
        val customData: MutableMap<String, Any> = HashMap()
        customData.put("city_id", CityCache.getCurrentCity()!!.cityId.toInt())
        valLab.put("custom", customData)
        return valLab
    }

    /**
     * createCoreView must run first because every setup step reads the fields it assigns.
     * setupRecyclerView needs bottomContainer for the filter strip, and the empty and floating
     * views are added to contentFrame after it, so they stack above the list and the strip.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = createCoreView()

        val hostActivity = getActivity()
        if (hostActivity != null) {
            SystemBarUtils.setTransparentSystemBars(hostActivity.getWindow(), false)
        }

        setupTopBarView()
        setupRecyclerView()
        setupSwipeRefresh()
        setupLoadingView(view)
        setupEmptyView(view)
        setupFloatingView()

        return view
    }

    /**
     * Builds the layout by hand. -1 and -2 are the framework's MATCH_PARENT and WRAP_CONTENT, and
     * color -1 is opaque white. Without a context it returns a bare View and leaves every view
     * field null.
     */
    private fun createCoreView(): View {
        val view: View

        val context: Context? = getContext()
        if (context == null) {
            view = View(null)
        }
        else {
            // 根布局 LinearLayout（垂直方向）
            val rootLayout = LinearLayout(context)
            rootLayout.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
            rootLayout.setOrientation(LinearLayout.VERTICAL)
            rootLayout.setBackgroundColor(-1)

            // 1. 添加头部，高度为状态栏高度 + 170dp
            topBar = HomeTopBarView(context)
            val statusBarHeight = SystemBarUtils.getStatusBarHeight(context)
            // The header covers the status bar plus 170dp. For example, a 72px status bar plus
            // dpToPx(170) = 510px at density 3 gives 582px.
            val headerHeight = statusBarHeight + SizeUtils.dpToPx(170)
            val headerParams = LinearLayout.LayoutParams(-1, headerHeight)
            topBar!!.setLayoutParams(headerParams)

            topBar!!.setElevation(0.0f)
            // The top padding keeps the header content below the status bar, which
            // setTransparentSystemBars lets the header draw behind.
            topBar!!.setPadding(0, statusBarHeight, 0, 0)
            rootLayout.addView(topBar as View)

            // 2. 添加主内容区（RecyclerView，占据剩余空间）
            contentFrame = FrameLayout(context)
            // contentFrame 不裁剪子视图，允许内容溢出绘制
            contentFrame!!.setClipChildren(false)
            contentFrame!!.setClipToPadding(false)
            // Height 0 with weight 1 makes contentFrame fill all vertical space left below the
            // fixed-height header.
            var contentParams = LinearLayout.LayoutParams(-1, 0, 1.0f)
            contentFrame!!.setLayoutParams(contentParams)
            rootLayout.addView(contentFrame as View)

            // SwipeRefreshLayout 承载 RecyclerView，铺满 contentFrame
            swipeRefresh = SwipeRefreshLayout(context)
            val refreshParams = FrameLayout.LayoutParams(-1, -1)
            swipeRefresh!!.setLayoutParams(refreshParams)
            contentFrame!!.addView(swipeRefresh as View)

            // 3. 将 RecyclerView 放入 SwipeRefreshLayout
            recyclerView = RecyclerView(context, null)
            recyclerView!!.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
            recyclerView!!.setBackgroundColor(context.getColor(R.color.white))
            recyclerView!!.setClipToPadding(false)
            // With clipToPadding off, items scroll through the 8dp bottom padding, which only adds
            // a gap after the last item.
            recyclerView!!.setPadding(0, 0, 0, SizeUtils.dpToPx(8))
            swipeRefresh!!.addView(recyclerView as View)

            // 4. bottomContainer（承载 FilterView）放在 SwipeRefreshLayout 外侧，初始 GONE
            bottomContainer = FrameLayout(context)
            // Added after swipeRefresh, so the filter strip draws above the list at the top of the
            // frame; it starts GONE and is shown by the filter holder's logic.
            val bottomParams = FrameLayout.LayoutParams(-1, -2)
            bottomContainer!!.setLayoutParams(bottomParams)
            bottomContainer!!.setVisibility(View.GONE)
            contentFrame!!.addView(bottomContainer as View)

            view = rootLayout
        }

        return view
    }

    /**
     * Wires the adapter, layout manager and listeners. It needs the activity, because
     * HomeFeedAdapter is built with requireActivity().
     */
    private fun setupRecyclerView() {
        if (recyclerView == null) {
            LogHelper.log(TAG, "RecyclerView is null in setupRecyclerView!")
            return
        }

        adapter = HomeFeedAdapter(requireActivity())

        val layoutManager = LinearLayoutManager(getContext())
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.setAdapter(adapter)
        // The adapter keeps a reference to the list it is attached to; onDestroy clears it again.
        adapter!!.recyclerView = recyclerView as RecyclerView?

        adapter!!.statsRecorder = this

        // 配置 FilterViewHolder，渲染到 bottomContainer
        if (bottomContainer != null) {
            // The strip's FilterViewHolder lives in bottomContainer, outside the list. It becomes
            // the adapter's sectionCallback and the in-list section holder's pairedHolder, and
            // onDestroy clears both links.
            val fvh = FilterViewHolder(
                getContext(),
                adapter!!.filterManager,
                this
            )

            bottomContainer!!.addView(fvh.itemView)

            // 设置回调
            adapter!!.sectionCallback = fvh

            val sm = adapter!!.sectionHolder
            if (sm != null) {
                sm.pairedHolder = fvh
            }
        }

        // Item clicks, touches and scroll-to-load-more are handled by small listener classes that
        // hold this fragment.
        adapter!!.listener = HomeAdapterListener(this)
        recyclerView!!.addOnItemTouchListener(HomeTouchListener(this))
        recyclerView!!.addOnScrollListener(LoadMoreScrollListener(this))
    }

    /**
     * Sets up the header: tier icon, search click listener, the current city's name, and a
     * search-startup request for search tips. It relies on CityCache having a current city.
     */
    private fun setupTopBarView() {
        if (topBar == null) {
            LogHelper.log(TAG, "HomeTopBarView is null in setupTopBarView!")
            return
        }

        topBar!!.loadTierIcon()
        topBar!!.setTopBarListener(SearchClickListener(this))

        val city = CityCache.getCurrentCity()
        topBar!!.setLocation(city!!.cityName)

        if (topBar != null) {
            val client = YumNetworkService.createWithLocation(SearchService::class.java)
            // A fresh id for this request alone; this local shadows the fragment's queryId field,
            // which stays unchanged.
            val queryId = UUID.randomUUID().toString()

            // Any earlier search-startup call is cancelled before it is replaced, so only the
            // newest one can reach SearchTipsCallback.
            if (searchStartupCall != null) {
                searchStartupCall!!.cancel()
            }

            searchStartupCall = client.getSearchStartup(queryId)
            searchStartupCall!!.enqueue(SearchTipsCallback(this))
        }
    }

    private fun setupSwipeRefresh() {
        val context = getContext()
        if (context != null && swipeRefresh != null) {
            // Reads SwipeRefreshLayout's private field "t" by reflection, expects an ImageView,
            // and swaps its drawable for a 40dp loading animation (110px at density 2.75). Any
            // exception is caught, so the default indicator stays when the field is missing or of
            // another type.
            try {
                val field = SwipeRefreshLayout::class.java.getDeclaredField("t")
                field.setAccessible(true)
                val imgV = field.get(swipeRefresh) as ImageView?

                if (imgV != null) {
                    val density = context.getResources().getDisplayMetrics().density
                    val sizePx = Math.round(40.0f * density)

                    imgV.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    val swipeLoadingDrawable =
                        LoadingAnimationView.decodeLoadingDrawable(context, sizePx)
                    imgV.setImageDrawable(swipeLoadingDrawable)
                }
            } catch (e: Exception) {
                e.message
            }
        }

        // The pull gesture is handed to a FindUserDispatcher built with this fragment.
        swipeRefresh!!.setOnRefreshListener(FindUserDispatcher(this, 1))
    }

    /**
     * The overlay attaches only when the root is a ViewGroup. The context-less fallback root is a
     * plain View, which leaves loadingView null, and finishRefresh and loadAll check for that.
     */
    private fun setupLoadingView(view: View) {
        if (view is ViewGroup) {
            loadingView = LoadingOverlay.attachTo(view)
            loadingView!!.setLoadingText("加载中...")
        }
    }

    private fun setupEmptyView(rootView: View?) {
        // 放到 contentFrame 内部（覆盖 RecyclerView），而不是 rootView，避免与 TopBarView 重叠
        if (contentFrame is ViewGroup) {
            val parent = (contentFrame as ViewGroup)
            val context = parent.getContext()

            val v = CityErrorView(context)
            if (parent is LinearLayout) {
                val lp = LinearLayout.LayoutParams(-1, -1)
                lp.topMargin = 0
                v.setLayoutParams(lp)
            }
            else if (parent is RelativeLayout) {
                val lp = RelativeLayout.LayoutParams(-1, -1)
                lp.topMargin = 0
                v.setLayoutParams(lp)
            }
            else {
                val lp = FrameLayout.LayoutParams(-1, -1)
                lp.topMargin = 0
                v.setLayoutParams(lp)
            }

            // Added hidden; loadAll raises it with bringToFront when no city is selected.
            parent.addView(v as View)
            v.setVisibility(View.GONE)

            emptyView = v
            // 设置白色背景，避免网格背景透出
            emptyView!!.setBackgroundColor(-1)

            // This fragment implements CityErrorView.ActionListener and receives the error view's
            // button clicks.
            emptyView!!.setOnActionClickListener(this)

        }
    }

    /**
     * Adds the full-frame empty-home view, which updateContent shows when there are no filters and
     * no data. It is skipped when the context or contentFrame is missing.
     */
    private fun setupFloatingView() {
        val host = contentFrame
        val ctx = getContext()
        if (ctx == null || host == null) {
            return
        }

        val fv = EmptyHomeView(ctx)
        fv.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
        floatingView = fv

        floatingView!!.tracker = this

        host.addView(floatingView as View)
        floatingView!!.setVisibility(View.GONE)
        floatingView!!.shareAction = com.sankuai.android.share.action.a(this, ctx)
    }

    /**
     * Starts the first full load with the loading mask, then fires the page-view callback once for
     * this instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 首次加载所有数据（带 Loading 动画）
        loadAll(true)

        val tracker = exposureTracker
        val pageViewCallback = AlbumDeferredAction(this, 1)
        ThreadUtil.isMainThread()
        val key = hashCode()
        // The key is the fragment's hashCode, so the callback runs once per instance even if the
        // view is created again.
        if (!tracker.pageKeys.contains(key)) {
            tracker.pageKeys.add(key)
            pageViewCallback.invoke()
        }
    }

    /**
     * Marks the page resumed and counts resumes. It reports the page view, then may show the
     * one-time dialog, the welcome card and a server-checked refresh, in that order.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        resumeCount++
        StatisticsReporter.reportPageView(this)
        // A one-shot flag stored as integer 1; it is removed before the dialog is built, so the
        // dialog appears only once per setting of the flag.
        if (UserStorage.INSTANCE.getInteger("YumTasteTest_ShouldShowKnowYou", -1) == 1) {
            UserStorage.INSTANCE.remove("YumTasteTest_ShouldShowKnowYou")
            val activity = getActivity()
            if (activity != null) {
                KnowYouDialog(activity).show2()
            }
        }
        showWelcomeFeedback()
        refreshIfNeeded()
    }

    /**
     * Pending check-refresh work is cancelled before the framework pause, and page exit is
     * reported afterwards.
     */
    override fun onPause() {
        resumed = false
        cancelPendingRequest()
        super.onPause()
        StatisticsReporter.reportPageExit(this)
    }

    /**
     * Hiding cancels the pending check and task; showing again goes through refreshIfNeeded, with
     * its visibility and interval checks.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            cancelPendingRequest()
        } else {
            refreshIfNeeded()
        }
    }

    /**
     * Tears down in three steps: cancel outstanding futures, calls and handler messages; unlink
     * the adapter, filter holders and listeners that point back to the fragment; then null the
     * view fields so the fragment keeps no detached views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (allRequestsFuture != null) {
            allRequestsFuture!!.cancel(true)
            allRequestsFuture = null
        }
        if (searchStartupCall != null) {
            searchStartupCall!!.cancel()
            searchStartupCall = null
        }
        if (pendingFuture != null) {
            pendingFuture!!.cancel(true)
            pendingFuture = null
        }
        cancelPendingTask()
        // A null token tells the Handler to drop every pending callback and message, not only
        // pendingTask.
        handler.removeCallbacksAndMessages(null)
        if (tipController != null) {
            tipController!!.dismiss()
            tipController = null
        }
        if (topBar != null) {
            topBar!!.setTopBarListener(null)
        }
        if (adapter != null) {
            val feedAdapter = adapter!!
            feedAdapter.listener = null
            feedAdapter.recyclerView = null
            feedAdapter.sectionCallback = null
            val sm = feedAdapter.sectionHolder
            if (sm != null) {
                sm.pairedHolder = null
            }
            if (sm != null) {
                feedAdapter.sectionHolder = null
            }
            if (feedAdapter.headerHolder != null) {
                feedAdapter.headerHolder = null
            }
        }
        if (bottomContainer != null) {
            // Removes the FilterViewHolder's item view that setupRecyclerView added.
            bottomContainer!!.removeAllViews()
        }
        if (recyclerView != null) {
            recyclerView!!.clearOnScrollListeners()
            recyclerView!!.setAdapter(null)
        }
        topBar = null
        adapter = null
        recyclerView = null
        swipeRefresh = null
        loadingView = null
        emptyView = null
        bottomContainer = null
    }

    /**
     * Starts a full reload: paging reset, new queryId, and three parallel jobs whose results
     * HomeLoadAction handles together. With no current city it shows the error view instead and
     * sends nothing.
     */
    fun loadAll(showLoading: Boolean) {
        requestManager.reset()

        // The new id goes to the adapter at once and is passed to HomeLoadAction as
        // requestQueryId, so a later loadAll can be told apart from this one.
        val newId = UUID.randomUUID().toString()
        this.queryId = newId
        if (adapter != null) {
            adapter!!.queryId = newId
        }

        // 未选定城市：在 contentFrame 内显示错误界面（EmptyView 占满 contentFrame）
        if (CityCache.getCurrentCity() == null) {
            swipeRefresh!!.setVisibility(View.GONE)
            hideFloatingView()
            if (emptyView != null) {
                emptyView!!.bringToFront()
                emptyView!!.setVisibility(View.VISIBLE)
            }
            return
        }

        hideEmptyView()
        hideFloatingView()

        swipeRefresh!!.setVisibility(View.VISIBLE)

        val requestQueryId = this.queryId
        // The full-screen mask is shown only for loads that ask for it, such as first entry and
        // city switch, not for silent reloads.
        if (showLoading && loadingView != null) {
            loadingView!!.setMaskVisible(true)
        }

        val client = YumNetworkService.createWithLocation(CardAndAlbumAndPoiService::class.java)
        val params: MutableMap<String, String> = HashMap()

        val cardCall = client.getHomepageCardList(params)

        var filterKeysValue = ""
        if (adapter != null && adapter!!.filterManager != null) {
            filterKeysValue = adapter!!.filterManager.buildFilterParams()
        } else {
            LogHelper.log(null, "adapter.: " + adapter)
            LogHelper.log(null, "adapter.getFilterManager()11: " + adapter!!.filterManager)
        }
        LogHelper.log(null, "reqquestAllPageDataadapter.getFilterManager(): " + adapter!!.filterManager)
        params.put("filterKeys", filterKeysValue)
        params.put("queryId", requestQueryId ?: "")
        // The POI request gets a copy of params taken after filterKeys and queryId are added, so
        // it carries both values.
        val finalPoiParams: MutableMap<String?, Any?> = HashMap<String?, Any?>(params)
        val finalService = client

        // 在所有引用信息上使用 Future 等待所有请求完成
        val cardCallFuture = CompletableFuture<List<HomepageCardDTO>>()
        cardCall.enqueue(YumNetworkService.callBackWithFuture(cardCallFuture))

        val poiFuture = CompletableFuture<Response<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>>>()
        // The first POI page goes through requestManager, so later loadPois(false) calls continue
        // from it; FutureResponseCallback passes the raw Response into poiFuture.
        requestManager.loadNextPage(RecommendPagedCallProvider(finalPoiParams, finalService),
            FutureResponseCallback(poiFuture))

        // CompletableFuture 用 cityCache.getFrameData()
        val scheduler = ThreadUtil.backgroundExecutor
        // The frame data is read from CityCache on the background executor rather than the main
        // thread; a frame that a flow dropped (taste test, registration) is fetched again first.
        val configOnlyFuture = CompletableFuture.supplyAsync<HomePageFrameV2DTO?>(
            { CityCache.getFrameData() ?: run { FrameCacheRefresher.INSTANCE.run(); CityCache.getFrameData() } }, scheduler)

        // allOf completes only when all three futures complete, normally or exceptionally. It is
        // stored so onDestroy can cancel it.
        allRequestsFuture = CompletableFuture.allOf(cardCallFuture, poiFuture, configOnlyFuture)

        val fragRef = WeakReference<HomeFeedFragment?>(this)
        // HomeLoadAction gets this load's queryId, the three futures and the showLoading flag to
        // render the combined results.
        allRequestsFuture!!.whenComplete(HomeLoadAction(this, requestQueryId, fragRef, showLoading, cardCallFuture, poiFuture, configOnlyFuture))
    }

    /**
     * With refresh=true it takes a new queryId, resets paging and hides the mask, so the request
     * fetches a first page, as after a filter change. With refresh=false it asks for the next page
     * under the current id, creating one only if none exists, and that case does not copy it to
     * the adapter.
     */
    fun loadPois(refresh: Boolean) {
        val client = YumNetworkService.createWithLocation(CardAndAlbumAndPoiService::class.java)

        var currentQueryId = this.queryId
        if (refresh) {
            currentQueryId = UUID.randomUUID().toString()
            this.queryId = currentQueryId
            if (adapter != null) {
                adapter!!.queryId = this.queryId
            }
        }
        else if (currentQueryId == null || currentQueryId!!.isEmpty()) {
            currentQueryId = UUID.randomUUID().toString()
            this.queryId = currentQueryId
        }

        // Read after any reassignment above, so the request and the staleness check both use the
        // id now in force.
        val finalQueryId = this.queryId
        val params: MutableMap<String?, Any?> = HashMap()

        var filterKeysValue = ""
        if (adapter != null && adapter!!.filterManager != null) {
            filterKeysValue = adapter!!.filterManager.buildFilterParams()
        }
        params.put("filterKeys", filterKeysValue)
        params.put("queryId", finalQueryId)

        if (refresh) {
            requestManager.reset()
            if (loadingView != null) {
                loadingView!!.setMaskVisible(false)
            }
        }

        val fragRef = WeakReference<HomeFeedFragment?>(this)

        requestManager.loadNextPage(RecommendCallProvider(params, client), object : h<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> {
            override fun onResponse(call: Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>>, response: Response<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>>) {
                // The response is dropped when queryId changed after this request was made, for
                // example when loadAll or a refreshing loadPois started meanwhile. Unsuccessful or
                // empty-body responses also change nothing here.
                if (finalQueryId != queryId) return

                if (response.isSuccessful() && response.body() != null) {
                    val paginatedData = response.body()
                    val newData = paginatedData.data
                    val filterInfo = paginatedData.extra as HomePageFilterInfoDTO?

                    ThreadUtil.runWhenFragmentAlive(
                        fragRef,
                        HomeListUpdater(newData, filterInfo, refresh)
                    )
                    val addedCount = if (newData != null) newData.size else 0
                    LogHelper.log(TAG, "加载更多POI成功，新增: " + addedCount + " 条")
                }
            }

            override fun onFailure(call: Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>>?, e: Throwable?) {
                LogHelper.log(TAG, "加载更多失败: " + e?.message)
                // Any failure puts the load-more footer into its failed state; this path does not
                // check queryId.
                ThreadUtil.runWhenFragmentAlive(fragRef, ThreadUtil.FragmentCallback { it.adapter?.setLoadState(LoadMoreView.LoadState.LOAD_FAILED) })
            }
        })
    }

    /**
     * 刷新前先调用 checkRefresh 接口，结果交给 CheckRefreshCallback 处理。
     */
    fun refreshIfNeeded() {
        // Does nothing unless the fragment is added and visible, so a hidden tab or detached page
        // never sends checkRefresh.
        if (!isAdded || !isVisible) {
            return
        }
        // 首次进入由 loadAll 负责，避免首次回来也刷新一次
        if (!hasResumedOnce) {
            hasResumedOnce = true
            return
        }

        // ==================== home 配置统一刷新控制 ====================
        // 是否刷新及调用接口间隔由 configOnly.refreshControl 控制
        val configOnly = CityCache.getFrameData()
        // resolve() is given null when no frame data is cached, and its result is used as a
        // non-null control.
        val refreshControl = HomeRefreshControlDTO.resolve(if (configOnly != null) configOnly.refreshControl else null)
        // Only an explicit true enables refreshing; false or null returns early.
        if (refreshControl.enable != true) {
            return
        }
        val nowElapsed = SystemClock.elapsedRealtime()
        val minIntervalSec = (refreshControl.minInterval ?: 0.0).toDouble()
        // The minimum interval comes in seconds and has a 500ms floor: 2.5 gives 2500ms, while 0.2
        // (200ms) or a missing value gives 500ms.
        val minIntervalMs = maxOf((minIntervalSec * 1000.0).toLong(), 500L)
        if (lastRefreshTime != 0L && (nowElapsed - lastRefreshTime) < minIntervalMs) {
            return
        }
        // 在真正调用接口前更新，避免重复请求
        lastRefreshTime = nowElapsed

        // Cancelling the older check completes its future exceptionally, so only the newest check
        // can lead to a reload.
        if (pendingFuture != null) {
            pendingFuture!!.cancel(true)
            pendingFuture = null
        }
        // The sequence, generation and resume count are captured now, so CheckRefreshCallback can
        // compare them with the fragment's live fields when the answer arrives.
        val seq = ++refreshSeq
        val reqGen = requestGeneration
        val reqResume = resumeCount
        // A fresh id handed to the callback; it is not stored in the fragment's queryId.
        val checkQueryId = UUID.randomUUID().toString()

        val client = YumNetworkService.createWithLocation(CardAndAlbumAndPoiService::class.java)
        val future = CompletableFuture<CheckRefreshDTO>()
        client.checkRefresh().enqueue(YumNetworkService.callBackWithFuture(future))
        // Stored so that onPause, hiding or a newer refreshIfNeeded can cancel it.
        pendingFuture = future

        val fragRef = WeakReference<HomeFeedFragment?>(this)

        future.whenComplete(CheckRefreshCallback(fragRef, seq, checkQueryId, reqGen, reqResume))
    }

    /**
     * Cancels only check-refresh work, the posted task and the tip. Requests started by loadAll
     * and loadPois keep running.
     */
    fun cancelPendingRequest() {
        if (pendingFuture != null) {
            pendingFuture!!.cancel(true)
            pendingFuture = null
        }

        cancelPendingTask()
        if (tipController != null) {
            tipController!!.dismiss()
        }
    }

    fun cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask?.let { handler.removeCallbacks(it) }
            pendingTask = null
        }
    }

    /**
     * Bumping the generation lets callbacks holding an older value tell that the page moved on;
     * the pending check is then cancelled.
     */
    fun invalidateRequests() {
        requestGeneration++
        cancelPendingRequest()
    }

    fun hideEmptyView() {
        if (emptyView != null) {
            emptyView!!.setVisibility(View.GONE)
        }
    }

    fun hideFloatingView() {
        if (floatingView != null) {
            floatingView!!.setVisibility(View.GONE)
        }
    }

/**
 * Removes a view from the activity's content root; it does nothing when the fragment has no
 * activity.
 */
fun removeFromContent(view: View) {
    val activity = getActivity()
    if (activity == null) return
    val content = (activity.findViewById<ViewGroup?>(android.R.id.content))
    if (content != null) {
        content.removeView(view)
    }
}

    /**
     * Shows the welcome card at most once per fragment instance, and only while the fragment is
     * alive and visible and the frame data has a welcome entry with a non-empty title and body.
     */
    fun showWelcomeFeedback() {
        if (welcomeFeedbackShown) return
        val welcomeFragment = this
        if (!ThreadUtil.isFragmentAlive(welcomeFragment) || !isVisible) return

        val cityCache = CityCache.getFrameData() ?: return
        val dto: WelcomeFeedbackDTO = cityCache.welcomeFeedback ?: return

        // The trim predicate drops every character up to and including space, which covers
        // whitespace and control characters, so a title of only spaces counts as empty.
        val title = dto.title?.trim { it <= ' ' } ?: ""
        val body = dto.body?.trim { it <= ' ' } ?: ""
        if (title.isEmpty() || body.isEmpty()) return

        // The flag is set before the activity lookup, so a missing activity or content root still
        // counts as shown.
        welcomeFeedbackShown = true

        // 通过 getActivity() 获取 Activity，然后添加到 android.R.id.content
        val activity: Activity? = getActivity()
        if (activity == null) {
            return
        }

        val content = activity.findViewById<ViewGroup?>(android.R.id.content)
        if (content == null) {
            return
        }

        val welcomeView = WelcomeFeedbackView(activity, title, body, dto)
        // 清除待执行任务、重置状态，并从原父布局移除
        val pending = welcomeView.pendingDismissTask
        if (pending != null) {
            welcomeView.mainHandler.removeCallbacks(pending)
        }
        welcomeView.pendingDismissTask = null
        welcomeView.isDismissed = false
        if (welcomeView.getParent() != null) {
            val parent = welcomeView.getParent() as? ViewGroup
            if (parent != null) {
                parent.removeView(welcomeView)
            }
        }
        content.addView(welcomeView, FrameLayout.LayoutParams(-1, -1))

        // The slide-in starts from a pre-draw listener, when the view has been measured but not
        // yet drawn.
        welcomeView.getViewTreeObserver().addOnPreDrawListener(SlideInPreDrawListener(welcomeView))
    }

    /** Leaving for the map page: pending home requests are invalidated first. */
    fun onMapEntryClicked() {
        invalidateRequests()
    }

    /** 打开金勺子说明页（首页头部的问号图标）。 */
    fun onSpoonLinkClick() {
        // Nothing opens when frame data, the URL or the context is missing.
        val url = CityCache.getFrameData()?.spoonIntroUrl
        val ctx = context
        if (ctx != null && !url.isNullOrEmpty()) {
            YumPortal.openUrl(ctx, url)
        }
    }

    /**
     * Before opening the city picker it invalidates pending checks, resets the host tab bar and
     * restores the section holder's parent padding. The picker reports the chosen city to
     * CitySelectListener.
     */
    fun showCitySearch() {
        invalidateRequests()

        if (adapter != null && adapter!!.sectionHolder != null) {
            val holder = adapter!!.sectionHolder!!
            val hostActivity: Activity? = holder.findActivity()
            if (hostActivity != null && hostActivity is MainActivity) {
                hostActivity.resetTabBar()
            }

            holder.restoreParentPadding()
        }

        val activity = getActivity()
        if (activity == null) return

        val citySearchView = CitySearchView(activity)
        citySearchView.setPage(this)
        citySearchView.onCitySelectedListener = CitySelectListener(this)
        citySearchView.show()
    }

    /**
     * The order matters: the city is saved, the alert state is updated, the filters are reset and
     * the header and scroll position are updated before loadAll, so the reload reads the new city
     * and default filter keys.
     */
    fun onCitySwitched(city: CityDTO) {
        invalidateRequests()

        // 保存新城市到 CityCache
        CityCache.setSelectedCity(city)

        // 城市切换后，更新切换提示的状态
        val prev = CityChangeAlertView.State.load()
        // The new state records the switch time and carries over the last-shown city ids and time
        // from the stored state, or null when none was stored.
        val newState = CityChangeAlertView.State(
            System.currentTimeMillis(),
            if (prev != null) prev.lastShownCurrentCityId else null,
            if (prev != null) prev.lastShownNewCityId else null,
            if (prev != null) prev.lastShownTime else null
        )
        UserStorage.INSTANCE.setObject(
            "city_change_alert_view_state",
            newState,
            CityChangeAlertView.State.STATE_TYPE
        )

        // 切换城市后，将底部筛选重置为默认值
        if (adapter != null && adapter!!.sectionHolder != null) {
            val holder = adapter!!.sectionHolder!!

            // 切换城市后，重置底部 tabbar
            val hostActivity: Activity? = holder.findActivity()
            if (hostActivity != null && hostActivity is MainActivity) {
                hostActivity.resetTabBar()
            }

            // Clears the filter selection; the tab texts, borders and sub-filters are then redrawn
            // from the reset state.
            if (holder.filterState != null) {
                holder.filterState.reset()
            }
            holder.updateTabTexts()
            holder.updateTabBorders()
            holder.populateSubFilters()

            holder.restoreParentPadding()
        }

        // 更新头部显示
        if (topBar != null) {
            topBar!!.setLocation(city.cityName)
        }

        // 滚动到顶部
        if (recyclerView != null) {
            // Jumps to the top without animation so the reloaded list starts at its first item.
            recyclerView!!.scrollToPosition(0)
        }

        // 重新加载所有数据（带 Loading 动画）
        loadAll(true)
    }

    /**
     * Chooses between the empty-home view and the feed, then pushes the data into the adapter.
     * currentFilters is the filterManager's filterKeys String. For example, no filter keys with
     * empty card and POI lists shows the empty-home view, while an active filter with no results
     * still shows the (empty) list.
     */
    fun updateContent(cardList: List<HomepageCardDTO>?, headerInfo: FilterTagInfo?, poiCardList: List<PoiCardVO>?, filterInfo: HomePageFilterInfoDTO?) {
        // 无筛选条件且无业务结果时展示 floatingView
        val currentFilters = if (adapter != null && adapter!!.filterManager != null) adapter!!.filterManager.buildFilterParams() else null
        val noFilterTags = currentFilters == null || currentFilters.isEmpty()

        // Either non-empty list counts as data; null and empty lists count alike.
        val hasData = (poiCardList != null && !poiCardList.isEmpty()) || (cardList != null && !cardList.isEmpty())

        if (noFilterTags && !hasData) {
            hideEmptyView()
            swipeRefresh!!.setVisibility(View.GONE)
            if (bottomContainer != null) bottomContainer!!.setVisibility(View.GONE)
            if (floatingView != null) {
                floatingView!!.setVisibility(View.VISIBLE)
                floatingView!!.bringToFront()
            }
            return
        }

        hideEmptyView()
        hideFloatingView()

        swipeRefresh!!.setVisibility(View.VISIBLE)


        if (adapter != null) {
            adapter!!.queryId = this.queryId
            adapter!!.cards = cardList
            adapter!!.headerInfo = headerInfo
            adapter!!.poiCards = poiCardList
            adapter!!.filterInfo = filterInfo

            // The items are rebuilt from the new lists, the current filter is applied, and a full
            // notify follows, since the item set may change entirely.
            adapter!!.rebuildItems()
            adapter!!.applyFilter()
            adapter!!.notifyDataSetChanged()
        }

        if (recyclerView != null) {
            recyclerView!!.requestLayout()
        }

        // 定位完成后交给 SpoonPromoConsumer 处理
        val ctx = getContext()
        if (ctx != null) {
            // After the location permission check completes, SpoonPromoConsumer receives the
            // result together with this fragment and context.
            val locationFuture = YumLocationManager.checkPermission(ctx)

            locationFuture.thenAccept(SpoonPromoConsumer(this, ctx))
        }
    }

}
