package com.fenrevik.aiyum.page.poi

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
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.CallbackAdapter
import com.fenrevik.aiyum.page.category.map.MultiActionClickListener
import com.fenrevik.aiyum.page.feed.FeedItemAdapter
import com.fenrevik.aiyum.page.feed.FeedSourceType
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import kotlinx.coroutines.launch

/**
 * The reviews of a POI that its page folds away, paged, with pull to refresh. The POI id comes as
 * the intent extra under the empty key.
 */
class PoiFoldedFeedActivity : AppCompatActivity(), StatisticsPage {

    interface PoiFoldedFeedService {
        @GET("/api/poi/fold/feedlist")
        fun getFoldFeedList(@QueryMap params: Map<String, String>): Call<PagedResponse<FeedInfoDTO>>
    }

    companion object {
        const val PAGE_SIZE = 10
    }

    var poiId: String = ""
    lateinit var pageManager: PagedRequestManager
    lateinit var layoutManager: LinearLayoutManager
    var isLoading = false

    /**
     * A next page was asked for while one was loading; it loads when that one ends.
     */
    var loadMorePending = false
    private val feeds = ArrayList<FeedInfoDTO>()
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: TextView
    private val service by lazy { YumNetworkService.createWithLocation(PoiFoldedFeedService::class.java) }

    private val adapter by lazy { FeedItemAdapter(this, feeds, FeedSourceType.POI, cid).also { it.activity = this } }

    override fun getCid(): String = "c_yum_poi_folded_feed"

    override fun getValLab(): Map<String, Any> = mapOf("poi_id" to poiId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        poiId = intent?.getStringExtra("") ?: ""
        pageManager = PagedRequestManager(PAGE_SIZE, mutableMapOf("poiId" to poiId))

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
            setOnClickListener(MultiActionClickListener(this@PoiFoldedFeedActivity, 8))
        }
        bar.addView(back, LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)))
        val title = TextView(this).apply {
            text = "已折叠的评价"
            gravity = Gravity.CENTER
            TextStyleUtil.applyTextStyle(this, 34, 600)
            setTextColor(getColor(R.color.primary_text))
        }
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(View(this), LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)))
        root.addView(bar)

        val content = FrameLayout(this)
        layoutManager = LinearLayoutManager(this)
        val list = RecyclerView(this).apply {
            layoutManager = this@PoiFoldedFeedActivity.layoutManager
            adapter = this@PoiFoldedFeedActivity.adapter
            addOnScrollListener(PoiFoldedFeedScrollListener(this@PoiFoldedFeedActivity))
        }
        refreshLayout = SwipeRefreshLayout(this).apply {
            addView(list)
            setOnRefreshListener(CallbackAdapter(this@PoiFoldedFeedActivity))
        }
        content.addView(refreshLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        emptyView = TextView(this).apply {
            text = "暂无折叠的评价"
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

    /**
     * Loads the first page again when refresh is true, else the next page.
     */
    fun loadFeed(refresh: Boolean) {
        if (isLoading) {
            if (!refresh) loadMorePending = true
            return
        }
        if (refresh) {
            pageManager.reset()
        } else if (!pageManager.hasMore()) {
            return
        }
        isLoading = true
        lifecycleScope.launch {
            val page = pageManager.awaitNextPageSafely(PoiFoldedFeedCallProvider(service))
            isLoading = false
            refreshLayout.isRefreshing = false
            if (page != null) {
                val start = if (refresh) 0 else feeds.size
                if (refresh) feeds.clear()
                feeds.addAll(page.data.orEmpty())
                if (refresh) adapter.notifyDataSetChanged() else adapter.notifyItemRangeInserted(start, feeds.size - start)
            }
            emptyView.visibility = if (feeds.isEmpty()) View.VISIBLE else View.GONE
            if (loadMorePending) {
                loadMorePending = false
                loadFeed(false)
            }
        }
    }
}
