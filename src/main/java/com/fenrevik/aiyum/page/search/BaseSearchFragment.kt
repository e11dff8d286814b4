package com.fenrevik.aiyum.page.search

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.OperationAction
import com.meituan.passport.login.fragment.RecommendLoginListener

/**
 * One tab of the search results: a pull-to-refresh list with a paging footer, a full-page
 * progress and an empty state. The query comes from the "search_query" argument or applyQuery;
 * subclasses run the search and fill their adapter.
 */
abstract class BaseSearchFragment : Fragment(), SearchRefreshable {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * What the paging footer shows: nothing, a loading row, the end of the list, or a retry row.
     */
    enum class LoadState {
        NONE,
        LOADING,
        NO_MORE_DATA,
        LOAD_FAILED,
    }

    open val searchType: SearchConstants.SearchType
        get() = getType()

    open fun getType(): SearchConstants.SearchType = SearchConstants.SearchType.ALL

    /**
     * When true the empty state offers to add a restaurant.
     */
    open val showSearchEmpty: Boolean = false

    var keyword: String = ""
    var sessionId: String = ""

    var layoutManager: LinearLayoutManager? = null
    var recyclerView: RecyclerView? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var progressView: View? = null
    var emptyView: View? = null
    var loadState: LoadState = LoadState.NONE

    abstract fun search(query: String)

    abstract fun setupAdapter(recyclerView: RecyclerView)

    abstract fun setFooterView(footer: View?)

    open fun clearItems() {}

    open fun clearResults() {
        clearItems()
    }

    open fun resetRequest() {
        setLoadState(LoadState.NONE)
    }

    open fun onLoadMore() {}

    /**
     * Called near the end of the list to fetch the next page.
     */
    open fun loadMore() {
        onLoadMore()
    }

    open fun onNoMoreResults() {}

    open fun onEmptyResultClick() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString("search_query", "") ?: ""
            sessionId = it.getString("ocean_search_id", "") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val list = RecyclerView(context)
        val manager = LinearLayoutManager(context)
        list.layoutManager = manager
        layoutManager = manager
        recyclerView = list
        setupAdapter(list)
        list.addOnScrollListener(InfiniteScrollListener(this))
        val refresh = SwipeRefreshLayout(context)
        refresh.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        refresh.setOnRefreshListener(RecommendLoginListener(this))
        refreshLayout = refresh
        root.addView(refresh, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val empty = FlexColumnLayout(context)
        if (showSearchEmpty) {
            EmptySearchViewBuilder(context) { onEmptyResultClick() }.invoke(empty.toFlexBuilder())
        } else {
            val text = TextView(context)
            text.text = "没有找到相关结果"
            text.gravity = Gravity.CENTER
            TextStyleUtil.applyTextStyle(text, 30, 300)
            empty.addView(text)
        }
        empty.visibility = View.GONE
        emptyView = empty
        root.addView(empty, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        val progress = ProgressBar(context)
        progress.visibility = View.GONE
        progressView = progress
        root.addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (keyword.isNotEmpty()) {
            search(keyword)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        layoutManager = null
        refreshLayout = null
        progressView = null
        emptyView = null
    }

    fun requireLayoutManager(): LinearLayoutManager =
        layoutManager ?: throw IllegalStateException("layout manager is not created")

    /**
     * Runs a new search for query, dropping the results and paging of the last one.
     */
    fun applyQuery(query: String) {
        keyword = query
        if (view == null) {
            return
        }
        resetRequest()
        clearResults()
        search(query)
    }

    /**
     * Pull to refresh: searches the current keyword again.
     */
    override fun refresh() {
        if (keyword.isEmpty()) {
            refreshLayout?.isRefreshing = false
            return
        }
        resetRequest()
        search(keyword)
    }

    /**
     * Retry after a failed first page.
     */
    fun reload() {
        emptyView?.visibility = View.GONE
        resetRequest()
        search(keyword)
    }

    fun showProgress() {
        if (refreshLayout?.isRefreshing != true) {
            progressView?.visibility = View.VISIBLE
        }
        emptyView?.visibility = View.GONE
    }

    fun hideProgress() {
        progressView?.visibility = View.GONE
        refreshLayout?.isRefreshing = false
    }

    fun showContent() {
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    fun showEmptyState() {
        clearResults()
        setLoadState(LoadState.NONE)
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Puts the footer for state under the list; retry runs when a failed footer is tapped.
     */
    fun setLoadState(state: LoadState, retry: (() -> Any?)? = null) {
        loadState = state
        val context = context ?: return
        val footer: View? = when (state) {
            LoadState.NONE -> null
            LoadState.LOADING -> footerText(context, "加载中...")
            LoadState.NO_MORE_DATA -> footerText(context, "没有更多了").apply {
                setOnClickListener { onNoMoreResults() }
            }
            LoadState.LOAD_FAILED -> footerText(context, "加载失败，点击重试").apply {
                setOnClickListener {
                    if (retry != null) retry() else OperationAction(this@BaseSearchFragment, 6).invoke()
                }
            }
        }
        setFooterView(footer)
    }

    private fun footerText(context: android.content.Context, text: String): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.GRAY)
        TextStyleUtil.applyTextStyle(view, 26, 300)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, SizeUtils.toPx(100))
        return view
    }
}
