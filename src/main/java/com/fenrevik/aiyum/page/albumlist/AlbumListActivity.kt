package com.fenrevik.aiyum.page.albumlist

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.album.AlbumCategoryAggregationDTO
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import kotlinx.coroutines.launch

/**
 * Album discovery: category tabs over one list of album cards grouped by category, and a search
 * box that switches the list to search results.
 */
@PortalHost("albumList")
class AlbumListActivity : FragmentActivity(), StatisticsPage {

    var categories: List<AlbumCategoryAggregationDTO> = emptyList()
    var selectedCategory: AlbumCategory? = null
    var searchResults: List<AlbumCardDTO> = emptyList()

    val adapter = AlbumListAdapter()
    val searchAdapter = SearchResultAdapter()
    val tabViews = mutableListOf<View>()

    lateinit var recyclerView: RecyclerView
    lateinit var tabContainer: LinearLayout
    lateinit var tabContainerWrapper: HorizontalScrollView
    lateinit var underlineImageView: ImageView
    lateinit var errorView: TextView
    lateinit var emptyResultView: TextView
    lateinit var progressBar: ProgressBar
    lateinit var searchEditText: EditText
    lateinit var searchResultTitleLabel: TextView
    lateinit var subtitleLabel: TextView

    var isLoading = false
    var isSearching = false
    @JvmField var isScrolling = false
    var isScrollingToTab = false
    var lastSearchTime = 0L
    val minSearchInterval = MIN_SEARCH_INTERVAL_MS
    private val handler = Handler(Looper.getMainLooper())
    private var pendingSearch: Runnable? = null

