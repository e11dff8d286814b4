package com.fenrevik.aiyum.page.category.ranking

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import com.meituan.android.yoda.fragment.face.FaceActionRunnable
import com.meituan.android.yoda.fragment.face.SwitchClickListener
import com.meituan.android.yoda.fragment.face.ViewClickDispatcher
import com.meituan.msi.api.component.input.UiActionRunnable
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.CommandClickListener
import com.fenrevik.aiyum.app.FilterPopup
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.FilterSectionDTO
import com.fenrevik.aiyum.data.RankFilterDTO
import com.fenrevik.aiyum.data.RankInfoDTO
import com.fenrevik.aiyum.data.RankPoiInfoDTO
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.component.ActionClickListener
import kotlinx.coroutines.launch

/**
 * A category ranking (iyum://categoryRankList?rankId=): a header with the title, time, the
 * recommenders and the description, a row of filter tabs and one ranked POI list per tab. The
 * header scrolls away with the list until only the tab row stays; every tab page shares that
 * offset. The area filter, map, share and recommender banner act on the shown ranking.
 */
@PortalHost("categoryRankList")
class CategoryRankingActivity : AppCompatActivity(), StatisticsPage {

    /** One filter tab: the filter key sent with the request and its label. */
    data class CategoryTab(val key: String, val name: String)

    /** The ranking endpoints: the filter tabs and areas, and one tab's ranked list. */
    interface CategoryRankingFilterService {
        @GET("/api/rank/getrankfilter")
        fun getRankFilter(@QueryMap params: Map<String, String>): Call<RankFilterDTO>

        @GET("/api/rank/rankinfo")
        fun getRecommendPoiList(@QueryMap params: Map<String, String>): Call<RankInfoDTO>
    }

    @JvmField
    var rankId: String = ""
    /** The city the ranking is shown for, as given in the link ("" when absent). */
    @JvmField
    var cityId: String = ""
    val filterServiceLazy: Lazy<CategoryRankingFilterService> =
        lazy { CategoryRankingServiceProvider.instance.invoke() as CategoryRankingFilterService }

    val tabs = ArrayList<CategoryTab>()
    var currentTab = 0
    val rankingsByTab = HashMap<String, List<RankPoiInfoDTO>>()
    val pendingTabData = HashMap<String, RankInfoDTO>()
    val requestedTabKeys = HashSet<String>()
    val completedTabKeys = HashSet<String>()
    var isLoading = false
    var selectedAreaFilterKey: String? = null
    var areaFilterSections: List<FilterSectionDTO>? = null
    var areaFilterPopup: FilterPopup? = null

    /** How far the header is scrolled away, shared by every tab page. */
    var scrollOffset = 0
    /** Offset the next shown page is to be scrolled to, once its list is laid out. */
    @JvmField
    var pendingScrollOffset: Int? = null
    /** True while the pages are scrolled by this activity, so their listeners ignore it. */
    var isProgrammaticScroll = false
    private var headerPinned = false

    lateinit var viewPager: ViewPager
    lateinit var pagerAdapter: RankingPagerAdapter
    lateinit var headerBlurImageView: ImageView
    lateinit var titleLabel: TextView
    lateinit var locationLabel: TextView
    lateinit var cityTextLabel: TextView
    lateinit var tabRowContainer: LinearLayout
    lateinit var tabScrollView: HorizontalScrollView
    lateinit var tabContainer: LinearLayout
    val tabViews = ArrayList<TextView>()
    lateinit var loadingOverlay: FrameLayout
    private lateinit var rootLayout: FrameLayout
    private lateinit var headerLayout: LinearLayout
    private lateinit var authorsRow: LinearLayout
    private lateinit var descriptionLabel: TextView
    private lateinit var mapButton: TextView

    override fun getCid(): String = "c_yum_category_ranking"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rankId = intent.data?.getQueryParameter("rankId") ?: intent.getStringExtra("rankId") ?: ""
        cityId = intent.data?.getQueryParameter("cityId").orEmpty()
        SystemBarUtils.setTransparentSystemBars(window, false)

