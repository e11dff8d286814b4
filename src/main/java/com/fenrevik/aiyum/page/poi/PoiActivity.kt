/*
 * Shows the detail screen for one point of interest. It reads the id and referral source from a
 * deep-link URI or from intent extras, builds the whole view tree in code, and loads the detail
 * data and the related-restaurant cards. onCreate first turns a masked id into a real one through
 * the backend when needed, then calls reloadPoi. reloadPoi resets the paging managers, the adapter
 * and the sticky-header state, then starts both loads in lifecycleScope. Results reach the shared
 * PoiContentAdapter and the bottom bar through the views holder, which is null before setup and
 * after onDestroy, so each async path checks it first. updateTitleAlpha and
 * CoreDetailLoader.updateStickyHeaders use positions in the LinearLayoutManager to fade the
 * navigation bar and to pick which of three overlay sticky headers sits under it.
 */
package com.fenrevik.aiyum.page.poi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import com.squareup.picasso.DiskCacheStrategy
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FeedInfoDTO
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.data.recommendType
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.awaitNextPageSafely
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.RelatedPoiPagedResponse
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.WishStatusManager
import com.fenrevik.aiyum.page.poi.dish.RecommendDishActivity
import com.meituan.passport.ActionClickListener2
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * POI详情页面Activity
 */
@PortalHost("poi")
class PoiActivity : AppCompatActivity(), StatisticsPage, WishStatusManager.Listener, PoiCardView.PoiActionDelegate {

    // ========== 数据状态 ==========
    internal var poiId: String = ""
    /**
     * Filled only from the URI, and only when the URI has no poiId. When it is non-blank, onCreate
     * resolves it to a real poiId through getRealPoiId before anything loads.
     */
    internal var maskPoiId: String = ""
    /**
     * Its name is sent as the "refer" query value to both the combined-info request and the
     * related-list paging manager. Resolution order is URI refer, then URI shareKey, then the
     * default.
     */
    internal var referInfo: PageName = PageName.forExternalShare(null) // 页面来源
    /**
     * Null until loadPoiInfo gets a non-null response. openNavigation, openRecommendDish,
     * openGallery, showSubTags, dialPhone and onStatusUpdate each return early or show a toast
     * while it is null.
     */
    @JvmField
    var poiInfo: PoiCombinedInfoDTO? = null
    // 打点用的POI ID
    internal var valLabPoiId: String = ""

    /**
     * Returns a fixed page identifier for StatisticsPage.
     */
    override fun getCid(): String {
        return "c_yum_kb39ku4k"
    }

    // ========== 视图引用聚合 ==========
    internal data class ViewRefs(
        val listView: RecyclerView,
        val feedAdapter: PoiContentAdapter,
        val navigationBar: LinearLayout,
        val backButton: ImageView,
        val shareButton: ImageView,
        val backButtonTransparent: ImageView,
        val shareButtonTransparent: ImageView,
        val navTitle: TextView,
        val shareButtonLayout: FrameLayout,  // 分享按钮布局
        val bottomBar: PoiCardComponent,
        val loadingView: LoadingOverlay,
        val relatedStickyHeader: LinearLayout,  // 相关推荐吸顶头
        val relatedStickyTitle: TextView,       // 吸顶头店名
        val reviewStickyEpicureHeader: PoiAnimationTarget,  // 达人吸顶头
        val reviewStickyPlainHeader: FrameLayout            // 默认吸顶头（小伙伴评价）
    )

    /**
     * Assigned once at the end of onCreate and cleared in onDestroy. Coroutines and pre-draw
     * listeners that finish after destruction see null here and stop, so they never touch detached
     * views.
     */
    @JvmField internal var views: ViewRefs? = null

    // ========== 统计相关 ==========
    internal val statistics = OnceDefender()

    // 从详情页等页面返回时是否需要刷新数据
    internal var needsRefresh: Boolean = false

    // ========== 用户反馈翻页管理器 ==========
    internal var userFeedManager = PagedRequestManager(10)

    // ========== 相关POI分页管理器 ==========
    internal var relatedManager = PagedRequestManager(10)

    // ========== 列表模式：相关卡片数据 ==========
    internal var relatedPois: List<PoiCardVO> = emptyList()
    /**
     * A fresh random value is generated only when the first related page is requested. It is sent
     * as query_id with every card's tracking params, so all pages of one reload share it.
     */
    internal var queryId: String = ""
    /**
     * Guards loadRelatedPois against overlapping requests. It is set before the coroutine starts
     * and cleared in its finally block, so a failed request also releases it.
     */
    internal var isRelatedLoading = false
    /**
     * False whenever the last related request returned null, and false after reloadPoi. Once
     * relatedRequested is true, loadRelatedPois stops requesting pages while this is false.
     */
    internal var hasMoreRelated = false
    /**
     * Distinguishes the first related page, which replaces the list and sets a new queryId, from
     * later pages, which append. It is reset on reload, and also when the first page fails, so a
     * retry is again treated as the first page.
     */
    internal var relatedRequested = false

    // ========== 上一次的吸顶头/筛选状态 ==========
    internal var lastSectionKey: String? = null

    // ========== 评价数据 ==========
    internal var epicureFeeds: List<FeedInfoDTO> = emptyList()
    internal var userFeeds: List<FeedInfoDTO> = emptyList()
    /**
     * Reset to false by reloadPoi on every reload.
     */
    internal var reviewsLoaded = false  // 标记评论是否已加载