    override fun getCid(): String = "c_yum_albumlist"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildContent())
        adapter.tracker = this
        adapter.onItemClick = { onAlbumCardClick(it) }
        searchAdapter.tracker = this
        searchAdapter.onItemClick = { onAlbumCardClick(it) }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(ScrollStateListener(this))
        recyclerView.addOnScrollListener(AlbumScrollListener(adapter) { index -> onCategoryScrolled(index) })
        recyclerView.viewTreeObserver.addOnScrollChangedListener(AlbumListScrollListener(this))
        searchEditText.addTextChangedListener(SearchTextWatcher(this))
        searchEditText.setOnEditorActionListener(AlbumSearchEditorListener(searchEditText, this))
        reloadAlbums()
    }

    private fun buildContent(): View {
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val bar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(20), SizeUtils.dp(20), SizeUtils.dp(20), SizeUtils.dp(20))
        }
        bar.addView(TextView(this).apply {
            text = "返回"
            setOnClickListener(com.meituan.android.yoda.fragment.face.SwitchClickListener(this@AlbumListActivity, 5))
        }, LinearLayout.LayoutParams(-2, -2))
        searchEditText = EditText(this).apply {
            hint = "搜索专辑"
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
        }
        bar.addView(searchEditText, LinearLayout.LayoutParams(0, -2, 1f))
        root.addView(bar, LinearLayout.LayoutParams(-1, -2))

        subtitleLabel = TextView(this).apply { text = "发现专辑" }
        root.addView(subtitleLabel, LinearLayout.LayoutParams(-2, -2))

        tabContainerWrapper = HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            visibility = View.GONE
        }
        val tabFrame = FrameLayout(this)
        tabContainer = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        tabFrame.addView(tabContainer, FrameLayout.LayoutParams(-2, SizeUtils.dp(80)))
        underlineImageView = ImageView(this).apply { setBackgroundColor(Color.BLACK) }
        tabFrame.addView(underlineImageView, FrameLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(4), Gravity.BOTTOM))
        tabContainerWrapper.addView(tabFrame)
        root.addView(tabContainerWrapper, LinearLayout.LayoutParams(-1, -2))

        searchResultTitleLabel = TextView(this).apply {
            text = "搜索结果"
            visibility = View.GONE
        }
        root.addView(searchResultTitleLabel, LinearLayout.LayoutParams(-2, -2))

        val body = FrameLayout(this)
        recyclerView = RecyclerView(this).apply { visibility = View.GONE }
        body.addView(recyclerView, FrameLayout.LayoutParams(-1, -1))
        emptyResultView = TextView(this).apply {
            text = "没有找到相关专辑"
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        body.addView(emptyResultView, FrameLayout.LayoutParams(-1, -1))
        errorView = TextView(this).apply {
            text = "加载失败，点击重试"
            gravity = Gravity.CENTER
            visibility = View.GONE
            setOnClickListener { reloadAlbums() }
        }
        body.addView(errorView, FrameLayout.LayoutParams(-1, -1))
        progressBar = ProgressBar(this).apply { visibility = View.GONE }
        body.addView(progressBar, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        root.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        return root
    }

    /** Loads the categories and their albums again. */
    fun reloadAlbums() {
        if (isLoading) return
        isLoading = true
        lifecycleScope.launch {
            try {
                loadAlbumCategories()
            } finally {
                isLoading = false
            }
        }
    }

    suspend fun loadAlbumCategories() = com.fenrevik.aiyum.page.albumlist.loadAlbumCategories(this)

    /** Marks the selected category's tab and moves the underline under it. */
    fun refreshTabSelection() {
        tabViews.forEachIndexed { index, tab ->
            val selected = categories.getOrNull(index)?.let { AlbumCategory.fromType(it.categoryType ?: 0) } == selectedCategory
            val group = tab as? LinearLayout ?: return@forEachIndexed
            val category = AlbumCategory.fromType(categories.getOrNull(index)?.categoryType ?: 0)
            (group.getChildAt(0) as? ImageView)?.setImageResource(if (selected) category.selectedIcon else category.icon)
            group.getChildAt(1)?.alpha = if (selected) 1.0f else 0.7f
            if (selected) {
                tab.post {
                    underlineImageView.translationX = tab.left + (tab.width - underlineImageView.width) / 2f
                }
            }
        }
    }

    /** Scrolls the tab strip so the tab at [index] is shown. */
    fun scrollToCategory(index: Int) {
        val tab = tabViews.getOrNull(index) ?: return
        tabContainerWrapper.smoothScrollTo(tab.left - SizeUtils.dp(30), 0)
    }

    /** The list scrolled into another category: select its tab unless a tab tap is scrolling. */
    private fun onCategoryScrolled(index: Int) {
        if (isScrollingToTab) return
        val category = categories.getOrNull(index) ?: return
        val selected = AlbumCategory.fromType(category.categoryType ?: 0)
        if (selected != selectedCategory) {
            selectedCategory = selected
            refreshTabSelection()
            scrollToCategory(index)
        }
    }

    fun handleScroll(userScroll: Boolean) {
        if (!isScrollingToTab) isScrolling = true
    }

    fun onScrollIdle() {
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            isScrolling = false
            isScrollingToTab = false
        }
    }

    /** Shows or hides the page subtitle. */
    fun setSubtitle(visible: Boolean) {
        subtitleLabel.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Debounced search while typing. */
    fun searchAlbums(keyword: String) {
        pendingSearch?.let { handler.removeCallbacks(it) }
        val task = SearchTask(this, keyword, 0)
        pendingSearch = task
        showSearchMode()
        handler.postDelayed(task, SEARCH_DEBOUNCE_MS)
    }

    /** Search at once, from the keyboard's search key or the search button. */
    fun search(keyword: String) {
        pendingSearch?.let { handler.removeCallbacks(it) }
        lastSearchTime = 0L
        showSearchMode()
        SearchTask(this, keyword, 0).run()
    }

    private fun showSearchMode() {
        recyclerView.adapter = searchAdapter
        tabContainerWrapper.visibility = View.GONE
    }

    fun onSwitchedToListMode() {
        pendingSearch?.let { handler.removeCallbacks(it) }
        isSearching = false
        recyclerView.visibility = View.VISIBLE
    }

    /** The back button of the title bar. */
    fun onBackClicked() {
        finish()
    }

    fun onAlbumCardClick(album: AlbumCardDTO) {
        val albumId = album.albumId ?: return
        YumPortal.dispatch(this, PortalLinks.album(albumId).toUri())
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val REQUEST_CODE = 1001
        const val MIN_SEARCH_INTERVAL_MS = 300L
        const val SEARCH_DEBOUNCE_MS = 300L

        @JvmStatic
        fun showErrorView(activity: AlbumListActivity) {
            activity.tabContainerWrapper.visibility = View.GONE
            activity.recyclerView.visibility = View.GONE
            activity.progressBar.visibility = View.GONE
            activity.errorView.visibility = View.VISIBLE
        }
    }
}
