/*
 * Shows a tag's collection of POI cards on a page built in code, with a gradient header, a list, a
 * loading overlay and a nav bar stacked in one FrameLayout. onCreate reads the tag and labels from
 * the launch URI, builds the views, wires the adapter and calls loadCollection. loadCollection
 * clears the list, fetches the collection for tagName in the lifecycle scope and passes the result
 * to onCollectionLoaded. That step either shows the error state or applies the theme color,
 * reveals the header and fills the list.
 */
package com.fenrevik.aiyum.page.tagcollection

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.Query
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.TagCollectionDTO
import com.fenrevik.aiyum.data.recommendType
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.LoadMoreView
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.page.album.component.AlbumComponentCallback
import com.fenrevik.aiyum.page.album.component.AlbumSwitchLambda
import com.fenrevik.aiyum.page.feed.FeedItemViewFactory
import com.fenrevik.aiyum.page.me.map.MapActionRunner
import kotlinx.coroutines.launch

@PortalHost("tagCollection")
class TagCollectionActivity : AppCompatActivity(), StatisticsPage {

    override fun getCid(): String = "c_yum_er2sxdar"
    /**
     * Set in onCreate from label_name, falling back to tagName, and replaced by the server's tag
     * name in onCollectionLoaded; read by getValLab and every statistics map.
     */
    private var labelName: String = ""
    private var labelType: String = ""

    /**
     * Built again on each call, so it reflects labelName after the server has replaced it.
     */
    override fun getValLab(): Map<String, Any> =
        mapOf(
            "custom" to mapOf(
                "label_name" to labelName,
                "label_type" to labelType,
            )
        )

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TagCollectionAdapter
    private lateinit var headerBgImageView: GradientHeaderView
    private lateinit var navBar: TagCollectionHeader
    private lateinit var loadingView: LoadingOverlay
    var tagName: String = ""
    /**
     * Cleared only in the coroutine's finally block, so it resets after success, failure and
     * thrown errors alike.
     */
    private var isLoading = false
    /**
     * Shared with PoiExposureHandler, which keys its runOnce calls by POI id.
     */
    val statisticsHelper = OnceDefender()

    interface TagCollectionService {
        @GET("/api/tag/getCollection")
        fun getCollection(@Query("tagName") tagName: String): Call<TagCollectionDTO>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing data URI or parameter gives an empty string; an empty tagName is still sent to
        // the API unchanged.
        tagName = intent?.data?.getQueryParameter("tagName")?.trim().orEmpty()
        // For example, a URI with only tagName=Noodles gives labelName Noodles and an empty
        // labelType.
        labelName = intent?.data?.getQueryParameter("label_name")?.trim().orEmpty().ifEmpty { tagName }
        labelType = intent?.data?.getQueryParameter("label_type")?.trim().orEmpty()
        SystemBarUtils.setTransparentSystemBars(window, false)

        val container = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            setBackgroundColor(getColor(R.color.white_bg))
        }

