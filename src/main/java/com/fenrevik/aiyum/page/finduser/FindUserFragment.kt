/*
 * Builds the find-user ranking page in code: a collapsing header, a category tab row and a
 * ViewPager of per-category RecyclerViews inside a SwipeRefreshLayout, all stacked in one
 * FrameLayout. Page data comes from FindUserViewModel, and the pager adapter creates and releases
 * list pages through createCategoryPage and destroyCategoryPage, which keep the recyclerViews and
 * categoryAdapters maps keyed by category index. Scrolling the selected list feeds
 * updateHeaderScroll, which slides the tabs up, pins them when fully collapsed and re-clips the
 * header and every list so rows are hidden above the tab bar. Switching tab carries the clamped
 * header offset to the new page, and switching city resets scroll and exposure state before the
 * view model is asked for that city's data.
 */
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
import com.fenrevik.aiyum.extension.toContextColors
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

    companion object {
        /** Read into a local by the helper classes of this page. */
        const val REQUEST_SENTINEL = 0
    }

    override fun getCid(): String = "c_yum_hwb8124m"
    fun autoTrackPageView(): Boolean = false
    /**
     * Page-view parameters nest the current city id under a "custom" key, read from the view
     * model's state at report time.
     */
    override fun getValLab(): Map<String, Any> {
        val cityId = viewModel.state.value.cityId
        val custom = mapOf<String, Any?>("city_id" to cityId)
        return mapOf("custom" to custom)
    }
    val viewModel: FindUserViewModel by lazy {
        ViewModelProvider(this)[FindUserViewModel::class.java]
    }

    private lateinit var containerView: FrameLayout
    internal lateinit var headerView: FindUserHeaderView
    internal lateinit var categoriesView: FindUserCategoryTabs
    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var viewPager: ViewPager

    /**
     * Keyed by category index, the same value that selectedCategoryId reads from
     * selectedCategoryIndex, so a page position and a category id are interchangeable here.
     */
    private val recyclerViews = mutableMapOf<Int, RecyclerView>()
    internal val categoryAdapters = mutableMapOf<Int, FindUserAdapter>()
    private val categoryLoadedCounts = mutableMapOf<Int, Int>()
    /**
     * One OnceDefender per category, so each card is reported once per category until the map is
     * cleared on a city switch or view destruction.
     */
    private val categoryExposureSessions = mutableMapOf<Int, OnceDefender>()

    internal lateinit var pagerAdapter: CategoryPagerAdapter

    /**
     * Accumulated header scroll in pixels, floored at 0 but not capped; readers cap it against the
     * header's collapsible range.
     */
    private var headerScrollOffset = 0
    /**
     * Pixel offset that pages created after a tab change must adopt so they line up with the
     * header; null after a city switch so new pages start at the top.
     */
    private var pendingScrollPosition: Int? = null
    /** True while this fragment scrolls the lists itself, so their listeners leave the header. */
    var ignoreScrollEvents = false
    private var selectedCityId: Int? = null
    /**
     * Overlap in pixels subtracted where the list's top padding and clip line meet the tab bar.
     */
    private val categoriesHeight = SizeUtils.dp(4)
    private var citySearchDialog: CitySearchView? = null
    /**
     * Replaced with a fresh instance on every city switch.
     */
    private var statisticsSession = OnceDefender()
    private val eventDelegate = FindUserFollowStatusListener(this)

    internal val selectedCategoryId: Int
        get() = viewModel.state.value.page.selectedCategoryIndex

    fun getCurrentCategoryId(): Int = selectedCategoryId

    private fun buildTabParams(position: Int): Map<String, Any> {
        val tabs = viewModel.state.value.page.categories
        // Falls back to a fixed name when the position is outside the loaded category list.
        val name = tabs.getOrNull(position)?.name ?: "全部"
        return mapOf(
            "tab_index" to position,
            "tab_name" to name
        )
    }

    fun buildCardParams(
        user: EpicureRankUserCardDTO,
        position: Int,
        categoryId: Int
    ): Map<String, Any> {
        // The categoryId is used as an index into the category list, matching the index-keyed
        // maps; an out-of-range index gets the fixed fallback name.
        val currentCategoryId = viewModel.state.value.page.categories
        val categoryName = currentCategoryId.getOrNull(categoryId)?.name ?: "全部"
        // visit_type is 2 for the viewer's own card and 1 otherwise; user_type picks one of two
        // fixed labels from isEpic.
        val visitType = if (user.isSelf == true) 2 else 1
        val userId = user.yumUserId
        val userCategory = if (user.isEpic) "推荐官" else "普通用户"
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
            setBackgroundColor(ctx.toContextColors().backgroundColor())
            clipChildren = false
            clipToPadding = false
        }

        // The pager calls back into this fragment to build and release each category page, so the
        // maps below stay in step with the views the pager holds.
        pagerAdapter = CategoryPagerAdapter(::createCategoryPage, ::destroyCategoryPage)

        viewPager = ViewPager(ctx).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val currentState = viewModel.state.value
                    val tabs = currentState.page.categories
                    // Positions outside the current tab list are ignored, which also covers a
                    // pager that reports a page before categories arrive.
                    if (position in tabs.indices) {
                        // 停止所有列表的滚动
                        recyclerViews.values.forEach { it.stopScroll() }

                        // Carries the header's clamped offset over, so a header collapsed by 80 px
                        // leaves the new list scrolled by 80 px; pendingScrollPosition lets a page
                        // the pager has not built yet pick up the same value.
                        val scrollOffset = getClampedScrollOffset()
                        headerScrollOffset = scrollOffset
                        pendingScrollPosition = scrollOffset

                        // Blocks the scroll listeners from moving the header while lists are
                        // repositioned; scrollCategoryTo clears the flag after its scroll has been
                        // laid out.
                        ignoreScrollEvents = true
                        updateHeaderScroll(0)

                        categoriesView.setCategories(tabs, position)

                        val model = viewModel
                        model.selectCategory(position)
                        // Loads the newly selected category only when it has no data yet and no
                        // request is in flight, so returning to a loaded tab keeps its list.
                        if (!model.state.value.page.getCategoryPage(position).hasLoaded && !model.isCategoryLoading(position)) {
                            model.requestPage(position, isRefresh = true, isNewCity = false, resetState = true, isNewCategory = true)
                        }

                        // Posted so the scroll runs after the pager has attached and laid out the
                        // selected page.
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
            // Pull-to-refresh starts only when the visible list is at its top; with no current
            // list the offset counts as 0 and refresh is allowed.
            setOnChildScrollUpCallback { _, _ -> (getCurrentRecyclerView()?.computeVerticalScrollOffset() ?: 0) > 0 }
            setOnRefreshListener { viewModel.refreshCurrentCategory() }
            addView(viewPager)
        }

        // 分类 tabs
        categoriesView = FindUserCategoryTabs(ctx).apply {
            elevation = SizeUtils.dp(1).toFloat()
            translationZ = SizeUtils.dp(1).toFloat()
            outlineProvider = null
            // A tab tap is reported first, then the pager is moved only if it is on another page;
            // the pager's page listener then does the tab and data work.
            delegate = object : PositionListener {
                override fun onPositionChanged(position: Int) {
                    StatisticsReporter.reportPageEvent(this@FindUserFragment, "b_yum_nvi8tkgi_mc", buildTabParams(position), false)
                    if (position != viewPager.currentItem) {
                        viewPager.setCurrentItem(position, true)
                    }
                }
            }
        }

        headerView = FindUserHeaderView(ctx).apply {
            setupCityLabel(viewModel.state.value.cityName)
            onCityClickListener = ::showCitySearchDialog
            onQuestionClickListener = { }
            // The list top padding depends on the header height, so every list's padding and the
            // header layout are recomputed whenever that height changes.
            addOnLayoutChangeListener { _, _, top, _, bottom, _, topOld, _, bottomOld ->
                val newHeight = bottom - top
                val oldHeight = bottomOld - topOld
                if (newHeight != oldHeight) {
                    recyclerViews.values.forEach { it.setPadding(0, getCategoriesTopOffset(), 0, SizeUtils.dp(30)) }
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

        // Header and tabs are added around the swipe container but raised above it so the lists
        // scroll beneath them; tabs are raised last and so sit over the header.
        headerView.bringToFront()
        categoriesView.bringToFront()

        selectedCityId = viewModel.state.value.cityId

        return containerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs in the view lifecycle's scope, so it stops with the view.
            RepeatOnStartedCollector(this@FindUserFragment).collect()
        }
        val model = viewModel
        // The first page is requested here only when nothing is loaded or loading, so a view
        // rebuilt over an existing view model does not refetch.
        val firstPage = model.state.value.page.getCategoryPage(0)
        if (model.state.value.page.categories.isEmpty() && !firstPage.hasLoaded && !model.isCategoryLoading(0)) {
            model.requestPage(0, isRefresh = true, isNewCity = true, resetState = true)
        }
        // Runs on the main thread and is paired with the UiActionFunction call in onDestroyView on
        // the same eventDelegate.
        MainThreadRunner.runOnMainThread { OperationAction(eventDelegate, 0).invoke() }
    }

    override fun onResume() {
        super.onResume()
        refreshSelectedCity()
        StatisticsReporter.reportPageView(this)
    }

    override fun onPause() {
        super.onPause()
        StatisticsReporter.reportPageExit(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshSelectedCity()
        }
    }

    override fun onDestroyView() {
        MainThreadRunner.runOnMainThread { UiActionFunction(eventDelegate, 0).invoke() }
        // Listeners are detached before dismissing so the dismiss callback does not touch this
        // fragment; the reference is then cleared here.
        citySearchDialog?.let { dialog ->
            dialog.onCitySelectedListener = null
            dialog.onDismissListener = null
            dialog.dismiss()
        }
        citySearchDialog = null
        // All maps hold views or state tied to this view hierarchy; the pager rebuilds pages
        // through createCategoryPage when the view is created again.
        recyclerViews.clear()
        categoryAdapters.clear()
        categoryLoadedCounts.clear()
        categoryExposureSessions.clear()
        super.onDestroyView()
    }


    private fun refreshSelectedCity() {
        // Skipped while detached or without a view, since switchCity scrolls lists and updates
        // header views.
        if (!isAdded || view == null) return
        val city = CityManager.selectedCity()
        // A missing city id is treated as 0 and compared with the view model's city to avoid a
        // needless switch.
        val newCityId = city.cityId ?: 0
        if (viewModel.state.value.cityId == newCityId) return
        switchCity(city)
    }

    fun switchCity(city: CityDTO) {
        val cityId = city.cityId ?: 0
        // Second guard against the city this fragment last applied, so repeated calls with the
        // same city do nothing.
        if (selectedCityId == cityId) return

        selectedCityId = cityId
        // Fresh exposure sessions let cards be reported again for the new city.
        statisticsSession = OnceDefender()
        categoryLoadedCounts.clear()
        categoryExposureSessions.clear()

        // Every list returns to its first item and the header expands fully, matching the reset
        // offset below.
        recyclerViews.values.forEach { rv ->
            rv.stopScroll()
            rv.scrollToPosition(0)
        }

        headerScrollOffset = 0
        pendingScrollPosition = null
        updateHeaderScroll(0)

        // The city is stored first, then the ranking of that city is requested.
        viewModel.switchCity(cityId, city.cityName.orEmpty())
    }

    private fun createCategoryPage(categoryId: Int): View {
        val ctx = requireContext()

        val adapter = FindUserAdapter(viewModel.state.value.cityName)
        // Card clicks and exposures are bound to this category index so reports carry the tab they
        // came from.
        adapter.clickListener = UserCardPortalClickListener(this, categoryId)
        adapter.attachListener = UserCardExposureListener(categoryId, this)
        adapter.actionListener = object : RefreshListener {
            override fun onRefresh() = viewModel.retry(categoryId)
        }
        adapter.loadListener = object : ActionListener {
            override fun onAction() = viewModel.loadMore(categoryId)
        }

        val recyclerView = RecyclerView(ctx, null).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            clipToPadding = false
            setBackgroundColor(ctx.toContextColors().backgroundColor())
            setPadding(0, getCategoriesTopOffset(), 0, SizeUtils.dp(30))
            layoutManager = LinearLayoutManager(ctx)
            this.adapter = adapter
            // Drives the header (selected page only, programmatic scrolls ignored) and loads more
            // near the end.
            addOnScrollListener(FindUserScrollListener(categoryId, this@FindUserFragment))
            // On each scroll, every visible card row is passed to trackUserExposure; non-card rows
            // are skipped and a first position below 0 means nothing is laid out yet.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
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
        val categoryState = state.page.getCategoryPage(categoryId)
        // The loaded count is reset to the size of the category's current item list whenever its
        // page is built.
        categoryLoadedCounts[categoryId] = categoryState.items.size
        // putIfAbsent keeps an existing session, so cards already reported are not reported again
        // when the pager rebuilds a page.
        categoryExposureSessions.putIfAbsent(categoryId, OnceDefender())
        adapter.updateState(categoryState, state.cityName)
        clipRecyclerView(recyclerView)

        // Only the selected page adopts the pending offset; other pages are aligned when they
        // become selected.
        pendingScrollPosition?.let { pendingScrollPosition ->
            if (categoryId == selectedCategoryId) {
                recyclerView.post { scrollCategoryTo(recyclerView, pendingScrollPosition) }
            }
        }

        return recyclerView
    }

    private fun destroyCategoryPage(categoryId: Int, view: View) {
        // The identity check stops a stale release from removing a newer view registered for the
        // same category; loaded counts and exposure sessions are kept.
        if (recyclerViews[categoryId] === view) {
            recyclerViews.remove(categoryId)
            categoryAdapters.remove(categoryId)
        }
    }

    fun trackUserExposure(
        user: EpicureRankUserCardDTO,
        position: Int,
        categoryId: Int
    ) {
        // Cards without a user id are keyed by row, so an empty id at position 3 uses cell_3 and
        // is reported once for that row.
        val refId = user.yumUserId.ifEmpty { "cell_$position" }
        val defender = categoryExposureSessions.getOrPut(categoryId) { OnceDefender() }
        defender.runOnce(refId) {
            StatisticsReporter.reportPageEvent(this, "b_yum_cvczeb6t_mv", buildCardParams(user, position, categoryId), false)
        }
    }

    private fun navigateToUserProfile(user: EpicureRankUserCardDTO) {
    }

    fun updateHeaderScroll(dy: Int) {
        val headerHeight = headerView.height
        val headerMargin = headerView.getCityLabelOffset()
        // Without a measured header or label offset there is no collapse range yet, so nothing
        // changes.
        if (headerHeight <= 0 || headerMargin <= 0) return

        // Example: header 200 px, label offset 50 px gives a 150 px range; offset 100 plus dy 80
        // stores 180, clamps to 150, progress 1, so tabs pin and shift up 150 px.
        val maxScroll = (headerHeight - headerMargin).coerceAtLeast(0)
        headerScrollOffset = (headerScrollOffset + dy).coerceAtLeast(0)
        val clamped = headerScrollOffset.coerceAtMost(maxScroll)
        val progress = if (maxScroll > 0) clamped.toFloat() / maxScroll else 0f


        categoriesView.setPinned(progress >= 1f)
        val lp = categoriesView.layoutParams as? FrameLayout.LayoutParams ?: return
        // The tabs sit just below the header through their top margin, updated only when the
        // header height changed to avoid extra layout passes.
        if (lp.topMargin != headerHeight) {
            lp.topMargin = headerHeight
            categoriesView.layoutParams = lp
        }
        categoriesView.translationY = -clamped.toFloat()

        if (headerView.width > 0 && headerView.height > 0) {
            // The header is clipped at the tab bar's current top plus its padding, so header
            // content scrolled under the tabs is hidden.
            val topInset = (getCategoriesTranslation() + TabDimens.barPadding)
                .toInt().coerceIn(0, headerView.height)
            headerView.setClipBounds(
                Rect(0, 0, headerView.width, topInset)
            )
        }

        // Every list is re-clipped because the tab position changed, including lists of pages not
        // currently selected.
        recyclerViews.values.forEach(::clipRecyclerView)
    }

    fun getCategoriesTopOffset(): Int {
        val headerHeight = if (::headerView.isInitialized) headerView.height else 0
        if (headerHeight <= 0) return 0
        // The list's top padding places its first row below header and tabs, overlapping the tabs
        // by categoriesHeight; 0 until the header has a height.
        return headerHeight + TabDimens.headerHeight - categoriesHeight
    }

    fun getCategoriesTranslation(): Float {
        val lp = categoriesView.layoutParams as? FrameLayout.LayoutParams
        val topMargin = lp?.topMargin?.toFloat() ?: 0f
        // The tabs' on-screen top: header-height margin plus their negative translation, for
        // example 200 + (-150) = 50 px.
        return topMargin + categoriesView.translationY
    }

    /**
     * The collapse amount limited to the header's range, 0 when the header is not measured yet.
     */
    fun getClampedScrollOffset(): Int {
        val headerHeight = headerView.height
        val headerMargin = headerView.getCityLabelOffset()
        if (headerHeight <= 0 || headerMargin <= 0) return 0
        val maxScroll = (headerHeight - headerMargin).coerceAtLeast(0)
        return headerScrollOffset.coerceIn(0, maxScroll)
    }

    fun clipRecyclerView(recyclerView: RecyclerView) {
        // Clip needs both views measured, so it retries on the next frame until both are laid out.
        if (!categoriesView.isLaidOut || !recyclerView.isLaidOut) {
            recyclerView.post { clipRecyclerView(recyclerView) }
            return
        }

        // Rows above the tabs' lower edge, less the overlap, are clipped; the value is clamped to
        // the list height.
        val top = (getCategoriesTranslation() + categoriesView.height - categoriesHeight)
            .toInt().coerceIn(0, recyclerView.height)
        recyclerView.setClipBounds(
            Rect(0, top, recyclerView.width, recyclerView.height)
        )
    }

    fun getCurrentRecyclerView(): RecyclerView? = recyclerViews[selectedCategoryId]

    /**
     * The category argument is used as a pixel offset: item 0 is placed that many pixels above the
     * list's top, then the header is set to the same offset.
     */
    fun scrollCategoryTo(recyclerView: RecyclerView, category: Int) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        ignoreScrollEvents = true
        lm.scrollToPositionWithOffset(0, -category)
        headerScrollOffset = category
        updateHeaderScroll(0)
        // The flag is cleared one frame later so scroll callbacks from this programmatic scroll do
        // not move the header again.
        recyclerView.post { ignoreScrollEvents = false }
    }

    private fun showCitySearchDialog() {
        // Only one dialog exists at a time; dismissing it clears the reference so the next tap
        // opens a new one.
        if (citySearchDialog == null) {
            citySearchDialog = CitySearchView(requireActivity()).apply {
                setPage(this@FindUserFragment)
                showAllCitiesOption = true
                updateGlobalSelectedCity = false
                onCitySelectedListener = CitySelectedCallback(this@FindUserFragment)
                onDismissListener = {
                    citySearchDialog = null
                }
                show()
            }
        }
    }


}
