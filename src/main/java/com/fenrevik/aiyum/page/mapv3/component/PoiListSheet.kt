package com.fenrevik.aiyum.page.mapv3.component

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage

/**
 * Bottom sheet of the map listing the POIs of an area or of a user's map, paged through a
 * loader. It rests at LOW (collapsed), MID (half) or HIGH (full) height; dragging the header moves
 * it between them.
 */
class PoiListSheet(context: Context) : FrameLayout(context) {

    enum class SheetState { LOW, MID, HIGH }

    /** The height a caller asks the sheet to take. */
    enum class PanelState { LOW, MID, HIGH }

    /** Mark and badge a list row shows. */
    data class CardState(val flagged: Boolean, val hasBadge: Boolean, val badgeCount: Int)

    /** One loaded page. */
    class PoiListResult(
        val items: List<MapV3PoiListItem>,
        val total: Int?,
        val cursor: String?,
        val cursorValidSeconds: Int?
    )

    /** A page request: stage 0 is the first page. */
    interface PoiListSheetListener {
        val stage: Int
    }

    /** Loads one page and reports it through the callback. */
    var pageLoader: ((RecommendPager.PageRequest, (Result<Any?>) -> Unit) -> Unit)? = null

    val items = mutableListOf<MapV3PoiListItem>()
    val poiItems: List<Any> get() = items
    var sheetState = SheetState.LOW
        private set
    var scrollLocked = false
    var gestureEnabled = true
    var isListLoading = false
    var isProfileAttached = false
    var profileConfigured = false
    var pendingHeaderUpdate = false
    var headerTitle: String? = null
    var headerSubtitle: String? = null
    var sourceInfo: ImageLoadHolder.PoiSourceInfo? = null
    var statisticsPage: StatisticsPage? = null
    var onSearchClick: (() -> Unit)? = null

    /** Whether an empty result may switch the sheet to its empty state, and whether it shows it. */
    var canToggleEmpty = true
    var emptyStateShown = false
    private val emptyView = TextView(context).apply {
        text = "附近暂无推荐餐厅"
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private var selectPoiListener: ((String) -> Unit)? = null
    private var pager = RecommendPager()
    private var hasMore = true
    private var retryRequest: RecommendPager.PageRequest? = null
    private var loadGeneration = 0

    val titleLabel = TextView(context)
    /** A view over the sheet's header that takes the touches landing on it before the drag does. */
    class TouchOverlay(val targetView: View) {
        var interceptsTouches = false
    }
    val touchOverlay by lazy { TouchOverlay(profileHeader.followButton) }
    val profileHeader = ProfileHeaderView(context)
    val listLoadingAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 800L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { profileHeader.listLoadingLayout.alpha = 0.5f + 0.5f * (it.animatedValue as Float) }
    }
    private val panel = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    private val listView = RecyclerView(context)
    val adapter = ListAdapter()
    private var dragStartY = 0f
    private var dragStartHeight = 0

