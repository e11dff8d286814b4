/*
 * Lays out one RecyclerView list for a POI page: an optional POI header, a filter bar with the
 * reviews that pass the current filter, a second titled review list, an empty-state row, a fold
 * tip, and a spacer, title and cards for more restaurants. No positions are stored. getItemCount,
 * getItemViewType and onBindViewHolder each work out the section bounds again from poiInfo, the
 * three lists, displayMode, shouldShowEmpty and hasFoldFeed. Callers that change those fields
 * directly must notify the adapter themselves; only appendFeeds and setEmptyVisible send
 * notifications. onCreateViewHolder builds every row in code, and binding picks its logic by
 * holder class.
 */
package com.fenrevik.aiyum.page.poi

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FeedInfoDTO
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.feed.FeedActionHandler
import com.fenrevik.aiyum.page.feed.FeedContext
import com.fenrevik.aiyum.page.feed.FeedReviewCardView
import com.fenrevik.aiyum.page.feed.FeedSourceType
import com.fenrevik.aiyum.page.home.PoiCardFragment

/**
 * POI详情页内容适配器
 *
 * 展示的内容类型：
 * 1. POI 信息卡片（头部）
 * 2. 评价筛选栏及按筛选模式过滤后的评价列表
 * 3. "小伙伴评价"标题及其评价列表
 * 4. 折叠评价提示条
 * 5. 更多餐厅：留白、标题和餐厅卡片
 * 6. 空状态提示：当没有评价时显示"还没有小伙伴评价过这家餐厅"
 */
class PoiContentAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Types 2 and 4 create the same review holder, and types 3 and 7 both create
     * SectionTitleViewHolder. Their numbers still differ, so RecyclerView keeps them in separate
     * recycling pools and never rebinds a "小伙伴评价" header as the restaurant title.
     */
    companion object {
        private const val VIEW_TYPE_POI_INFO = 0          // POI 信息卡片
        private const val VIEW_TYPE_COMMENT_FILTER = 1    // 评价分类筛选栏
        private const val VIEW_TYPE_COMMENT = 2           // 评价条目（筛选后列表）
        private const val VIEW_TYPE_COMMENT_TITLE = 3     // "小伙伴评价"标题
        private const val VIEW_TYPE_COMMENT_LOAD_MORE = 4 // 评价条目（"小伙伴评价"列表）
        private const val VIEW_TYPE_EMPTY = 5             // 空状态提示
        private const val VIEW_TYPE_BOTTOM_RECOMMEND = 6  // 折叠评价提示条

        private const val VIEW_TYPE_RECOMMEND_TITLE = 7    // "更多餐厅"标题（有卡片时显示）
        private const val VIEW_TYPE_RECOMMEND_CARD = 8     // "更多餐厅"卡片（有卡片时显示）
        private const val VIEW_TYPE_RECOMMEND_SPACER = 9   // 卡片区顶部留白（有卡片时显示）
    }

    // ------------------ 核心数据属性 ------------------

    var poiInfo: PoiCombinedInfoDTO? = null
    /**
     * Applied to the header view on every bind; while it is null, the header keeps whatever
     * delegate it already had.
     */
    var infoDelegate: PoiCardView.PoiActionDelegate? = null
    var cardListener: OnSectionListener? = null
    /**
     * Card rows need both activity and feedDelegate; if either is null, onCreateViewHolder builds
     * an empty-state view in place of a card.
     */
    var activity: Activity? = null
    var feedDelegate: PoiCardFragment.Callback? = null
    /**
     * When set, this must be a PoiItemListener, because onBindViewHolder casts it to reach the
     * activity's poiCardLoader.
     */
    var cardDataListener: OnPoiCardListener? = null
    var feedDataListener: OnPoiInfoListener? = null

    // 评价列表 - 按 sortMode 过滤后展示在筛选栏下方
    var commentList: MutableList<FeedInfoDTO> = mutableListOf()
    // "小伙伴评价"标题下展示的评价列表
    var unrecommendedList: MutableList<FeedInfoDTO> = mutableListOf()
    // 更多餐厅卡片列表
    var poiCardList: MutableList<PoiCardVO> = mutableListOf()

    // ------------------ UI 状态与配置 ------------------
    // 当前筛选模式 - 为 null 时不过滤评价列表
    var displayMode: PoiAnimationTarget.PoiDisplayMode? = null

    /**
     * Passed inverted as the fourth argument of each restaurant card's bind.
     */
    var isCommentCollapsed = false
    //更多餐厅标题配置
    var allRestaurantTitle = "更多餐厅"
    // 卡片区顶部留白高度（px）
    var spacerHeightDp = 20
    // 状态控制
    var shouldShowEmpty = false

    /**
     * One FeedContext shared by the FeedActionHandler of every review card this adapter creates.
     */
    val commentHelper = FeedContext(context, FeedSourceType.POI)

    // ------------------ 视图创建与初始化 ------------------
    fun createEmptyView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.gravity = Gravity.CENTER
        layout.setPadding(SizeUtils.dp(30), SizeUtils.dp(100), SizeUtils.dp(30), SizeUtils.dp(100))

        val img = ImageView(context)
        img.setImageResource(R.drawable.meselfempty)
        img.scaleType = ImageView.ScaleType.CENTER_INSIDE
        img.layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(200), SizeUtils.dp(200))

        val textTv = TextView(context)
        textTv.text = "还没有小伙伴评价过这家餐厅"
        // The size is set in raw pixels from SizeUtils.dp, so the system font scale is not applied
        // to it.
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(28).toFloat())
        textTv.setTextColor(context.getColor(R.color.primary_text))
        textTv.gravity = Gravity.CENTER
        textTv.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textTv.setPadding(0, SizeUtils.dp(20), 0, 0)

        layout.addView(img)
        layout.addView(textTv)
        
        return layout
    }

    /**
     * The row's total height comes from PoiAnimationTarget.getPreferredHeightPx, the same height
     * the filter bar uses; inside it sit a 20dp grey strip and an 88dp title with a 20dp top
     * margin.
     */
    fun createSectionHeader(title: String): LinearLayout {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            PoiAnimationTarget.getPreferredHeightPx()
        )

        // 顶部灰色分隔条
        val spacer = View(context)
        spacer.setBackgroundColor(android.graphics.Color.parseColor("#FAFAFA"))
        container.addView(spacer, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(20)
        ))

        val header = TextView(context)
        header.text = title
        TextStyleUtil.applyTextStyle(header, 32, 500)
        header.setTextColor(context.getColor(R.color.primary_text))
        header.gravity = Gravity.CENTER_VERTICAL
        header.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)

        val headerParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp(88)
        )
        headerParams.topMargin = SizeUtils.dp(20)
        container.addView(header, headerParams)

        // The title TextView is kept in the tag so onBindViewHolder can change the text without a
        // field on the holder.
        container.tag = header
        return container
    }

    // ------------------ 数据计算与过滤 ------------------

    /**
     * 根据当前筛选模式过滤评价列表
     *
     * @return 过滤后的评价列表
     *   - sortMode 为 null：返回完整的 commentList
     *   - RECOMMEND：只保留推荐评价（spoonInfo 或 count 缺失，或 count > 0）
     *   - 其他模式：只保留 spoonInfo.count <= 0 的评价
     */
    fun getFilteredComments(): List<FeedInfoDTO> {
        // With no mode set, this returns commentList itself rather than a copy, so edits to the
        // result change the adapter's data.
        val type = displayMode ?: return commentList

        val isRecommendMode = type == PoiAnimationTarget.PoiDisplayMode.RECOMMEND
        return commentList.filter { item ->
            val s = item.spoonInfo
            // An item counts as recommended unless spoonInfo.count exists and is <= 0. Comparing
            // with isRecommendMode keeps recommended items in RECOMMEND and all others in any
            // other mode: count 3 or a null spoonInfo passes RECOMMEND, while count 0 passes the
            // other modes.
            isRecommendMode == !(s != null && s.count != null && s.count!! <= 0)
        }
    }

    /** 统计 commentList 中推荐评价的数量，用于构建筛选栏 */
    fun countAllFeeds(): Int {
        // Counts over the whole commentList, whatever displayMode is, so the filter bar always
        // gets the totals for both tabs.
        return commentList.count { item ->
            val s = item.spoonInfo
            !(s != null && s.count != null && s.count!! <= 0)
        }
    }

    /**
     * Example: header, 3 filtered, 2 partner reviews, fold tip and 4 cards give 8 + 1 + (2 + 4) =
     * 15 rows.
     */
    override fun getItemCount(): Int {
        var count = getFeedSectionSize()
        if (hasFoldFeed()) {
            count++
        }

        if (poiCardList.isNotEmpty()) {
            // spacer + title + cards
            count += (2 + poiCardList.size)
        }

        return count
    }

    /**
     * 获取指定位置的视图类型。
     * 返回值对应 [VIEW_TYPE_POI_INFO] 等常量。
     */
    override fun getItemViewType(position: Int): Int {
        // The header is checked first, so position 0 is always the header while poiInfo is set.
        if (position == 0 && poiInfo != null) return VIEW_TYPE_POI_INFO

        // The fold tip is tested before the section walk, because it sits at the first position
        // after every feed row.
        if (hasFoldFeed() && position == getFeedSectionSize()) return VIEW_TYPE_BOTTOM_RECOMMEND

        // The cursor walks the sections in the same order getFeedSectionSize counts them; the two
        // must stay in step, or types and counts will disagree.
        var cursor = if (poiInfo != null) 1 else 0
        val filteredList = getFilteredComments()

        if (filteredList.isNotEmpty()) {
            // 评价分类筛选栏
            if (position == cursor) return VIEW_TYPE_COMMENT_FILTER
            cursor++
            // 筛选后的评价条目
            if (position >= cursor && position < cursor + filteredList.size) return VIEW_TYPE_COMMENT
            cursor += filteredList.size
        }

        if (unrecommendedList.isNotEmpty()) {
            // "小伙伴评价"标题
            if (position == cursor) return VIEW_TYPE_COMMENT_TITLE
            val itemStart = cursor + 1
            if (position >= itemStart && position < itemStart + unrecommendedList.size) return VIEW_TYPE_COMMENT_LOAD_MORE
        }

        // Positions past both review sections land here. The order matters: the spacer, title and
        // card checks only make sense after the feed rows have been ruled out.
        return when {
            // 空状态
            // 评价列表为空时显示
            filteredList.isEmpty() && unrecommendedList.isEmpty() && position == (if (poiInfo != null) 1 else 0)
                    && poiInfo != null && shouldShowEmpty -> VIEW_TYPE_EMPTY

            // 卡片区顶部留白
            poiCardList.isNotEmpty() && position == getFoldTipPosition() -> VIEW_TYPE_RECOMMEND_SPACER
            // 餐厅标题
            poiCardList.isNotEmpty() && position == getCardStartPosition() -> VIEW_TYPE_RECOMMEND_TITLE
            // 餐厅卡片
            poiCardList.isNotEmpty() && position >= getCardStartPosition() + 1 -> VIEW_TYPE_RECOMMEND_CARD

            // 兜底
            else -> VIEW_TYPE_COMMENT_FILTER
        }
    }

    /**
     * Counts the header, filter bar plus filtered reviews, title plus partner reviews, and the
     * empty row. Example: header, 3 filtered and 2 partner reviews give 1 + 4 + 3 = 8; the fold
     * tip, spacer and cards come after these.
     */
    fun getFeedSectionSize(): Int {
        val filtered = getFilteredComments()
        var cnt = if (poiInfo != null) 1 else 0
        if (filtered.isNotEmpty()) {
            // Header (1) + 筛选后评价
            cnt += (filtered.size + 1)
        }
        if (unrecommendedList.isNotEmpty()) {
            // Header (1) + 小伙伴评价
            cnt += (unrecommendedList.size + 1)
        }
        // The empty row needs a header and two empty lists, so it can only ever sit at position 1.
        if (filtered.isEmpty() && unrecommendedList.isEmpty() && poiInfo != null && shouldShowEmpty) {
            cnt += 1
        }
        return cnt
    }

    /** 卡片区顶部留白的位置，-1 表示没有卡片 */
    fun getFoldTipPosition(): Int {
        if (poiCardList.isEmpty()) return -1
        // The spacer follows the feed rows and, when present, the fold tip: feed size 8 with a
        // fold tip gives 9.
        return getFeedSectionSize() + if (hasFoldFeed()) 1 else 0
    }

    /** 控制空状态 "还没有小伙伴评价过这家餐厅" 的显示/隐藏 */
    fun setEmptyVisible(visible: Boolean) {
        // Returning early on an unchanged flag avoids sending a duplicate insert or remove
        // notification.
        if (shouldShowEmpty == visible) return
        shouldShowEmpty = visible
        // 空状态位于 pos=1（整个评价列表为空时）
        if (getFilteredComments().isEmpty() && unrecommendedList.isEmpty() && poiInfo != null) {
            // The adapter is notified only when the empty row actually enters or leaves the
            // layout; otherwise only the flag changes, and it takes effect on the next refresh.
            if (visible) notifyItemInserted(1) else notifyItemRemoved(1)
        }
    }

    /** 评价筛选栏的位置，-1 表示没有筛选后的评价 */
    fun getFeedStartIndex(): Int {
        if (getFilteredComments().isEmpty()) return -1
        // The filter bar follows the header, so this is 1 with poiInfo set and 0 without it.
        return if (poiInfo != null) 1 else 0
    }

    /** 追加一页"小伙伴评价" */
    fun appendFeeds(feeds: List<FeedInfoDTO>) {
        unrecommendedList.addAll(feeds)
        // Because the partner list sits before the fold tip and cards, everything after it shifts,
        // so the whole list is refreshed.
        notifyDataSetChanged()
    }

    /** "小伙伴评价"区域的起始位置（标题），-1 表示该列表为空 */
    fun getFoldedSectionStart(): Int {
        if (unrecommendedList.isEmpty()) return -1
        val feedStart = if (poiInfo != null) 1 else 0
        val filtered = getFilteredComments()
        // Example: header and 3 filtered reviews give 1 + 4 = 5, the position of the "小伙伴评价"
        // title.
        return if (filtered.isNotEmpty()) feedStart + (filtered.size + 1) else feedStart
    }

    // ------------------ 数据绑定 ------------------

    /**
     * 将数据绑定到对应位置的视图。
     * 根据 ViewHolder 类型分发到不同的绑定逻辑。
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PoiCardFragment -> {
                // The first card sits one row after the restaurant title; with the title at 10,
                // position 11 becomes card index 0.
                val cardIndex = position - (getCardStartPosition() + 1)
                if (cardIndex < 0 || cardIndex >= poiCardList.size) return
                val item = poiCardList[cardIndex]
                // The third argument flags the final card in poiCardList.
                holder.bind(item, cardIndex, cardIndex == poiCardList.size - 1, !isCommentCollapsed, true)

                val listener = cardDataListener
                if (listener != null) {
                    // 监听方持有 PoiActivity，按卡片的 POI id 加载数据
                    val poiActivity = (listener as PoiItemListener).activity
                    val id = item.poi?.id
                    if (!id.isNullOrEmpty()) {
                        // A load for the card's POI id starts on every bind, including rebinds
                        // after the card scrolls back into view; cards with a null or empty id are
                        // skipped.
                        poiActivity.poiCardLoader.load(id, PoiCardLoadCallback(poiActivity, item, cardIndex, 0))
                    }
                }
            }
            is SectionTitleViewHolder -> {
                // Only the restaurant title is renamed here; the "小伙伴评价" header keeps the title it
                // got when it was created.
                if (position == getCardStartPosition()) {
                    (holder.itemView.tag as? TextView)?.text = allRestaurantTitle
                }
            }
            is PoiInfoViewHolder -> {
                poiInfo?.let { holder.headerView.bindPoiInfo(it) }
                infoDelegate?.let { holder.headerView.setDelegate(it) }
            }
            is FilterViewHolder -> {
                val filterView = holder.itemView as PoiAnimationTarget
                val recommendCount = countAllFeeds()
                // Example: 5 reviews, 2 of them with count 0, give updateFilter(3, 2, mode).
                filterView.updateFilter(recommendCount, commentList.size - recommendCount, displayMode)
            }
            is FeedItemViewHolder -> {
                // Both review view types reach this branch, so it works out again which list the
                // position belongs to, using the same layout as getItemViewType.
                val showFoldTip = hasFoldFeed()
                val filtered = getFilteredComments()
                val feedStart = if (poiInfo != null) 1 else 0

                val currentIndex: Int
                if (filtered.isNotEmpty()) {
                    // The filter bar sits at feedStart, so filtered items run from feedStart + 1
                    // to feedStart + filtered.size.
                    if (position == feedStart) {
                        // 筛选栏，无需绑定
                        return
                    }

                    if (position >= feedStart + 1 && position < feedStart + filtered.size + 1) {
                        val targetIndex = position - (feedStart + 1)
                        if (targetIndex < filtered.size) {
                            // A filtered review draws as last only when nothing follows it: no
                            // partner reviews and no fold tip.
                            holder.bindFeed(filtered[targetIndex], targetIndex == filtered.size - 1 && unrecommendedList.isEmpty() && !showFoldTip)
                        }
                        return
                    }

                    currentIndex = feedStart + filtered.size + 1
                } else {
                    currentIndex = feedStart
                }

                // 小伙伴评价项
                if (unrecommendedList.isNotEmpty()) {
                    if (position == currentIndex) {
                        // Header
                        return
                    }
                    val itemStart = currentIndex + 1
                    if (position >= itemStart && position < itemStart + unrecommendedList.size) {
                        val targetIndex = position - itemStart
                        if (targetIndex < unrecommendedList.size) {
                            // The last partner review draws as last only when no fold tip comes
                            // after it.
                            val isLast = targetIndex == unrecommendedList.size - 1 && !showFoldTip
                            holder.bindFeed(unrecommendedList[targetIndex], isLast)
                        }
                    }
                }
            }
            is FoldTipViewHolder -> {
                holder.itemView.setOnClickListener(com.meituan.android.yoda.fragment.face.FaceOperationClickListener(this, 5))
            }
            is EmptyViewHolder -> {
                // poiInfo 为 null 时隐藏（保留占位）
                if (poiInfo == null) {
                    // This holder also stands in for card rows, so it is hidden but keeps its
                    // space while poiInfo is null.
                    holder.itemView.visibility = View.INVISIBLE
                } else {
                    holder.itemView.visibility = View.VISIBLE
                }
            }
            is SpacerViewHolder -> { /* 空视图，无需绑定数据 */ }
        }
    }

    /**
     * Returns the position of the restaurant title, or -1 without cards; cards start one row
     * later.
     */
    fun getCardStartPosition(): Int {
        val foldPos = getFoldTipPosition()
        return if (foldPos < 0) -1 else foldPos + 1
    }

    /** POI 信息标记存在折叠评价时返回 true，此时显示折叠评价提示条 */
    fun hasFoldFeed(): Boolean = poiInfo?.hasFoldFeed == true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_POI_INFO -> {
                val headerView = PoiCardView(context)
                PoiInfoViewHolder(headerView)
            }
            VIEW_TYPE_COMMENT_FILTER -> {
                val filterView = PoiAnimationTarget(context)
                filterView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PoiAnimationTarget.getPreferredHeightPx()
                )
                filterView.setOnFilterTapped(com.meituan.passport.service.ChinaUnicomLoginAdapter(this))
                FilterViewHolder(filterView)
            }
            VIEW_TYPE_COMMENT, VIEW_TYPE_COMMENT_LOAD_MORE -> {
                val itemView = FeedReviewCardView(context)
                itemView.setOnItemClickListener(FeedActionHandler(commentHelper))
                FeedItemViewHolder(itemView)
            }
            VIEW_TYPE_COMMENT_TITLE -> {
                val headerView = createSectionHeader("小伙伴评价")
                SectionTitleViewHolder(headerView)
            }
            VIEW_TYPE_EMPTY -> {
                val emptyView = createEmptyView()
                EmptyViewHolder(emptyView)
            }
            VIEW_TYPE_BOTTOM_RECOMMEND -> {
                // The fold tip row is a clickable, centred text-and-arrow bar; its click listener
                // is attached in onBindViewHolder.
                val foldView = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(0, SizeUtils.dp(40), 0, SizeUtils.dp(40))
                    isClickable = true
                    isFocusable = true
                }
                val text1 = TextView(context).apply {
                    text = "已折叠部分对你帮助不大的评价"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(26).toFloat())
                    setTextColor(context.getColor(R.color.secondary_text))
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                val img1 = ImageView(context).apply {
                    setImageResource(R.drawable.feed_arrow)
                    alpha = 0.5f
                    layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(24), SizeUtils.dp(24)).apply {
                        leftMargin = SizeUtils.dp(4)
                    }
                }
                foldView.addView(text1)
                foldView.addView(img1)
                FoldTipViewHolder(foldView)
            }
            VIEW_TYPE_RECOMMEND_TITLE -> {
                val spacer = createSectionHeader(allRestaurantTitle)
                SectionTitleViewHolder(spacer)
            }
            VIEW_TYPE_RECOMMEND_CARD -> {
                // Without activity or feedDelegate, a card position shows the empty-state layout
                // instead.
                if (activity != null && feedDelegate != null) {
                    PoiCardFragment(parent, activity!!, feedDelegate!!)
                } else {
                    val emptyView = createEmptyView()
                    EmptyViewHolder(emptyView)
                }
            }
            VIEW_TYPE_RECOMMEND_SPACER -> {
                // spacerHeightDp goes straight in as the layout height, so 20 makes a 20-pixel
                // white strip.
                val spacer = android.widget.FrameLayout(context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        spacerHeightDp
                    )
                    setBackgroundColor(0xFFFFFFFF.toInt())
                }
                SpacerViewHolder(spacer)
            }
            else -> {
                val emptyView = createEmptyView()
                EmptyViewHolder(emptyView)
            }
        }
    }

    // ------------------ ViewHolder 定义 ------------------

    class PoiInfoViewHolder(val headerView: PoiCardView) : RecyclerView.ViewHolder(headerView)

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FeedItemViewHolder(val feedView: FeedReviewCardView) : RecyclerView.ViewHolder(feedView) {
        fun bindFeed(postVO: FeedInfoDTO, isLastItem: Boolean) {
            // lxPage is set only when the view's context implements StatisticsPage; otherwise it
            // keeps its earlier value.
            if (itemView.context is StatisticsPage) {
                feedView.lxPage = itemView.context as StatisticsPage
            }
            feedView.bindData(postVO, FeedSourceType.POI, isLastItem, -1)
        }
    }

    class SectionTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FoldTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** 顶部留白格子 ViewHolder */
    class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnSectionListener

    interface OnPoiCardListener
    interface OnPoiInfoListener

}
