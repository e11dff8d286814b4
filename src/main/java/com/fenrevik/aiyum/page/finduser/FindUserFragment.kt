package com.fenrevik.aiyum.page.finduser

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO
import com.fenrevik.aiyum.extension.colorPalette
import com.fenrevik.aiyum.feature.CityManager
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.MainThreadRunner
import com.fenrevik.aiyum.operation.OperationAction
import com.fenrevik.aiyum.operation.UiActionFunction
import com.fenrevik.aiyum.page.citysearch.CitySearchView
import com.fenrevik.aiyum.page.finduser.FindUserCategoryTabs.TabDimens
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FindUserFragment : Fragment(), StatisticsPage {

    companion object

    override val cid: String = "c_yum_hwb8124m"
    override fun autoTrackPageView(): Boolean = false
    override fun getValLab(): Map<String, Any> {
        val cityId = viewModel.state.value.selectedCityId
        val custom = mapOf<String, Any?>("city_id" to cityId)
        return mapOf("custom" to custom)
    }
    private val viewModel: FindUserViewModel by lazy {
        ViewModelProvider(this)[FindUserViewModel::class.java]
    }

    private lateinit var containerView: FrameLayout
    private lateinit var headerView: FindUserHeaderView
    private lateinit var categoriesView: FindUserCategoryTabs
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var viewPager: ViewPager

    /**
     * These maps are keyed by page position and are cleared when the view is destroyed.
     */
    private val recyclerViews = mutableMapOf<Int, RecyclerView>()
    private val categoryAdapters = mutableMapOf<Int, FindUserAdapter>()
    private val categoryLoadedCounts = mutableMapOf<Int, Int>()
    private val categoryExposureSessions = mutableMapOf<Int, OnceDefender>()

    private lateinit var pagerAdapter: CategoryPagerAdapter

    /**
     * This is the list scroll in pixels that collapses the header. It is shared by every page.
     */
    private var headerScrollOffset = 0
    private var pendingScrollPosition: Int? = null
    private var isProgrammaticScroll = false
    private var selectedCityId: Int? = null
    /**
     * The overlap, in pixels, between the tab bar's bottom and the lists' first row.
     */
    private val categoriesHeight = SizeUtils.dp(4)
    private var citySearchDialog: CitySearchView? = null
    private var statisticsSession = OnceDefender()
    private val eventDelegate = FollowStatusListener(this)

    /**
     * This is the selected tab index, which is also the key of the per-page maps.
     */
    private val selectedCategoryId: Int
        get() = viewModel.state.value.categoryState.selectedIndex

    private fun buildTabParams(position: Int): Map<String, Any> {
        val tabs = viewModel.state.value.categoryState.categories
        val name = tabs.getOrNull(position)?.getName() ?: "全部"
        return mapOf(
            "tab_index" to position,
            "tab_name" to name
        )
    }

    private fun buildCardParams(
        user: EpicureRankUserCardDTO,
        position: Int,
        categoryId: Int
    ): Map<String, Any> {
        val currentCategoryId = viewModel.state.value.categoryState.categories
        // categoryId is used as a tab index, and unknown indices are labelled "全部".
        val categoryName = currentCategoryId.getOrNull(categoryId)?.getName() ?: "全部"
        // A null isSelf counts as visit type 1.
        val visitType = if (user.isSelf() == true) 2 else 1
        val userId = user.getYumUserId()
        val userCategory = if (user.isEpic()) "推荐官" else "普通用户"
        return mapOf(
            "module_index" to position,
            "second_tab_name" to categoryName,
            "visit_type" to visitType,
            "user_id" to userId,
            "user_type" to userCategory,
            "suggestion_type" to "-999"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()

        containerView = FrameLayout(ctx).apply {
            setBackgroundColor(ctx.colorPalette().backgroundColor())
            clipChildren = false
            clipToPadding = false
        }

        pagerAdapter = CategoryPagerAdapter(::createCategoryPage, ::destroyCategoryPage)

        viewPager = ViewPager(ctx).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val currentState = viewModel.state.value
                    val tabs = currentState.categoryState.categories
                    if (position in tabs.indices) {
                        // 停止所有列表的滚动
                        recyclerViews.values.forEach { it.stopScroll() }

                        // All pages share one header, so the new page is scrolled to the current
                        // clamped collapse offset. pendingScrollPosition lets a page created later
                        // by the adapter apply the same offset.
                        val scrollOffset = getClampedScrollOffset()
                        headerScrollOffset = scrollOffset
                        pendingScrollPosition = scrollOffset

                        // Stops the sync scrolls that follow from being fed back into the header
                        // as user scrolling.
                        isProgrammaticScroll = true
                        updateHeaderScroll(0)

                        categoriesView.updateTabs(tabs, position)

                        val model = viewModel
                        if (position in model.mutableState.value.categoryState.categories.indices) {
                            model.mutableState.update {
                                it.copy(categoryState = it.categoryState.copy(selectedIndex = position))
                            }
                            // Loads the page only if it has no data and no load for it is still
                            // running, so repeated swipes do not start duplicate requests.
                            if (!model.mutableState.value.categoryState.pageState(position).isLoaded) {
                                if (model.loadJobs[position]?.isActive != true) {
                                    model.loadCategoryPage(position, showEmpty = true, updateSelected = false, refresh = true)
                                }
                            }
                        }

                        // Posted so the newly selected page has been laid out before it is
                        // scrolled.
                        getCurrentRecyclerView()?.post {
                            recyclerViews[position]?.let { scrollCategoryTo(it, scrollOffset) }
                        }
                    }
                }
            })
        }

        swipeRefreshLayout = SwipeRefreshLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorAccent,
                android.R.color.holo_blue_bright
            )
            // Pull-to-refresh starts only when the current list is at its top. With no current
            // list, refresh is allowed.
            setOnChildScrollUpCallback { _, _ -> (getCurrentRecyclerView()?.computeVerticalScrollOffset() ?: 0) > 0 }
            setOnRefreshListener { viewModel.refreshCurrentCategory() }
            addView(viewPager)
        }

        // 分类 tabs
        categoriesView = FindUserCategoryTabs(ctx).apply {
            // Elevation raises the tabs in draw order. A null outline provider means no shadow is
            // drawn.
            elevation = SizeUtils.dp(1).toFloat()
            translationZ = SizeUtils.dp(1).toFloat()
            outlineProvider = null
            setDelegate(object : PositionListener {
                override fun onPositionChanged(position: Int) {
                    StatisticsReporter.moduleClick(this@FindUserFragment, "b_yum_nvi8tkgi_mc", buildTabParams(position), false)
                    if (position != viewPager.currentItem) {
                        viewPager.setCurrentItem(position, true)
                    }
                }
            })
        }

        headerView = FindUserHeaderView(ctx).apply {
            setupCityLabel(viewModel.state.value.cityLabel)
            setOnCityClickListener(::showCitySearchDialog)
            setOnQuestionClickListener { }
            // A change in header height re-applies the tab margin and clipping without scrolling.
            addOnLayoutChangeListener { _, _, top, _, bottom, _, topOld, _, bottomOld ->
                val newHeight = bottom - top
                val oldHeight = bottomOld - topOld
                if (newHeight != oldHeight) {
                    updateHeaderScroll(0)
                }
            }
        }

        containerView.addView(headerView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        containerView.addView(swipeRefreshLayout)
        containerView.addView(categoriesView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            TabDimens.headerHeight
        ))

        // Brought to front in this order so the tabs draw above the header and both draw above the
        // lists.
        headerView.bringToFront()
        categoriesView.bringToFront()

        selectedCityId = viewModel.state.value.selectedCityId

        return containerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                headerView.setupCityLabel(state.cityLabel)
                categoryAdapters.forEach { (index, adapter) ->
                    adapter.bind(state.categoryState.pageState(index), state.cityLabel)
                }
            }
        }
        val model = viewModel
        // pages[0] is null until page 0 has state.
        val firstPage = model.mutableState.value.categoryState.pages[0]
        // The first load runs only when nothing is loaded and no load for page 0 is active.
        if (model.mutableState.value.categoryState.categories.isEmpty() && firstPage?.isLoaded != true) {
            if (model.loadJobs[0]?.isActive != true) {
                model.loadCategoryPage(0, showEmpty = true, updateSelected = true, refresh = true)
            }
        }
        // Registered here and released in onDestroyView with the same arguments.
        MainThreadRunner.execute(OperationAction(eventDelegate, 0))
    }

    override fun onResume() {
        super.onResume()
        refreshSelectedCity()
        StatisticsReporter.pageView(this)
    }

    override fun onPause() {
        super.onPause()
        StatisticsReporter.pageDisappear(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshSelectedCity()
        }
    }

    override fun onDestroyView() {
        MainThreadRunner.execute(UiActionFunction(eventDelegate, 0))
        // Listeners are detached before dismissing so the dialog cannot call back into a fragment
        // whose view is gone.
        citySearchDialog?.let { dialog ->
            dialog.setOnCitySelectedListener(null)
            dialog.setOnDismissListener(null)
            dialog.dismiss()
        }
        citySearchDialog = null
        recyclerViews.clear()
        categoryAdapters.clear()
        categoryLoadedCounts.clear()
        categoryExposureSessions.clear()
        super.onDestroyView()
    }


    private fun refreshSelectedCity() {
        // Guards calls from onResume or onHiddenChanged that arrive while there is no view.
        if (!isAdded || view == null) return
        val city = CityManager.selectedCity()
        val newCityId = city.cityId ?: 0
        if (viewModel.currentCityId == newCityId) return

        viewModel.currentCityId = newCityId
        switchCity(city)
    }

    fun switchCity(city: CityDTO) {
        val cityId = city.cityId ?: 0
        // Repeated calls for the same city do nothing. A null city id is treated as 0.
        if (selectedCityId == cityId) return

        selectedCityId = cityId
        // A new city starts fresh statistics and exposure sessions, so cards are reported again.
        statisticsSession = OnceDefender()
        categoryLoadedCounts.clear()
        categoryExposureSessions.clear()

        recyclerViews.values.forEach { rv ->
            rv.stopScroll()
            rv.scrollToPosition(0)
        }

        headerScrollOffset = 0
        pendingScrollPosition = null
        updateHeaderScroll(0)

        // 双发射：先更新城市信息，再刷新列表
        viewModel.mutableState.value = FindUserState(
            selectedCityId = cityId,
            cityLabel = city.cityName.orEmpty(),
            isLoading = true
        )

        viewModel.loadCategoryPage(0, showEmpty = true, updateSelected = true, refresh = true)
    }

    private fun createCategoryPage(categoryId: Int): View {
        val ctx = requireContext()

        val adapter = FindUserAdapter(cityLabel = viewModel.state.value.cityLabel)
        adapter.onUserClick = { user -> navigateToUserProfile(user) }
        adapter.onAvatarClick = { user -> navigateToUserProfile(user) }
        adapter.onRetryClick = { viewModel.retryLocalServer(categoryId) }
        adapter.onLoadMore = { viewModel.loadMoreLocalServer(categoryId) }

        val recyclerView = RecyclerView(ctx, null).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            clipToPadding = false
            setBackgroundColor(ctx.colorPalette().backgroundColor())
            setPadding(0, getCategoriesTopOffset(), 0, SizeUtils.dp(30))
            layoutManager = LinearLayoutManager(ctx)
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only the selected page drives the header, and programmatic scrolls are
                    // ignored.
                    if (!isProgrammaticScroll && categoryId == selectedCategoryId) {
                        updateHeaderScroll(dy)
                    }
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
                    // A negative first position means no row is visible.
                    if (first < 0) return
                    for (position in first..last) {
                        val card = adapter.items.getOrNull(position) as? EpicureRankUserCardDTO ?: continue
                        trackUserExposure(card, position, categoryId)
                    }
                }
            })
        }

        recyclerViews[categoryId] = recyclerView
        categoryAdapters[categoryId] = adapter
        val state = viewModel.state.value
        val categoryState = state.categoryState.pageState(categoryId)
        categoryLoadedCounts[categoryId] = categoryState.loadedCount
        // putIfAbsent keeps an existing exposure session when a page is rebuilt, so its cards are
        // not reported twice.
        categoryExposureSessions.putIfAbsent(categoryId, OnceDefender())
        adapter.bind(categoryState, state.cityLabel)
        clipRecyclerView(recyclerView)

        pendingScrollPosition?.let { pendingScrollPosition ->
            if (categoryId == selectedCategoryId) {
                recyclerView.post { scrollCategoryTo(recyclerView, pendingScrollPosition) }
            }
        }

        return recyclerView
    }

    private fun destroyCategoryPage(categoryId: Int, view: View) {
        // ViewPager may create a new view for a position before destroying the old one, so entries
        // are removed only while the map still holds this exact view.
        if (recyclerViews[categoryId] === view) {
            recyclerViews.remove(categoryId)
            categoryAdapters.remove(categoryId)
        }
    }

    private fun trackUserExposure(
        user: EpicureRankUserCardDTO,
        position: Int,
        categoryId: Int
    ) {
        // Cards with an empty user id are deduplicated by list position instead.
        val refId = user.getYumUserId().ifEmpty { "cell_$position" }
        val defender = categoryExposureSessions.getOrPut(categoryId) { OnceDefender() }
        ThreadUtil.checkMainThread()
        if (refId in defender.reportedRefIds) return
        defender.reportedRefIds.add(refId)
        StatisticsReporter.moduleView(this, "b_yum_cvczeb6t_mv", buildCardParams(user, position, categoryId))
    }

    private fun navigateToUserProfile(user: EpicureRankUserCardDTO) {
    }

    /**
     * dy accumulates into headerScrollOffset, floored at 0 but not capped, and only the clamped
     * value drives the views. Example: expanded 200, collapsed 80 gives maxScroll 120. An offset
     * of 90 gives progress 0.75 and a title alpha of (0.75 - 0.5) / 0.5 = 0.5.
     */
    private fun updateHeaderScroll(dy: Int) {
        val headerHeight = headerView.expandedHeight()
        val headerMargin = headerView.collapsedHeight()
        // Skips updates until the header has been measured.
        if (headerHeight <= 0 || headerMargin <= 0) return

        val maxScroll = (headerHeight - headerMargin).coerceAtLeast(0)
        headerScrollOffset = (headerScrollOffset + dy).coerceAtLeast(0)
        val clamped = headerScrollOffset.coerceAtMost(maxScroll)
        val progress = if (maxScroll > 0) clamped.toFloat() / maxScroll else 0f

        // 折叠进度过半后标题渐显
        val threshold = 0.5f
        val titleAlpha = if (progress <= threshold) {
            0f
        } else {
            ((progress - threshold) / (1f - threshold)).coerceIn(0f, 1f)
        }
        headerView.collapsedTitleView.visibility =
            if (titleAlpha > 0f) View.VISIBLE else View.INVISIBLE
        headerView.collapsedTitleView.alpha = titleAlpha
        headerView.expandedTitleView.alpha = 1f - titleAlpha

        categoriesView.setPinned(progress >= 1f)
        val lp = categoriesView.layoutParams as? FrameLayout.LayoutParams ?: return
        // Layout params are reassigned only on change, because each assignment requests a new
        // layout.
        if (lp.topMargin != headerHeight) {
            lp.topMargin = headerHeight
            categoriesView.layoutParams = lp
        }
        categoriesView.translationY = -clamped.toFloat()

        // Clips the header to the area above the tab bar, plus its padding, so header content
        // hidden behind the tabs is not drawn.
        if (headerView.width > 0 && headerView.height > 0) {
            val topInset = (getCategoriesTranslation() + TabDimens.barPadding)
                .toInt().coerceIn(0, headerView.height)
            headerView.setClipBounds(
                Rect(0, 0, headerView.width, topInset)
            )
        }

        recyclerViews.values.forEach(::clipRecyclerView)
    }

    /**
     * Example: expanded header 200 px, tab bar 44 px and categoriesHeight 12 px give a top padding
     * of 232. Returns 0 while the header is unmeasured or not yet created.
     */
    fun getCategoriesTopOffset(): Int {
        val headerHeight = if (::headerView.isInitialized) headerView.expandedHeight() else 0
        if (headerHeight <= 0) return 0
        return headerHeight + TabDimens.headerHeight - categoriesHeight
    }

    fun getCategoriesTranslation(): Float {
        val lp = categoriesView.layoutParams as? FrameLayout.LayoutParams
        val topMargin = lp?.topMargin?.toFloat() ?: 0f
        return topMargin + categoriesView.translationY
    }

    private fun getClampedScrollOffset(): Int {
        val headerHeight = headerView.expandedHeight()
        val headerMargin = headerView.collapsedHeight()
        if (headerHeight <= 0 || headerMargin <= 0) return 0
        val maxScroll = (headerHeight - headerMargin).coerceAtLeast(0)
        return headerScrollOffset.coerceIn(0, maxScroll)
    }

    /**
     * Heights are 0 before layout, so this re-posts itself until both views have been laid out.
     */
    private fun clipRecyclerView(recyclerView: RecyclerView) {
        if (!categoriesView.isLaidOut || !recyclerView.isLaidOut) {
            recyclerView.post { clipRecyclerView(recyclerView) }
            return
        }

        // Rows are clipped above the tab bar's bottom edge, less the categoriesHeight overlap, and
        // the value is bounded to the list height.
        val top = (getCategoriesTranslation() + categoriesView.height - categoriesHeight)
            .toInt().coerceIn(0, recyclerView.height)
        recyclerView.setClipBounds(
            Rect(0, top, recyclerView.width, recyclerView.height)
        )
    }

    private fun getCurrentRecyclerView(): RecyclerView? = recyclerViews[selectedCategoryId]

    /**
     * The argument is a pixel offset: the first row is placed that many pixels above the top,
     * matching the header's collapse offset. The flag is cleared in a post so the onScrolled this
     * scroll causes does not move the header again.
     */
    fun scrollCategoryTo(recyclerView: RecyclerView, category: Int) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        isProgrammaticScroll = true
        lm.scrollToPositionWithOffset(0, -category)
        headerScrollOffset = category
        updateHeaderScroll(0)
        recyclerView.post { isProgrammaticScroll = false }
    }

    private fun showCitySearchDialog() {
        // Only one dialog is shown at a time. Its dismiss listener clears the reference so a later
        // tap can open a new one.
        if (citySearchDialog == null) {
            citySearchDialog = CitySearchView(requireActivity()).apply {
                setPage(this@FindUserFragment)
                setShowAllCitiesOption(true)
                setUpdateGlobalSelectedCity(false)
                setOnCitySelectedListener(object : CitySelectedCallback {
                    override fun canSelect(cityId: Int): Boolean = true
                    override fun onCitySelected(cityId: Int, city: CityDTO?): Boolean {
                        city?.let { switchCity(it) }
                        return true
                    }
                })
                setOnDismissListener {
                    citySearchDialog = null
                }
                show()
            }
        }
    }


}