    companion object {
        private const val TAG = "PoiActivity"

        /**
         * 跳转到POI详情页
         * @param context 上下文
         * @param poiId POI ID
         * @param headerImageUrl 外面列表卡片的头部图片链接，可选，用于预加载
         * @param refer 页面来源信息
         */
        fun start(context: Context, poiId: String, headerImageUrl: String? = null, refer: PageName? = PageName.forExternalShare(null)) {
            // An empty id never opens the screen, so onCreate never receives an empty extra
            // through this path.
            if (poiId.isEmpty()) return

            // 预加载头部图片（如果提供）
            if (headerImageUrl != null) {
                // Asks Picasso for the header image at the card header's size, so the detail
                // header can be shown from cache. It runs only when a URL is passed.
                val cardSize = PoiCardView.headerImageSize()
                val creator = Picasso.with(context).load(headerImageUrl)
                creator.h = DiskCacheStrategy.SOURCE
                creator.t(cardSize.width, cardSize.height)
            }

            // Only the id and the refer name travel as extras. A null refer puts a null string,
            // which onCreate's extras branch skips, leaving the default referInfo.
            val intent = Intent(context, PoiActivity::class.java).apply {
                putExtra("poiId", poiId)
                putExtra("refer", refer?.name)
                // 如果不是Activity context，需要添加NEW_TASK标志
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * POI相关接口
     */
    interface PoiService {
        /**
         * Each endpoint takes its parameters as a flat query map. Callers here pass poiId and
         * refer for combinedinfo, maskPoiId for real-poiId, and the manager-built page parameters
         * for relatedlist.
         */
        @GET("/api/poi/combinedinfo")
        fun getPoiCombinedInfo(@QueryMap params: Map<String, String>): Call<PoiCombinedInfoDTO>

        @GET("/api/poi/epicure/feedlist")
        fun getPoiEpicureFeedList(@QueryMap params: Map<String, String>): Call<List<FeedInfoDTO>>

        @GET("/api/poi/user/feedlist")
        fun getPoiUserFeedList(@QueryMap params: Map<String, String>): Call<PagedResponse<FeedInfoDTO>>

        /**
         * The response map is read only for its "poiId" key; a missing or empty value is treated
         * as an invalid share code.
         */
        @GET("/api/poi/real-poiId")
        fun getRealPoiId(@QueryMap params: Map<String, String>): Call<Map<String, String>>

        /**
         * The response's data becomes the card page and its title becomes the related section
         * title, but only on the first page.
         */
        @GET("/api/poi/relatedlist")
        fun getRelatedList(@QueryMap params: Map<String, String>): Call<RelatedPoiPagedResponse<PoiCardVO>>
    }

    // ========== 生命周期 ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout's container_poi frame is emptied and then rebuilt entirely in code. The
        // parameters are parsed first, because reloadPoi at the end depends on poiId, maskPoiId
        // and referInfo.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi)

        // 获取参数（优先处理scheme传递的参数）
        intent?.data?.let { uri ->
            val uriPoiId = uri.getQueryParameter("poiId")
            val uriMaskPoiId = uri.getQueryParameter("maskPoiId")
            // When a URI is present its refer parameter wins. Failing that, a non-empty shareKey
            // builds an external-share page name, and otherwise the plain external-share default
            // is used. Intent extras are not read in this branch.
            val uriRefer = uri.getQueryParameter("refer")
            // 优先使用refer参数，如果没有则根据shareKey生成
            referInfo = if (!uriRefer.isNullOrEmpty()) {
                PageName(uriRefer)
            } else {
                val shareKey = uri.getQueryParameter("shareKey")
                if (!shareKey.isNullOrEmpty()) {
                    PageName.forExternalShare(shareKey)
                } else {
                    PageName.forExternalShare(null)
                }
            }
            when {
                // poiId takes priority. maskPoiId is stored only when poiId is absent, so at most
                // one of the two is set from the URI.
                !uriPoiId.isNullOrEmpty() -> {
                    poiId = uriPoiId
                    this.valLabPoiId = uriPoiId
                }
                !uriMaskPoiId.isNullOrEmpty() -> maskPoiId = uriMaskPoiId
            }
        } ?: run {
            // 如果没有URI，再从Intent extras获取
            intent?.getStringExtra("poiId")?.let { id ->
                if (id.isNotEmpty()) {
                    // Extras are read only when the intent carries no URI. An empty id leaves
                    // poiId blank, and reloadPoi then shows the "cannot get restaurant" toast.
                    poiId = id
                    this.valLabPoiId = id
                }
            }
            intent?.getStringExtra("refer")?.let { ref ->
                if (ref.isNotEmpty()) {
                    referInfo = PageName(ref)
                }
            }
        }

        // === 以下为UI初始化代码 ===
        val rootView = findViewById<FrameLayout>(R.id.container_poi)
        // Whatever the inflated layout put in the container is discarded, so the frame holds only
        // the layers added below. The child order here is content, bottom bar, navigation bar,
        // loading overlay, then the three sticky headers.
        rootView.removeAllViews()
        rootView.setBackgroundColor(Color.WHITE)

        // 底部操作区高度：导航栏高度 + 114dp
        val systemBarHeight = SystemBarUtils.getNavigationBarHeight(this) + SizeUtils.dp(114)

        // 中间层：内容区域
        val contentLayout = LinearLayout(this).apply {
            // The content layer fills the frame and holds only the RecyclerView. The navigation
            // bar and the bottom bar float over it as separate frame children.
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
        }
        rootView.addView(contentLayout)

        // 底部层：底部操作区
        val bottomBar = PoiCardComponent(this).apply {
            // Its height is the system navigation bar plus 114dp, the same systemBarHeight value
            // later used as the list's bottom padding.
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                systemBarHeight
            ).apply {
                gravity = Gravity.BOTTOM  // 固定在底部
            }
            this.layoutParams = layoutParams
            // 添加到主容器
            rootView.addView(this)
        }

        // 顶层：导航栏（左右对称布局）
        val navigationBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            // Top padding is the status bar plus 30dp, the 60dp buttons follow, and 30dp pads the
            // bottom. getHeaderHeight repeats this sum, so the sticky headers and scroll targets
            // line up exactly below the bar. Changing one without the other misaligns them.
            setPadding(
                SizeUtils.dp(30),
                SystemBarUtils.getStatusBarHeight(this@PoiActivity) + SizeUtils.dp(30),
                SizeUtils.dp(30),
                SizeUtils.dp(30)
            )
            gravity = Gravity.CENTER_VERTICAL
        }

        // 左侧：返回按钮（60×60dp点击区，两个图标叠放）
        val backLayout = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp(60),
                SizeUtils.dp(60)
            )
            isClickable = true
            // The whole 60dp frame is the click target, not the icons, so the tap area does not
            // change as the icons cross-fade.
            setOnClickListener { finish() }
        }

        // 不透明状态下的返回图标（初始隐藏）
        val backButton = ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp(60),
                SizeUtils.dp(60)
            )
            setImageResource(R.drawable.common_back)
            // Starts fully transparent. updateTitleAlpha sets it to the bar's background opacity
            // and gives the translucent icon the remainder, so the two icons together always add
            // up to alpha 1.
            alpha = 0f
        }

        // 透明状态下的返回图标
        val backButtonTransparent = ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp(60),
                SizeUtils.dp(60)
            )
            setImageResource(R.drawable.poinav_back_touming)
        }

        // The translucent icon is added last, so it draws on top of the opaque one inside the
        // frame.
        backLayout.addView(backButton)
        backLayout.addView(backButtonTransparent)

        // 中间：店名（默认隐藏）
        val navTitle = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            TextStyleUtil.applyTextStyle(this, 28, 500)
            setTextColor(getColor(R.color.primary_text))
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // INVISIBLE keeps the zero-width, weight-1 slot in the layout. If it were GONE, the
            // share button would slide left next to the back button instead of staying at the
            // right edge.
            visibility = View.INVISIBLE
        }

        // 右侧：分享按钮（60×60dp点击区，两个图标叠放）
        val shareButtonLayout = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp(60),
                SizeUtils.dp(60)
            )
            isClickable = true
            setOnClickListener(ActionClickListener2(this@PoiActivity, this@PoiActivity, 5))
        }

        // 不透明状态下的分享图标（初始隐藏）
        val shareButton = ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp(60),
                SizeUtils.dp(60)
            )
            setImageResource(R.drawable.share_outline)
            alpha = 0f
        }

        // 透明状态下的分享图标
        val shareButtonTransparent = ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp(60),
                SizeUtils.dp(60)
            )
            setImageResource(R.drawable.share)
        }

        shareButtonLayout.addView(shareButton)
        shareButtonLayout.addView(shareButtonTransparent)

        navigationBar.addView(backLayout)
        navigationBar.addView(navTitle)
        navigationBar.addView(shareButtonLayout)
        rootView.addView(navigationBar)

        // 加载遮罩
        val loadingView = LoadingOverlay(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setLoadingText("加载中...")
            // Hidden right after creation. onCreate then shows its mask with setMaskVisible(true)
            // before loading starts.
            hide()
        }
        rootView.addView(loadingView)

        // 内容层：详情与评论列表
        val listView = RecyclerView(this)
        val listLayoutManager = LinearLayoutManager(this)
        listView.setLayoutManager(listLayoutManager)
        listView.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        listView.setBackgroundColor(Color.WHITE)
        // With clipping off, items can draw into the bottom padding and scroll under the floating
        // bottom bar instead of being cut off above it.
        listView.setClipChildren(false)
        listView.setClipToPadding(false)

        // 添加底部padding，为底部区域留出空间
        val bottomPadding = systemBarHeight
        // The padding equals the bottom bar's height, so the last item can scroll fully clear of
        // the bar.
        listView.setPadding(0, 0, 0, bottomPadding)
        listView.setHasFixedSize(false)  // RecyclerView尺寸可能变化
        // Nested scrolling is turned off, so the list does not pass scroll offsets to a parent.
        listView.setNestedScrollingEnabled(false)

        // RecyclerView Adapter
        val feedAdapter = PoiContentAdapter(this)

        // The adapter gets its listeners from this activity. The info delegate is the activity
        // itself, and the other listeners are built with the activity passed in.
        feedAdapter.infoDelegate = this
        val cardMod = com.meituan.android.yoda.ContentCallbackHandler(this)
        feedAdapter.cardListener = cardMod

        // feed交互代理
        val delegate = PoiCardActionListener(this)
        feedAdapter.activity = this
        feedAdapter.feedDelegate = delegate

        feedAdapter.cardDataListener = PoiItemListener(this)

        // 滚动监听
        listView.addOnScrollListener(PoiScrollListener(this, listLayoutManager))

        // The scroll listener is attached before the adapter is set, so it is already in place
        // when the first layout pass runs.
        listView.setAdapter(feedAdapter)
        val feedContainer = listView

        contentLayout.addView(feedContainer)

        feedAdapter.feedDataListener = com.meituan.passport.CompositeCallback(this)

        // 吸顶头的顶部位置
        val headerHeight = getHeaderHeight()
        // Sets the height of all three sticky overlays, so they have one size and can replace one
        // another in the same spot.
        val stickyHeight = PoiAnimationTarget.metrics.height()

        // 相关推荐吸顶头标题
        val relatedHeader = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                stickyHeight
            )
            TextStyleUtil.applyTextStyle(this, 32, 500)
            setTextColor(getColor(R.color.primary_text))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)
            text = "更多餐厅"
        }

        // 相关推荐吸顶头容器，背景 #FFFFFF
        val relatedContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                stickyHeight
            ).apply {
                // Each sticky overlay is placed with a top margin of getHeaderHeight, so it sits
                // just below the navigation bar's padded area.
                topMargin = headerHeight
            }
            setBackgroundColor(Color.WHITE)
            // All three sticky overlays start GONE. Only updateRelatedSticky and
            // updateReviewSticky show them, depending on scroll position.
            visibility = View.GONE  // 初始隐藏
        }

        relatedContainer.addView(relatedHeader)

        rootView.addView(relatedContainer)

        // 达人吸顶头（小伙伴评价 + 达人筛选Tab）
        val evAnimationTarget = PoiAnimationTarget(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                stickyHeight
            ).apply {
                topMargin = headerHeight
            }
            setShowsTopDivider(false)
            // Filter taps on the sticky expert header are routed back through FilterTapListener.
            // The header also receives counts and the filter in updateReviewSticky.
            setOnFilterTapped(FilterTapListener(this@PoiActivity))
            visibility = View.GONE
        }
        rootView.addView(evAnimationTarget)

        // 默认吸顶头标题
        val evStickyHeader = TextView(this).apply {
            text = "小伙伴评价"
            TextStyleUtil.applyTextStyle(this, 32, 500)
            setTextColor(getColor(R.color.primary_text))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)
        }

        // 默认吸顶头容器（小伙伴评价）
        val evStickyContainer = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                stickyHeight
            ).apply {
                topMargin = headerHeight
            }
            setBackgroundColor(Color.WHITE)
            visibility = View.GONE
            addView(evStickyHeader, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        rootView.addView(evStickyContainer)

        // 导航栏与加载遮罩置于最上层
        rootView.bringChildToFront(navigationBar)
        // The sticky headers were added after these two, so without this they would draw over the
        // navigation bar and the loading overlay. Bringing the overlay to the front last puts it
        // above everything.
        rootView.bringChildToFront(loadingView)

        // 底部栏按钮回调
        bottomBar.delegate = PoiCallbackHandler(this@PoiActivity)

        // 保存视图引用
        views = ViewRefs(
            listView = listView,
            feedAdapter = feedAdapter,
            navigationBar = navigationBar,
            backButton = backButton,
            shareButton = shareButton,
            backButtonTransparent = backButtonTransparent,
            shareButtonTransparent = shareButtonTransparent,
            navTitle = navTitle,
            shareButtonLayout = shareButtonLayout,
            bottomBar = bottomBar,
            loadingView = loadingView,
            relatedStickyHeader = relatedContainer,
            relatedStickyTitle = relatedHeader,
            reviewStickyEpicureHeader = evAnimationTarget,
            reviewStickyPlainHeader = evStickyContainer
        )

        // The mask stays visible until loadPoiInfo hides it on success, or until one of the
        // failure paths calls hide.
        loadingView.setMaskVisible(true)

        // A masked share id needs a network call before the real id is known, so the load runs
        // inside a coroutine. Without one, reloadPoi runs right away.
        if (maskPoiId.isNotBlank()) {
            // 先通过后端接口将maskPoiId转换为真实POI ID
            lifecycleScope.launch {
                try {
                    val realIdResp = CoreDetailLoader.getPoiService(this@PoiActivity).getRealPoiId(mapOf("maskPoiId" to maskPoiId))
                    // A null response, a missing key and an empty value all take the
                    // invalid-share-code branch. A thrown exception shows the same toast and also
                    // hides the overlay.
                    val realId = realIdResp.awaitCallSafely()?.get("poiId")
                    if (!realId.isNullOrEmpty()) {
                        poiId = realId
                        this@PoiActivity.valLabPoiId = realId
                        // valLabPoiId is updated along with poiId, so statistics report the
                        // resolved id rather than the masked one.
                        reloadPoi()
                    } else {
                        Toast.makeText(this@PoiActivity, "无效的分享码", Toast.LENGTH_SHORT).show()
                        views?.loadingView?.hide()
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@PoiActivity, "无效的分享码", Toast.LENGTH_SHORT).show()
                    views?.loadingView?.hide()
                }
            }
        } else {
            reloadPoi()
        }

        // 统一设置系统状态栏样式
        SystemBarUtils.setTransparentSystemBars(this@PoiActivity.window, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the holder lets pending callbacks detect destruction through their views null
        // checks.
        views = null
    }

    /**
     * 重新加载POI详情、评价与相关推荐数据
     */
    internal fun reloadPoi() {
        // The mask is shown again on every reload. A blank poiId hides it at once and only shows a
        // toast, leaving all previous state as it was.
        views?.loadingView?.setMaskVisible(true)

        val currentPoiId = poiId
        if (currentPoiId.isBlank()) {
            views?.loadingView?.hide()
            Toast.makeText(this, "无法获取餐厅信息，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }

        // New managers replace the old ones, so paging restarts from the first page with
        // parameters for the current id. Any coroutine already running keeps its own reference to
        // the old manager.
        userFeedManager = PagedRequestManager(
            10,
            mapOf("poiId" to currentPoiId, "foldLowQuality" to "true")
        )
        relatedManager = PagedRequestManager(
            10,
            mapOf("poiId" to currentPoiId, "refer" to referInfo.name)
        )
        // Related state is cleared before loadRelatedPois runs. With relatedRequested false it
        // fetches page one, and its guards let it through unless an earlier request is still
        // running.
        relatedPois = emptyList()
        hasMoreRelated = false
        relatedRequested = false
        reviewsLoaded = false
        views?.feedAdapter?.apply {
            poiCardList = this@PoiActivity.relatedPois.toMutableList()
            hasMoreRelated = false
            notifyDataSetChanged()
        }
        views?.relatedStickyHeader?.visibility = View.GONE
        // The share button and the related sticky header are mutually exclusive. A reload starts
        // with the share button visible and all sticky headers hidden.
        views?.shareButtonLayout?.visibility = View.VISIBLE

        views?.reviewStickyEpicureHeader?.visibility = View.GONE
        views?.reviewStickyPlainHeader?.visibility = View.GONE
        // Clearing the key forces the next updateReviewSticky pass to push counts and the filter
        // to the expert header, even if the values match the previous page.
        lastSectionKey = null

        val loadPoiId = currentPoiId.takeIf { it.isNotBlank() } ?: return
        val userManager = userFeedManager
        views?.feedAdapter?.setEmptyVisible(false)
        // The related list starts loading before the detail coroutine. Both run concurrently in
        // lifecycleScope and are cancelled when the activity is destroyed.
        loadRelatedPois()
        // POI info, expert reviews and the first page of user reviews load together.
        lifecycleScope.launch {
            // The user-feed manager is captured here, so the continuation works with the manager
            // created for this reload.
            PoiLoadContinuation(this@PoiActivity, loadPoiId, userManager)(this)
        }
    }

    /**
     * 相关推荐的列表加载
     */
    internal fun loadRelatedPois() {
        // Returns without work while a request is running, or after a request has returned no more
        // pages. A request whose result was null also counts as having no more.
        if (isRelatedLoading) return
        if (relatedRequested && !hasMoreRelated) return
        isRelatedLoading = true

        // The first-page flag is captured before relatedRequested changes, so the coroutine below
        // knows whether to replace or append.
        val isFirstPage = !relatedRequested
        relatedRequested = true

        if (isFirstPage) {
            // queryId changes only at page one. buildTrackParams for later pages still reports the
            // same value.
            queryId = UUID.randomUUID().toString()
        }

        lifecycleScope.launch {
            try {
                // 使用PagedRequestManager提供的分页参数
                val manager = relatedManager
                // The manager builds the page parameters and hands them to the provider, which
                // calls getRelatedList. The coroutine then waits on the result.
                val result = manager.awaitNextPageSafely(PagedRequestManager.CallProvider { params ->
                    CoreDetailLoader.getPoiService(this@PoiActivity).getRelatedList(params)
                })

                val pageData = result?.data ?: emptyList()
                // A null result ends paging for this reload. Otherwise the manager decides, for
                // example after a page that filled the 10-item page size.
                hasMoreRelated = result != null && manager.hasMore()

                // Page one replaces the list and later pages append. For example, 10 cards plus a
                // 4-card second page gives 14, each stored as a new immutable list.
                relatedPois = if (isFirstPage) {
                    pageData
                } else {
                    relatedPois + pageData
                }

                // The section title comes only from the first page's response. Later pages never
                // change it.
                if (isFirstPage && result != null) {
                    updateShopName(this@PoiActivity, result.title)
                }

                // The adapter gets a mutable copy of the list plus the paging flag, and then does
                // a full refresh.
                views?.feedAdapter?.apply {
                    poiCardList = this@PoiActivity.relatedPois.toMutableList()
                    hasMoreRelated = this@PoiActivity.hasMoreRelated
                    notifyDataSetChanged()
                }

                // 数据加载完成后，在下次绘制前处理列表位置
                views?.listView?.let { listView ->
                    listView.viewTreeObserver.addOnPreDrawListener(
                        ScrollAfterLayoutListener(listView, this@PoiActivity)
                    )
                }
            } catch (e: Exception) {
                LogHelper.log(TAG, "相关推荐加载失败: ${e.message}")
                // Only a failed first page is reset, so a later call retries page one. A failed
                // later page leaves the flags as they were.
                if (isFirstPage) {
                    relatedRequested = false
                }
            } finally {
                // Runs on success, on failure, and when the coroutine is cancelled, so the loading
                // guard is always released.
                isRelatedLoading = false
            }
        }
    }

    /**
     * 构建打点参数
     * @param poiCard POI卡片VO数据
     * @param position 卡片位置
     */
    fun buildTrackParams(poiCard: PoiCardVO, position: Int): Map<String, Any> {
        // Any recommendType other than 2, including a missing one, is reported as "1".
        val recType = if (poiCard.recommendType() == 2) "2" else "1"

        val feed = poiCard.recommendation

        // 从PoiCardVO直接获取标签列表
        val tagList = poiCard.tagList
        val firstTag = tagList?.firstOrNull()

        // Missing fields become an empty string, or 0.0 for distance, so every key is always
        // present. content_id and lightspot_id both carry the recommendation's id.
        return mapOf(
            "poi_id" to (poiCard.poi?.id ?: ""),
            "content_id" to feed?.id.orEmpty(),
            "index" to position.toString(),
            "recommender_id" to feed?.recommender?.yumUserId.orEmpty(),
            "rec_context" to (poiCard.telemetryContext ?: ""),
            "type" to recType,
            "query_id" to queryId,
            "distance_text" to (poiCard.poi?.distanceText ?: ""),
            "poi_distance" to (poiCard.poi?.distance ?: 0.0),
            "label_name" to (firstTag?.text ?: ""),
            "label_type" to (firstTag?.type ?: ""),
            "lightspot_id" to (feed?.id ?: ""),
            "match_score" to (feed?.matchScore ?: ""),
            "group_count" to (feed?.groupCount ?: ""),
            "filter_trace" to ""
        )
    }

    /**
     * 用外部App打开指定Uri，如果未安装则提示
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun openExternalUri(uriStr: String) {
        // NEW_TASK is added even though this is an Activity context.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // 检查是否有可处理该Uri的App
        val resolve = packageManager.resolveActivity(intent, 0)
        // If resolveActivity finds no handler, the code shows an install prompt and never calls
        // startActivity. If a handler exists but the launch throws, it logs and shows a toast.
        if (resolve != null) {
            try {
                startActivity(intent)
            } catch (e: Exception) {
                LogHelper.log(TAG, "打开美团失败: ${e.message}")
                Toast.makeText(this, "打开美团失败，请确认已安装美团App", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "请先安装美团App", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 更多餐厅标题更新
     * @param shopName 店铺名称，为空时显示"更多餐厅"
     */
    internal fun updateShopName(activity: PoiActivity, shopName: String?) {
        // The title is the trimmed name, and the sticky header falls back to the default text when
        // it is empty. For example, "  Cafe " becomes "Cafe" and null becomes the default.
        val title = shopName?.trim().orEmpty()

        // 更新吸顶头
        activity.views?.relatedStickyTitle?.text = title.ifEmpty { "更多餐厅" }

        // 更新相关推荐条目标题
        activity.views?.feedAdapter?.let { adapter ->
            val sectionTitle = shopName?.takeIf { it.isNotEmpty() }
            // Same rule as the sticky title: null, empty or whitespace-only names give the default
            // text.
            val newTitle = if (sectionTitle != null && sectionTitle.trim().isNotEmpty()) sectionTitle.trim() else "更多餐厅"
            // The adapter is refreshed only when the title actually changes and the adapter has
            // items.
            if (newTitle != adapter.allRestaurantTitle) {
                adapter.allRestaurantTitle = newTitle
                if (adapter.itemCount > 0) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    // ========== 定位吸顶相关方法 ==========

    /**
     * 获取 POI 动态标题栏高度
     */
    internal fun getHeaderHeight(): Int = SystemBarUtils.getStatusBarHeight(this) + SizeUtils.dp(30) + SizeUtils.dp(60) + SizeUtils.dp(30)

    /**
     * 根据 item 顶部位置计算区块位移 Y
     */
    internal fun computeStickyOffset(itemTop: Int?, stickyTop: Int, stickyH: Int, poiHeaderHeight: Int): Float {
        // Converts an item's top into a Y offset for a sticky header, clamped between
        // -poiHeaderHeight and 0. A null top gives 0, an item above the screen (MIN_VALUE) gives
        // the full negative shift, and an item below the screen (MAX_VALUE) gives 0.
        if (itemTop == null) return 0f
        return when (itemTop) {
            Int.MIN_VALUE -> -poiHeaderHeight.toFloat()
            Int.MAX_VALUE -> 0f
            else -> {
                // Example with stickyTop 100, stickyH 40 and poiHeaderHeight 80: the threshold is
                // 180. An itemTop of 200 gives 60, clamped to 0. An itemTop of 120 gives -20. An
                // itemTop of 50 gives -90, clamped to -80.
                val hiddenThreshold = stickyTop + poiHeaderHeight
                val dt = itemTop + stickyH - hiddenThreshold
                dt.coerceIn(-poiHeaderHeight, 0).toFloat()
            }
        }
    }

    /**
     * 滚动到达人评价区块起始位置，使其对齐到吸顶位置
     */
    fun scrollToFeedStart() {
        // The work waits for the next pre-draw, so the adapter's new items are laid out before
        // positions are read.
        val vs = views ?: return
        val listView = vs.listView
        val adapter = vs.feedAdapter
        listView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so it runs only once. Returning true lets the
                // frame draw.
                listView.viewTreeObserver.removeOnPreDrawListener(this)
                if (views == null) return true
                val layoutManager = listView.layoutManager as? LinearLayoutManager ?: return true
                val feedStart = adapter.getFeedStartIndex()
                if (feedStart >= 0) {
                    // Target Y is the header height minus the metrics offset, the same stickyTop
                    // line that updateReviewSticky uses.
                    val targetTop = getHeaderHeight() - PoiAnimationTarget.metrics.offset()
                    val itemView = layoutManager.findViewByPosition(feedStart)
                    if (itemView != null) {
                        val dy = itemView.top - targetTop
                        // If the item is on screen, a smooth scroll covers the difference and
                        // skips moves of 1px or less. For example, an itemTop of 900 with a
                        // targetTop of 200 scrolls 700px.
                        if (abs(dy) > 1) {
                            listView.smoothScrollBy(0, dy)
                        }
                    } else {
                        // When the item is not laid out, the list jumps to it with the same offset
                        // instead of animating.
                        layoutManager.scrollToPositionWithOffset(feedStart, targetTop)
                    }
                }
                // The sticky headers are recomputed right away, because a jump may cause no scroll
                // callback.
                CoreDetailLoader.updateStickyHeaders(this@PoiActivity)
                return true
            }
        })
    }

    internal fun updateStickyAlpha(layoutManager: LinearLayoutManager) {
        val vs = views ?: return
        val adapter = vs.feedAdapter
        // A negative index means the adapter has no feed section, so there is nothing to update.
        val headerPos = adapter.getFeedStartIndex()
        if (headerPos < 0) return

        val headerView = layoutManager.findViewByPosition(headerPos)

        val target = headerView as? PoiAnimationTarget ?: return
        // Progress is only 0 or 1, and the adapter item counts as opaque once its top reaches the
        // list's top edge. Anything that is not a PoiAnimationTarget, including a view that is not
        // laid out, is skipped.
        val shouldShowOpaque = target.top <= 0
        val targetAlpha = if (shouldShowOpaque) 1f else 0f
        target.setProgress(targetAlpha, true)
    }

    /**
     * 相关推荐吸顶：当头部滚动到导航栏下方时显示吸顶头，否则显示分享按钮
     */
    internal fun updateRelatedSticky(layoutManager: LinearLayoutManager) {
        val vs = views ?: return
        val adapter = vs.feedAdapter

        // A negative position means no related cards are present, so the header stays hidden and
        // the share button shows.
        val stickyPos = adapter.getCardStartPosition()

        // 如果没有列表数据，隐藏吸顶头显示分享按钮
        if (stickyPos < 0) {
            vs.relatedStickyHeader.visibility = View.GONE
            vs.shareButtonLayout.visibility = View.VISIBLE
            return
        }

        val poiHeaderHeight = getHeaderHeight()
        val viewHolder = layoutManager.findViewByPosition(stickyPos)

        // If the related header item is on screen, it counts as reached when its top passes the
        // header height minus the metrics offset.
        val shouldShowSticky = if (viewHolder != null) {
            val eps = PoiAnimationTarget.metrics.offset()
            viewHolder.top <= (poiHeaderHeight - eps)
        } else {
            // A null view with a visible position at or past stickyPos means the item has already
            // scrolled above the screen, so the sticky header stays shown.
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            lastVisibleItem >= stickyPos
        }

        // These two visibilities are always opposite, so the sticky header takes the share
        // button's place.
        vs.relatedStickyHeader.visibility = if (shouldShowSticky) View.VISIBLE else View.GONE
        vs.shareButtonLayout.visibility = if (shouldShowSticky) View.GONE else View.VISIBLE
    }

    /**
     * 评价吸顶：更新达人吸顶头与默认吸顶头（小伙伴评价）的显示状态与位置
     */
    internal fun updateReviewSticky(layoutManager: LinearLayoutManager) {
        val vs = views ?: return
        val adapter = vs.feedAdapter
        val poiHeaderHeight = getHeaderHeight()
        val snapshot = PoiAnimationTarget.metrics
        val offset = snapshot.offset()
        val headerHeight = snapshot.height()
        // The shared line every section top is compared against: the bar's bottom edge raised by
        // the metrics offset.
        val stickyTop = poiHeaderHeight - offset  // stickyTop

        // 1. 判断相关推荐头部是否穿过吸顶位置
        val relatedItemTop = getItemTop(layoutManager, adapter.getCardStartPosition())
        // Once the related section's header has passed the line, both review sticky headers stay
        // hidden for this pass.
        val relatedReachedTop = relatedItemTop != null && relatedItemTop <= stickyTop

        // 2. 判断达人section与小伙伴section是否到达阈值，并计算过渡进度
        var expertReachedThreshold = false
        var plainReachedThreshold = false
        var progress = 0f

        // The expert header is considered first. The plain header can then take over, so at most
        // one of the two is visible.
        if (!relatedReachedTop) {
            val feedStartTop = getItemTop(layoutManager, adapter.getFeedStartIndex())
            if (feedStartTop != null && feedStartTop <= stickyTop) {
                expertReachedThreshold = true
                // Progress grows over 100dp past the line. If dp(100) is 200px, a top 50px past
                // gives 0.25. A section above the screen (MIN_VALUE) gives 1.
                val startDistance = if (feedStartTop == Int.MIN_VALUE) Float.MAX_VALUE else (stickyTop - feedStartTop).toFloat()
                progress = (startDistance / SizeUtils.dp(100)).coerceIn(0f, 1f)
            }

            // 3. 小伙伴section到达阈值时替换达人吸顶头
            val foldedTop = getItemTop(layoutManager, adapter.getFoldedSectionStart())
            if (foldedTop != null && foldedTop <= stickyTop) {
                // Once the folded section reaches the line, the plain header replaces the expert
                // header. Progress keeps its computed value.
                expertReachedThreshold = false
                plainReachedThreshold = true
            }
        }

        // 4. 统一设置显示与位移
        // 4.1 达人吸顶头
        vs.reviewStickyEpicureHeader.visibility = if (expertReachedThreshold) View.VISIBLE else View.GONE
        // The expert header is pushed up by the next section, the folded section if present,
        // otherwise the related cards. It rests at 0 when hidden or replaced.
        vs.reviewStickyEpicureHeader.translationY =
            if (expertReachedThreshold && !plainReachedThreshold) {
                // 按小伙伴分隔位置（没有时按相关推荐位置）计算被顶起的偏移量
                val foldedStart = adapter.getFoldedSectionStart()
                val itemTop = getItemTop(layoutManager, if (foldedStart >= 0) foldedStart else adapter.getCardStartPosition())
                computeStickyOffset(itemTop, poiHeaderHeight, offset, headerHeight)
            } else {
                0f
            }
        // Progress is pushed on every pass, even while the header is hidden, so it is current when
        // the header reappears.
        vs.reviewStickyEpicureHeader.setProgress(progress, false)

        // 达人与小伙伴数量联动（包括筛选联动）
        if (expertReachedThreshold) {
            // 更新达人人数（吸顶头）
            views?.let { v ->
                val adapter = v.feedAdapter
                // The plain count is the adapter's comment list size minus its feed count.
                val expertCount = adapter.countAllFeeds()
                val plainCount = adapter.commentList.size - adapter.countAllFeeds()
                val filter = adapter.displayMode
                // The key joins the counts and the filter, for example "3-5-1", so the header is
                // updated only when one of them changes and not on every scroll frame.
                val key = "$expertCount-$plainCount-$filter"
                if (key != lastSectionKey) {
                    lastSectionKey = key
                    v.reviewStickyEpicureHeader.updateFilter(expertCount, plainCount, filter)
                }
            }
        }

        // 4.2 默认吸顶头（小伙伴评价），随相关推荐头部被顶起
        vs.reviewStickyPlainHeader.visibility = if (plainReachedThreshold) View.VISIBLE else View.GONE
        // The plain header is pushed up by the related section's top, using the same clamped
        // offset as the expert header.
        vs.reviewStickyPlainHeader.translationY =
            if (plainReachedThreshold) {
                computeStickyOffset(relatedItemTop, poiHeaderHeight, offset, headerHeight)
            } else {
                0f
            }
    }

    /**
     * 导航栏渐变：根据滚动距离计算背景与图标透明度
     */
    fun updateTitleAlpha(activity: PoiActivity, scrollY: Int, totalExtent: Int) {
        // The fade targets the activity passed in, not necessarily this one.
        val vs = activity.views ?: return
        val poiHeaderHeight = activity.getHeaderHeight()
        val fadeDistance = SizeUtils.dp(200)  // 渐变距离

        // 标题完全显示的滚动位置，以及渐变开始的位置
        val titleThreshold = (totalExtent - poiHeaderHeight).coerceAtLeast(0)
        // Example with totalExtent 1000, header 200 and dp(200) equal to 400px: the title
        // threshold is 800 and the fade starts at 400. scrollY 600 gives alpha 200*255/400 = 127,
        // and the title shows from scrollY 800.
        val fadeStart = (titleThreshold - fadeDistance).coerceAtLeast(0)
        val fadeProgress = (scrollY - fadeStart).coerceAtLeast(0)

        // The product is computed in Long before dividing, so large scroll values cannot overflow.
        // The result is then clamped to 0 to 255.
        val alpha = if (fadeDistance <= 0) {
            255
        } else {
            (fadeProgress.toLong() * 255 / fadeDistance).toInt().coerceIn(0, 255)
        }

        // 导航栏背景
        vs.navigationBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255))

        // 滚动超过阈值时显示店名
        vs.navTitle.visibility = if (scrollY < titleThreshold) View.INVISIBLE else View.VISIBLE

        // 两组图标的透明度之和始终为1
        val mainIconAlpha = alpha / 255f
        // The translucent icons get the remainder, so every icon pair always adds up to alpha 1.
        val boxAlpha = 1f - mainIconAlpha

        vs.backButton.alpha = mainIconAlpha
        vs.shareButton.alpha = mainIconAlpha
        vs.backButtonTransparent.alpha = boxAlpha
        vs.shareButtonTransparent.alpha = boxAlpha
    }

    /**
     * Returns null for a negative position, MIN_VALUE when the item is above the visible range,
     * and MAX_VALUE when it is below. A visible position whose view is missing also gives
     * MAX_VALUE. Callers treat MIN_VALUE as already passed and MAX_VALUE as not yet reached.
     */
    internal fun getItemTop(manager: LinearLayoutManager, position: Int): Int? {
        if (position < 0) return null
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        return when {
            // Both sentinels stay consistent with the "<= stickyTop" comparisons: MIN_VALUE always
            // passes and MAX_VALUE never does.
            position < first -> Int.MIN_VALUE                  // above off-screen
            position > last -> Int.MAX_VALUE                   // below off-screen
            else -> manager.findViewByPosition(position)?.top ?: Int.MAX_VALUE
        }
    }

    // ========== 本地交互（底部栏） ==========

    /**
     * Opens a groupon or takeout link from the bottom bar.
     */
    fun openJumpUrl(url: String) {
        // The URL is passed to YumPortal.openUrl unchanged.
        YumPortal.openUrl(this, url)
    }

    /** 打开导航Activity */
    override fun openNavigation() {
        // Without loaded info this shows a toast and does not open the navigation screen.
        val poi = poiInfo
        if (poi == null) {
            Toast.makeText(this, "POI数据未加载完成，请稍后再试", Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(this, PoiNavigationActivity::class.java).apply {
            putExtra("poiId", poi.poiId ?: "")
            putExtra("poiName", poi.poiName ?: "")
            putExtra("poiAddress", poi.address ?: "")
            putExtra("poiLat", poi.lat)
            putExtra("poiLng", poi.lng)

            // 传递POI头图链接
            val topImgList = poi.topImgList
            // Only the first top image is used. A missing list or URL sends an empty string and
            // logs the condition.
            if (!topImgList.isNullOrEmpty() && topImgList[0]?.picUrl != null) {
                putExtra("poiHeaderImageUrl", topImgList[0]?.picUrl)
            } else {
                putExtra("poiHeaderImageUrl", "")
                LogHelper.log(TAG, "poiData数据异常，无法获取头图链接")
            }
        }
        startActivity(intent)
    }

    /**
     * Returns without action if info or its poiId is missing.
     */
    override fun openRecommendDish() {
        val poi = poiInfo ?: return
        val id = poi.poiId ?: return
        val callback = PoiEventHandler(this@PoiActivity, 0)

        // 启动参数通过UUID键暂存在注册表中
        val intent = Intent(this, RecommendDishActivity::class.java)
        // The launch arguments include a callback object, so they are kept in a static registry
        // under a random key. The intent carries only that key.
        val extraKey = UUID.randomUUID().toString()
        RecommendDishActivity.intentRegistry[extraKey] = RecommendDishActivity.Companion.LaunchArgs(id, callback)
        intent.putExtra("extra_key", extraKey)
        startActivity(intent)
    }

    /**
     * Returns without action if info or its poiId is missing. Otherwise the gallery is opened by
     * dispatching a custom-scheme URI that carries the id.
     */
    override fun openGallery() {
        val poi = poiInfo ?: return
        val id = poi.poiId ?: return

        // 通过iyum://poiGallery?poiId=xxx打开图集
        YumPortal.dispatch(
            this,
            Uri.Builder()
                .scheme("iyum")
                .authority("poiGallery")
                .appendQueryParameter("poiId", id)
                .build()
        )
    }

    /**
     * Statistics report the id stored in valLabPoiId, which is set wherever poiId is set.
     */
    override fun getValLab(): Map<String, Any> {
        return mapOf("poi_id" to valLabPoiId)
    }

    /**
     * 想去状态更新回调
     */
    override fun onStatusUpdate(poiId: String, wishStatus: Int) {
        // Updates from the manager are ignored until info has loaded, and ignored when they are
        // for a different poiId.
        val currentPoi = poiInfo ?: return
        if (currentPoi.poiId == poiId) {

            // 1. 更新poiInfo中的状态
            currentPoi.poiInteractionInfo?.wishStatus = wishStatus

            // 2. 更新底部BottomBar中的按钮显示
            views?.bottomBar?.updateWishStatus(wishStatus)

            LogHelper.log(TAG, "PoiActivity 接收到想去状态更新: poiId=$poiId, status=$wishStatus")
        }
    }

    // ========== 生命周期 ==========

    override fun onResume() {
        super.onResume()

        // 注册想去状态更新器（未注册时）
        val wishStatusManager = WishStatusManager.getInstance()
        // Each element is checked by identity through its ref, so repeated resumes register this
        // activity only once.
        if (wishStatusManager.listeners.none { (it as WishStatusManager.ListenerRef).get() === this }) {
            wishStatusManager.listeners.add(WishStatusManager.ListenerRef(this))
            LogHelper.log("WishStatusManager", "注册想去状态更新器: ${this.hashCode()}")
        }

        // 从详情页等页面返回且内容更新时，仅刷新首项
        if (needsRefresh) {
            // Only the first adapter item is redrawn after returning from another screen, and the
            // flag is then cleared.
            views?.feedAdapter?.notifyItemChanged(0)
            needsRefresh = false
        }
    }

    /**
     * 显示二级标签面板
     */
    override fun showSubTags() {
        // Returns without showing the panel when info or its subTags list is missing or empty.
        val poi = poiInfo ?: return
        val subTags = poi.subTags

        if (subTags.isNullOrEmpty()) {
            return
        }

        PoiTagPanel(this, subTags).show2()
    }

    /**
     * 拨打POI电话
     * 点击电话图标时调用
     */
    override fun dialPhone() {
        // Only the first number is dialed. A missing list, an empty list or a blank first entry
        // each show the same toast.
        val poi = poiInfo
        val phoneNumbers = poi?.phone

        // 检查电话号码是否为空
        if (phoneNumbers.isNullOrEmpty()) {
            Toast.makeText(this, "暂无电话号码", Toast.LENGTH_SHORT).show()
            return
        }

        // 获取第一个电话号码
        val phoneNumber = phoneNumbers[0]

        if (phoneNumber.isBlank()) {
            Toast.makeText(this, "暂无电话号码", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            // 使用系统拨号盘（不需要CALL_PHONE权限）
            val intent = Intent(Intent.ACTION_DIAL).apply {
                // ACTION_DIAL opens the dialer with the number filled in. If the launch throws, a
                // toast is shown instead.
                data = Uri.parse("tel:$phoneNumber")
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "无法拨打电话", Toast.LENGTH_SHORT).show()
        }
    }

    // ========== 工具方法 ==========

    /**
     * 核心详情数据加载逻辑
     * 加载combinedinfo接口数据
     */
    object CoreDetailLoader {
        /**
         * Returns the activity's lazily created service, so each activity builds it once, on first
         * use.
         */
        fun getPoiService(activity: PoiActivity): PoiService = activity.serviceLazy.value

        /**
         * Requests combined info with the id and refer. A null result leaves poiInfo, the adapter
         * and the overlay untouched, and only a non-null one hides the mask.
         */
        suspend fun loadPoiInfo(activity: PoiActivity, poiId: String): PoiCombinedInfoDTO? {
            val apiResult = getPoiService(activity).getPoiCombinedInfo(
                mapOf(
                    "poiId" to poiId,
                    "refer" to activity.referInfo.name
                )
            )

            // Whether the adapter had info and whether it had a folded feed are checked before
            // assigning, to choose between a full refresh and a single-item update.
            return apiResult.awaitCallSafely()?.also { data ->
                activity.poiInfo = data
                // 更新 RecyclerView adapter 的 PoiInfo
                activity.views?.let { v ->
                    val adapter = v.feedAdapter
                    // If the folded-feed state changes, the item structure changes, so a full
                    // refresh runs. Otherwise the header is inserted at 0 on the first load and
                    // refreshed in place after that.
                    val hadInfo = adapter.poiInfo != null
                    val previousHasFeed = adapter.hasFoldFeed()
                    adapter.poiInfo = data
                    val newHasFeed = adapter.hasFoldFeed()

                    // 条目结构变化时全量刷新，否则只插入或刷新首项
                    if (previousHasFeed != newHasFeed) {
                        adapter.notifyDataSetChanged()
                    } else {
                        if (!hadInfo) {
                            adapter.notifyItemInserted(0)
                        } else {
                            adapter.notifyItemChanged(0)
                        }
                    }
                    v.bottomBar.bindInfo(data)
                    v.navTitle.text = data.poiName ?: ""
                }

                // 隐藏加载遮罩
                activity.views?.loadingView?.hide()
            }
        }

        /**
         * 更新所有吸顶区块（相关推荐、评价/小伙伴、达人吸顶头进度）
         * 在滚动时统一调用，保证同一帧内执行
         */
        fun updateStickyHeaders(activity: PoiActivity) {
            // Runs all three sticky updates against one layout manager in a fixed order: related
            // header, then review headers, then expert header progress.
            val v = activity.views ?: return
            val lm = v.listView.layoutManager as? LinearLayoutManager ?: return
            // related canopy
            activity.updateRelatedSticky(lm)
            // reviews canopy
            activity.updateReviewSticky(lm)
            // epicure header progress
            activity.updateStickyAlpha(lm)
        }
    }

    /**
     * 是否活跃
     */
    override fun isActive(): Boolean = !isFinishing && !isDestroyed

    /**
     * The service is created on first access and cast to PoiService.
     * CoreDetailLoader.getPoiService is the only reader shown.
     */
    internal val serviceLazy = lazy { PoiServiceProvider.INSTANCE.invoke() as PoiService }

    /** Loads the related cards' details as they are bound. */
    val poiCardLoader by lazy { PoiCardLoader(this) }

}