        rootLayout = FrameLayout(this).apply { setBackgroundColor(Color.WHITE) }
        headerBlurImageView = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        rootLayout.addView(headerBlurImageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(520)))

        viewPager = ViewPager(this).apply { id = View.generateViewId() }
        pagerAdapter = RankingPagerAdapter()
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(TabPageChangeListener(this))
        rootLayout.addView(viewPager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        headerLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, SystemBarUtils.getStatusBarHeight(this@CategoryRankingActivity), 0, 0)
        }
        buildHeader()
        rootLayout.addView(headerLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        headerLayout.addOnLayoutChangeListener(ResetTabsOnLayoutListener(this))
        viewPager.addOnLayoutChangeListener(RefreshPagerOnLayoutListener(this))

        mapButton = TextView(this).apply {
            text = "地图"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            TextStyleUtil.applyTextStyle(this, 28, 500)
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(44).toFloat()
                setColor(getColor(R.color.primary_text))
            }
            setOnClickListener(SwitchClickListener(this@CategoryRankingActivity, 6))
        }
        rootLayout.addView(mapButton, FrameLayout.LayoutParams(SizeUtils.dp(180), SizeUtils.dp(88), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = SizeUtils.dp(60)
        })

        loadingOverlay = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            addView(ProgressBar(this@CategoryRankingActivity), FrameLayout.LayoutParams(SizeUtils.dp(64), SizeUtils.dp(64), Gravity.CENTER))
            setOnTouchListener(CategoryRankingTouchConsumer.instance)
        }
        rootLayout.addView(loadingOverlay, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(rootLayout)
        areaFilterPopup = FilterPopup(this, rootLayout)
        loadRankings()
    }

    private fun buildHeader() {
        val titleBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)
        }
        titleBar.addView(ImageView(this).apply {
            setImageResource(R.drawable.common_back)
            setOnClickListener(com.meituan.passport.bindphone.ActionClickListener(this@CategoryRankingActivity, 4))
        }, LinearLayout.LayoutParams(SizeUtils.dp(58), SizeUtils.dp(58)))
        titleBar.addView(View(this), LinearLayout.LayoutParams(0, 1, 1f))
        titleBar.addView(TextView(this).apply {
            text = "分享"
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 28, 500)
            setOnClickListener(CommandClickListener(this@CategoryRankingActivity, 4))
        })
        headerLayout.addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(88)))

        titleLabel = TextView(this).apply {
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 48, 600)
        }
        locationLabel = TextView(this).apply {
            setTextColor(getColor(R.color.gray_text))
            TextStyleUtil.applyTextStyle(this, 24, 400)
        }
        authorsRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // The recommender banner opens the recommenders' introduction.
            setOnClickListener(ActionClickListener(this@CategoryRankingActivity, 2))
        }
        descriptionLabel = TextView(this).apply {
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 26, 400)
            visibility = View.GONE
        }
        for (v in listOf(titleLabel, locationLabel, authorsRow, descriptionLabel)) {
            headerLayout.addView(v, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = SizeUtils.dp(30); rightMargin = SizeUtils.dp(30); topMargin = SizeUtils.dp(12)
            })
        }

        tabRowContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        tabContainer = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        tabScrollView = HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            addView(tabContainer)
        }
        tabRowContainer.addView(tabScrollView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        cityTextLabel = TextView(this).apply {
            text = "全城"
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 26, 500)
            setPadding(SizeUtils.dp(20), 0, SizeUtils.dp(30), 0)
            visibility = View.GONE
            setOnClickListener(ViewClickDispatcher(this@CategoryRankingActivity, 5))
        }
        tabRowContainer.addView(cityTextLabel)
        headerLayout.addView(tabRowContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(96)).apply {
            topMargin = SizeUtils.dp(24)
        })
    }

    /** Loads the tabs (once) and then the first and shown tabs, starting over. */
    fun loadRankings() {
        rankingsByTab.clear()
        pendingTabData.clear()
        requestedTabKeys.clear()
        completedTabKeys.clear()
        isLoading = true
        loadingOverlay.visibility = View.VISIBLE
        lifecycleScope.launch {
            if (tabs.isEmpty()) {
                val params = HashMap<String, String>()
                if (rankId.isNotEmpty()) params["rankId"] = rankId
                val filter = filterServiceLazy.value.getRankFilter(params).awaitCallSafely()
                applyFilter(filter)
            }
            pagerAdapter.notifyDataSetChanged()
            if (tabs.isEmpty()) {
                // No tabs: the ranking itself is the only page, keyed by an empty filter.
                tabs.add(CategoryTab("", "全部"))
                rebuildTabViews()
                pagerAdapter.notifyDataSetChanged()
            }
            tabs.firstOrNull()?.let { loadTabIfNeeded(it) }
            tabs.getOrNull(currentTab)?.let { loadTabIfNeeded(it) }
        }
    }

    private fun applyFilter(filter: RankFilterDTO?) {
        tabs.clear()
        filter?.fastFilter?.sections?.firstOrNull()?.items?.forEach { item ->
            val key = item.filterKey ?: return@forEach
            tabs.add(CategoryTab(key, item.filterName ?: item.filterValue ?: ""))
        }
        areaFilterSections = filter?.areaFilter?.sections
        cityTextLabel.visibility = if (hasAreaFilter()) View.VISIBLE else View.GONE
        rebuildTabViews()
    }

    private fun rebuildTabViews() {
        tabContainer.removeAllViews()
        tabViews.clear()
        tabs.forEachIndexed { index, tab ->
            val view = TextView(this).apply {
                text = tab.name
                gravity = Gravity.CENTER
                setPadding(SizeUtils.dp(24), 0, SizeUtils.dp(24), 0)
                setOnClickListener(TabClickListener(this@CategoryRankingActivity, index))
            }
            tabViews.add(view)
            tabContainer.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp(96)))
        }
        updateTabSelection(currentTab)
    }

    fun hasAreaFilter(): Boolean = !areaFilterSections.isNullOrEmpty()

    /** Requests [tab]'s list unless it is loaded or loading. */
    fun loadTabIfNeeded(tab: CategoryTab) {
        if (tab.key in completedTabKeys || !requestedTabKeys.add(tab.key)) return
        lifecycleScope.launch { LoadRankingCoroutine(this@CategoryRankingActivity, tab, tab.key).run() }
    }

    fun updateTabSelection(position: Int) {
        tabViews.forEachIndexed { index, view ->
            val selected = index == position
            view.setTextColor(if (selected) getColor(R.color.primary_text) else getColor(R.color.gray_text))
            TextStyleUtil.applyTextStyle(view, 28, if (selected) 600 else 400)
        }
    }

    fun applyHeaderColor(color: String?) {
        val parsed = try {
            if (color.isNullOrEmpty()) null else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        } ?: return
        headerLayout.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(parsed, Color.TRANSPARENT)
        )
    }

    fun loadHeaderBackground(url: String) {
        FaceActionRunnable(this, url, 2).run()
    }

    fun showAuthorAvatars(authors: List<AuthorInfoDTO>?) {
        authorsRow.removeAllViews()
        val list = authors.orEmpty()
        authorsRow.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        for (author in list.take(5)) {
            val avatar = ImageView(this).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                outlineProvider = CircleOutlineProvider()
                clipToOutline = true
            }
            author.avatarUrl?.let { avatar.loadImage(it) }
            authorsRow.addView(avatar, LinearLayout.LayoutParams(SizeUtils.dp(48), SizeUtils.dp(48)).apply {
                rightMargin = SizeUtils.dp(8)
            })
        }
        if (list.isNotEmpty()) {
            authorsRow.addView(TextView(this).apply {
                text = "${list.size}位美食家推荐 ›"
                setTextColor(getColor(R.color.primary_text))
                TextStyleUtil.applyTextStyle(this, 24, 400)
            })
        }
    }

    fun showDescription(description: String?) {
        descriptionLabel.text = description.orEmpty()
        descriptionLabel.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setMapButtonVisible(visible: Boolean) {
        mapButton.animate().alpha(if (visible) 1f else 0f).setDuration(200).start()
    }

    fun setHeaderPinned(pinned: Boolean) {
        headerPinned = pinned
    }

    /** How far the header can scroll away: all of it but the tab row. */
    fun getMaxScroll(): Int = (tabRowContainer.top).coerceAtLeast(0)

    fun getClampedScroll(): Int = scrollOffset.coerceIn(0, getMaxScroll())

    /** Moves the header by [dy] (0 reapplies the current offset). */
    fun syncScroll(dy: Int) {
        if (!headerPinned) scrollOffset = (scrollOffset + dy).coerceIn(0, getMaxScroll())
        headerLayout.translationY = -scrollOffset.toFloat()
        headerBlurImageView.translationY = -scrollOffset.toFloat()
        pagerAdapter.updateClipBounds()
    }

    /** The tab pages: one ranked list each, padded to start below the header. */
    inner class RankingPagerAdapter : PagerAdapter() {
        val recyclerViews = HashMap<Int, RecyclerView>()

        override fun getCount(): Int = tabs.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val tab = tabs[position]
            val rv = RecyclerView(this@CategoryRankingActivity).apply {
                layoutManager = LinearLayoutManager(this@CategoryRankingActivity)
                clipToPadding = false
                adapter = RankingAdapter(this@CategoryRankingActivity, rankingsByTab[tab.key] ?: emptyList())
                setPadding(0, headerLayout.height, 0, SizeUtils.dp(200))
                addOnScrollListener(TabScrollListener(position, this@CategoryRankingActivity, this@RankingPagerAdapter))
                tag = tab.key
            }
            recyclerViews[position] = rv
            container.addView(rv)
            rv.post(CategoryRankingUpdateTask(this, this@CategoryRankingActivity, position))
            return rv
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            if (recyclerViews[position] === obj) recyclerViews.remove(position)
        }

        /** Shows [items] in the page of [tabKey]. */
        fun updateTabData(tabKey: String, items: List<RankPoiInfoDTO>) {
            for (rv in recyclerViews.values) {
                if (rv.tag != tabKey) continue
                val adapter = rv.adapter as? RankingAdapter ?: continue
                adapter.items = items
                adapter.notifyDataSetChanged()
            }
        }

        /** Scrolls the page at [position] so the header stands [offset] away. */
        fun scrollTabTo(position: Int, offset: Int) {
            val rv = recyclerViews[position] ?: return
            (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, -offset)
            rv.post(UiActionRunnable(rv, this@CategoryRankingActivity, 4))
        }

        /** Keeps each page's rows from drawing under the header. */
        fun updateClipBounds() {
            val top = (headerLayout.height - getClampedScroll()).coerceAtLeast(0)
            for (rv in recyclerViews.values) {
                if (rv.width > 0) rv.clipBounds = Rect(0, top, rv.width, rv.height)
            }
        }

        fun applyTopPadding() {
            for (rv in recyclerViews.values) {
                if (rv.paddingTop != headerLayout.height) {
                    rv.setPadding(0, headerLayout.height, 0, rv.paddingBottom)
                }
            }
        }
    }
}