        // Added first so it sits behind the list; it is 400dp tall at the top and stays hidden
        // until a collection arrives.
        headerBgImageView = GradientHeaderView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dpToPx(SIZE_400_BUTT_WIDTH),
            ).apply {
                gravity = Gravity.TOP
            }
            visibility = View.GONE
        }
        container.addView(headerBgImageView)

        recyclerView = RecyclerView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            clipToPadding = false
            // Transparent so the gradient header behind the list shows through.
            setBackgroundColor(Color.TRANSPARENT)
        }
        container.addView(recyclerView)

        loadingView = LoadingOverlay(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            setLoadingText("加载中...")
        }
        container.addView(loadingView)
        // Starts hidden; loadCollection shows it for each request and hides it in finally.
        loadingView.hide()

        val mapActionRunner = MapActionRunner(this, 4)
        // Added last so it draws above the list; its height is the status bar height plus 80dp,
        // and its background starts hidden like the header.
        navBar = TagCollectionHeader(this) { mapActionRunner.invoke() }.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                SystemBarUtils.getStatusBarHeight(this@TagCollectionActivity) +
                    SizeUtils.dpToPx(80),
            ).apply {
                gravity = Gravity.TOP
            }
            setHeaderBgVisible(false)
        }
        container.addView(navBar)

        setContentView(container)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // Each callback except onItemExposed builds a new handler per event; onItemExposed reuses
        // one PoiExposureHandler.
        adapter = TagCollectionAdapter(
            activity = this,
            onItemClick = { card, position -> AlbumComponentCallback(this, 3).invoke(card, position) },
            onItemExposed = PoiExposureHandler(this),
            onRetryLoadMore = { FeedItemViewFactory(this, 5).invoke() },
            onLabelClick = { link -> AlbumSwitchLambda(this, 6).invoke(link) },
        )
        recyclerView.adapter = adapter

        loadCollection()
    }

    fun loadCollection() {
        // A call made while a request is in flight is dropped, not queued.
        if (isLoading) return
        isLoading = true
        setHeaderVisible(false)
        // Clear the previous content before reloading
        adapter.updateData(null, emptyList(), null, labelName, labelType)
        loadingView.visibility = View.VISIBLE
        loadingView.setMaskVisible(false)

        lifecycleScope.launch {
            try {
                val api = YumNetworkService.createWithLocation(TagCollectionService::class.java)
                // A null result goes to onCollectionLoaded, which shows the error state; only
                // thrown exceptions reach the catch below.
                val response = api.getCollection(tagName).awaitCallSafely()
                onCollectionLoaded(this@TagCollectionActivity, response)
            } catch (e: Exception) {
                LogHelper.log("TagCollection", "请求标签集合失败: ${e.message}")
                showLoadError()
            } finally {
                isLoading = false
                loadingView.hide()
            }
        }
    }

    /**
     * Leaves the list empty with a LOAD_FAILED state; the label arguments are blank here, unlike
     * the reload path, which passes the current labels.
     */
    private fun showLoadError() {
        setHeaderVisible(false)
        adapter.updateData(null, emptyList(), LoadMoreView.LoadState.LOAD_FAILED, "", "")
    }

    /**
     * Builds one card's reporting map. Each missing value becomes an empty string, except
     * poi_distance, which falls back to SENTINEL_INT (0). content_id and lightspot_id both carry
     * the recommendation id.
     */
    fun buildStatisticsParams(vo: PoiCardVO, index: Int): Map<String, Any> {
        // Only recommendType 2 maps to "2"; any other value, such as 0 or 3, reports "1".
        val type = when (vo.recommendType()) {
            2 -> "2"
            else -> "1"
        }
        val poi = vo.poi
        val recommendation = vo.recommendation
        return mapOf(
            "poi_id" to (poi?.id ?: ""),
            "content_id" to (recommendation?.id ?: ""),
            "index" to index.toString(),
            "recommender_id" to (recommendation?.recommender?.yumUserId ?: ""),
            "rec_context" to (vo.telemetryContext ?: ""),
            "type" to type,
            "query_id" to "",
            "distance_text" to (poi?.distanceText ?: ""),
            "poi_distance" to (poi?.distance ?: SENTINEL_INT),
            "label_name" to labelName,
            "label_type" to labelType,
            "lightspot_id" to (recommendation?.id ?: ""),
            "match_score" to (recommendation?.matchScore ?: ""),
            "group_count" to (recommendation?.groupCount ?: ""),
            "filter_trace" to "",
        )
    }

    /**
     * Keeps the header image and the nav bar background in step, so both show only after a
     * successful load.
     */
    private fun setHeaderVisible(visible: Boolean) {
        headerBgImageView.visibility = if (visible) View.VISIBLE else View.GONE
        navBar.setHeaderBgVisible(visible)
    }

    companion object {
        private const val SIZE_400_BUTT_WIDTH = 400
        const val SENTINEL_INT = 0

        /**
         * A non-empty trimmed tag name from the server replaces labelName before the adapter reads
         * it. The whole collection comes in one response, so a non-empty list ends in NO_MORE_DATA
         * and an empty one in EMPTY_DATA; for example, 12 POIs give 12 cards with NO_MORE_DATA.
         */
        fun onCollectionLoaded(activity: TagCollectionActivity, dto: TagCollectionDTO?) {
            if (dto == null) {
                activity.showLoadError()
                return
            }
            val poiList = dto.poiList.orEmpty()
            val tagName = dto.tagName?.trim()?.takeIf { it.isNotEmpty() }
            if (tagName != null) activity.labelName = tagName
            val loadState = if (poiList.isEmpty()) {
                LoadMoreView.LoadState.EMPTY_DATA
            } else {
                LoadMoreView.LoadState.NO_MORE_DATA
            }
            // The theme color is applied to both header parts before they are made visible.
            activity.headerBgImageView.setThemeColor(dto.themeColor)
            activity.navBar.setThemeColor(dto.themeColor)
            activity.setHeaderVisible(true)
            activity.adapter.updateData(dto, poiList, loadState, activity.labelName, activity.labelType)
        }
    }
}