    /** Drags the sheet between its heights from the header. */
    val dragTouchListener = OnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartY = event.rawY
                dragStartHeight = panel.layoutParams.height
                true
            }
            MotionEvent.ACTION_MOVE -> {
                applyAnimatedValue((dragStartHeight + dragStartY - event.rawY).toInt().coerceIn(heightOf(SheetState.LOW), heightOf(SheetState.HIGH)))
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val height = panel.layoutParams.height
                val nearest = SheetState.values().minByOrNull { Math.abs(heightOf(it) - height) } ?: SheetState.LOW
                animateTo(nearest)
                true
            }
            else -> false
        }
    }

    inner class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val card = ReviewCardView(parent.context)
            card.layoutParams = RecyclerView.LayoutParams(-1, -2)
            return object : RecyclerView.ViewHolder(card) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val card = holder.itemView as ReviewCardView
            card.bind(item)
            card.setOnClickListener { selectPoiListener?.invoke(item.poiId) }
        }

        override fun getItemCount(): Int = items.size
    }

    init {
        titleLabel.gravity = Gravity.CENTER_VERTICAL
        titleLabel.setPadding(SizeUtils.dp(30), SizeUtils.dp(20), SizeUtils.dp(30), SizeUtils.dp(20))
        titleLabel.setOnTouchListener(DelegatingTouchListener(this))
        panel.addView(titleLabel, LinearLayout.LayoutParams(-1, -2))
        profileHeader.visibility = View.GONE
        panel.addView(profileHeader, LinearLayout.LayoutParams(-1, -2))
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        listView.addOnScrollListener(PanelScrollListener(this))
        panel.addView(listView, LinearLayout.LayoutParams(-1, 0, 1f))
        panel.addView(emptyView, LinearLayout.LayoutParams(-1, SizeUtils.dp(200)))
        addView(panel, LayoutParams(-1, heightOf(SheetState.LOW), Gravity.BOTTOM))
    }

    fun getOnSelectPoi(): ((String) -> Unit)? = selectPoiListener

    fun setOnSelectPoi(listener: ((String) -> Unit)?) {
        selectPoiListener = listener
    }

    private fun heightOf(state: SheetState): Int = when (state) {
        SheetState.LOW -> SizeUtils.dp(300)
        SheetState.MID -> SizeUtils.dp(700)
        SheetState.HIGH -> if (height > 0) minOf(SizeUtils.dp(1200), height) else SizeUtils.dp(1200)
    }

    /** Shows the sheet with a title and reloads the list from its first page. */
    fun showList(title: String, subtitle: String?) {
        headerTitle = title
        headerSubtitle = subtitle
        titleLabel.text = if (subtitle.isNullOrBlank()) title else "$title · $subtitle"
        visibility = View.VISIBLE
        resetState()
        loadMore()
    }

    fun dismiss() {
        visibility = View.GONE
        animateTo(SheetState.LOW)
    }

    /** Clears the list so the next load starts from the first page. */
    fun resetState() {
        pager = RecommendPager()
        hasMore = true
        isListLoading = false
        retryRequest = null
        loadGeneration++
        items.clear()
        adapter.notifyDataSetChanged()
    }

    /** Loads the next page unless one is loading or the last was reached. */
    fun loadMore() {
        val loader = pageLoader ?: return
        if (isListLoading || !hasMore) return
        isListLoading = true
        val request = retryRequest ?: pager.next()
        retryRequest = null
        val generation = loadGeneration
        loader(request) { result ->
            if (generation == loadGeneration) {
                if (result.getOrNull() !is PoiListResult) retryRequest = request
                onPageLoaded(result)
            }
        }
    }

    private fun onPageLoaded(result: Result<Any?>) {
        isListLoading = false
        val page = result.getOrNull() as? PoiListResult ?: return
        pager.cursor = page.cursor
        val start = items.size
        items.addAll(page.items)
        hasMore = page.items.isNotEmpty() && (page.total == null || items.size < page.total)
        adapter.notifyItemRangeInserted(start, page.items.size)
    }

    /** Shows the list (true) or the empty state (false). */
    fun setEmptyStateVisible(listVisible: Boolean) {
        listView.visibility = if (listVisible) View.VISIBLE else View.GONE
        emptyView.visibility = if (listVisible) View.GONE else View.VISIBLE
    }

    /** Reloads the list for the current state. */
    fun refreshEmptyState() {
        setEmptyStateVisible(!emptyStateShown)
        if (!emptyStateShown) {
            resetState()
            loadMore()
        }
    }

    fun setExpanded(expanded: Boolean) {
        animateTo(if (expanded) SheetState.HIGH else SheetState.LOW)
    }

    fun setPanelState(state: PanelState, animate: Boolean) {
        val target = SheetState.valueOf(state.name)
        if (animate) animateTo(target) else {
            sheetState = target
            applyAnimatedValue(heightOf(target))
        }
    }

    /** Animates the sheet to the height of [state]. */
    fun animateTo(state: SheetState) {
        sheetState = state
        scrollLocked = state != SheetState.HIGH
        val animator = ValueAnimator.ofInt(panel.layoutParams.height, heightOf(state))
        animator.duration = 250L
        animator.addUpdateListener(IntAnimationUpdater(this))
        animator.start()
        profileHeader.setSignatureVisible(state == SheetState.MID)
    }

    /** Sets the sheet's height during a drag or an animation. */
    fun applyAnimatedValue(height: Int) {
        val params = panel.layoutParams
        params.height = height
        panel.layoutParams = params
    }

    /** Touches on the list while it can scroll are the list's own, not a drag. */
    fun interceptTouch(view: View, event: MotionEvent): Boolean =
        view === listView && sheetState == SheetState.HIGH && listView.canScrollVertically(-1)

    fun measureProfileHeader() {
        profileHeader.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        pendingHeaderUpdate = false
    }

    fun applyPendingHeaderUpdate() {
        profileHeader.setHeaderTexts(headerTitle, headerSubtitle)
        pendingHeaderUpdate = false
    }

    /** Statistics parameters of a row. */
    fun buildReportParams(item: MapV3PoiListItem, position: Int): MutableMap<String, Any> =
        hashMapOf("poi_id" to item.poiId, "index" to position)

    companion object {
        /** Lays the header out again after its texts changed. */
        @JvmStatic
        fun updateHeaderLayout(sheet: PoiListSheet) {
            sheet.titleLabel.visibility = if (sheet.profileHeader.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            sheet.profileHeader.requestLayout()
        }

        /** Runs the header update that waited for the sheet to be laid out. */
        @JvmStatic
        fun handlePostedTask(sheet: PoiListSheet) {
            if (sheet.pendingHeaderUpdate) sheet.applyPendingHeaderUpdate()
        }

        /** Applies a loaded page that was posted to the sheet (MultiTaskRunnable); [result] is a kotlin.Result. */
        @JvmStatic
        fun handleResult(result: Any?, sheet: PoiListSheet) {
            @Suppress("UNCHECKED_CAST")
            sheet.onPageLoaded(result as Result<Any?>)
        }
    }
}
