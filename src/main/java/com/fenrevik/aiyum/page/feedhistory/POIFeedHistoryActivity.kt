package com.fenrevik.aiyum.page.feedhistory

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FeedInfoDTO
import com.fenrevik.aiyum.extension.awaitNextPageSafely
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.category.map.MultiActionClickListener
import com.fenrevik.aiyum.page.feed.FeedItemAdapter
import com.fenrevik.aiyum.page.feed.FeedService
import com.fenrevik.aiyum.page.feed.FeedSourceType
import kotlinx.coroutines.launch

/**
 * The notes one user wrote about one POI over time (iyum://poiFeedHistory?poiId=&userId=), paged,
 * with pull to refresh.
 */
@PortalHost("poiFeedHistory")
class POIFeedHistoryActivity : AppCompatActivity(), StatisticsPage {

    companion object {
        const val PAGE_SIZE = 10
    }

    var poiId: String = ""
    var userId: String = ""
    lateinit var pageManager: PagedRequestManager
    var isLoading = false
    private val feeds = ArrayList<FeedInfoDTO>()
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: TextView
    private val service by lazy { YumNetworkService.createWithLocation(FeedService::class.java) }

    private val adapter by lazy { FeedItemAdapter(this, feeds, FeedSourceType.POI, cid).also { it.activity = this } }

    override fun getCid(): String = "c_yum_poi_feed_history"

    override fun getValLab(): Map<String, Any> = mapOf("poi_id" to poiId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        poiId = intent?.data?.getQueryParameter("poiId") ?: ""
        userId = intent?.data?.getQueryParameter("userId") ?: ""
        pageManager = PagedRequestManager(PAGE_SIZE, mutableMapOf("poiId" to poiId, "userId" to userId))

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val bar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(30))
        }
        val back = ImageView(this).apply {
            setImageResource(R.drawable.back_dark)
            setOnClickListener(MultiActionClickListener(this@POIFeedHistoryActivity, 3))
        }
        bar.addView(back, LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)))
        val title = TextView(this).apply {
            text = "历史评价"
            gravity = Gravity.CENTER
            TextStyleUtil.applyTextStyle(this, 34, 600)
            setTextColor(getColor(R.color.primary_text))
        }
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(View(this), LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)))
        root.addView(bar)

        val content = FrameLayout(this)
        val layoutManager = LinearLayoutManager(this)
        val list = RecyclerView(this).apply {
            this.layoutManager = layoutManager
            adapter = this@POIFeedHistoryActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page loads once the last two notes come into view.
                    if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= feeds.size - 2) loadFeed(false)
                }
            })
        }
        refreshLayout = SwipeRefreshLayout(this).apply {
            addView(list)
            setOnRefreshListener { loadFeed(true) }
        }
        content.addView(refreshLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        emptyView = TextView(this).apply {
            text = "暂无历史评价"
            gravity = Gravity.CENTER
            TextStyleUtil.applyTextStyle(this, 28, 400)
            setTextColor(getColor(R.color.secondary_text))
            visibility = View.GONE
        }
        content.addView(emptyView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        loadFeed(true)
    }

    /** Loads the first page again when refresh is true, else the next page while there is one. */
    fun loadFeed(refresh: Boolean) {
        if (isLoading) return
        if (refresh) {
            pageManager.reset()
        } else if (!pageManager.hasMore()) {
            return
        }
        isLoading = true
        lifecycleScope.launch {
            val page = pageManager.awaitNextPageSafely(
                PagedRequestManager.CallProvider<PagedResponse<FeedInfoDTO>> { params -> service.getHistoryFeedList(params) }
            )
            isLoading = false
            refreshLayout.isRefreshing = false
            if (page != null) {
                val start = if (refresh) 0 else feeds.size
                if (refresh) feeds.clear()
                feeds.addAll(page.data.orEmpty())
                if (refresh) adapter.notifyDataSetChanged() else adapter.notifyItemRangeInserted(start, feeds.size - start)
            }
            emptyView.visibility = if (feeds.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
