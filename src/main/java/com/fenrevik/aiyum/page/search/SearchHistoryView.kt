/*
 * A search page panel built in code that shows the saved search-history keywords as wrapping pill
 * chips and the hot-search words in a two-column grid, all inside a vertical scroll view. History
 * starts as a copy of SearchHistoryStore.INSTANCE.searchHistory; deletions are applied to both
 * that copy and the store. refreshHistory rebuilds the history chips from the copy, the deleteMode
 * and expanded flags, and a two-line width estimate from countFittingItems. setHotSearchItems
 * rebuilds the hot-search grid from each list it is given. Tap callbacks go out through the
 * listener interfaces, and log actions go through a shared OnceDefender when lxPage is set.
 */
package com.fenrevik.aiyum.page.search

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.search.SearchRecommendedWordsDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The whole view tree is created in init, so every lateinit field is set before any public method
 * can run.
 */
class SearchHistoryView(context: Context): LinearLayout(context, null, 0) {
    interface OnHistoryItemTapListener {
        fun onHistoryItemTap(keyword: String)
    }

    /**
     * Receives the keyword of a tapped hot-search chip, or an empty string when the item's keyword
     * is null.
     */
    interface OnHotSearchItemTapListener {
        fun onHotSearchItemTap(keyword: String)
    }

    /**
     * Called from 全部删除 after both the local list and the store have been emptied and written back.
     */
    interface OnClearHistoryListener {
        fun onClearHistory()
    }

    /**
     * A pill-shaped history keyword; when deletable is true it also shows a close icon.
     */
    class HistoryChip(
        context: Context,
        text: String,
        val deletable: Boolean
    ) : LinearLayout(context) {
        /**
         * Set by refreshHistory; whether a tap deletes or submits depends on the delete mode
         * captured when the chip was built.
         */
        var onClick: (() -> Unit)? = null
        var onRemove: (() -> Unit)? = null

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val hp = SizeUtils.toPx(30)
            val vp = SizeUtils.toPx(8)
            setPadding(hp, vp, hp, vp)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                setStroke(1, context.getColor(R.color.separate_line))
            }

            // Zero width with weight 1 lets the text take whatever the icon leaves, so a long
            // keyword is cut to one line with an ellipsis instead of pushing the icon out.
            TextView(context).apply {
                setText(text)
                TextStyleUtil.applyTextStyle(this, 26, 300)
                setTextColor(context.getColor(R.color.primary_text))
                maxLines = 1
                ellipsize = android.text.TextUtils.TruncateAt.END
                layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }.also(::addView)

            // The icon has no click listener of its own, so a tap on it reaches the chip's click
            // handler like any other tap.
            ImageView(context).apply {
                setImageResource(R.drawable.search_close)
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LayoutParams(SizeUtils.toPx(24), SizeUtils.toPx(24)).apply {
                    setMargins(SizeUtils.toPx(10), 0, 0, 0)
                }
                visibility = if (deletable) VISIBLE else GONE
            }.also(::addView)

            setOnClickListener { onClick?.invoke() }
        }

        /**
         * The corner radius can only be set once the height is known, and half the height gives
         * fully rounded ends at any size.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            (background as? GradientDrawable)?.cornerRadius = height / 2f
        }
    }

    /**
     * A square button whose half-height corner radius makes it a circle; it shows an arrow that
     * refreshHistory turns to match the expanded state.
     */
    class ExpandButton(context: Context): LinearLayout(context) {
        var onToggle: (() -> Unit)? = null
        val arrowView: ImageView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(SizeUtils.toPx(16), 0, SizeUtils.toPx(16), 0)
            layoutParams = LayoutParams(SizeUtils.toPx(58), SizeUtils.toPx(58))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                setStroke(1, context.getColor(R.color.separate_line))
            }

            // Kept as a field so refreshHistory can rotate it 180 degrees when the list is
            // expanded.
            arrowView = ImageView(context).apply {
                setImageResource(R.drawable.search_down)
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LayoutParams(SizeUtils.toPx(24), SizeUtils.toPx(24))
            }
            addView(arrowView)

            setOnClickListener { onToggle?.invoke() }
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            (background as? GradientDrawable)?.cornerRadius = height / 2f
        }
    }

    /**
     * A hot-search entry: the keyword in its own colour, followed by an optional 38 px tag icon
     * loaded from item.tag.
     */
    class HotSearchChip(context: Context, item: SearchRecommendedWordsDTO) : FlexColumnLayout(context) {
        var onTap: (() -> Unit)? = null

        init {
            with(toFlexBuilder()) {
                withRowDirection()
                withAlignItems(AlignItems.CENTER)

                val textView = TextView(context).apply {
                    text = item.keyword ?: ""
                    TextStyleUtil.applyTextStyle(this, 30, 300)
                    maxLines = 1
                    ellipsize = android.text.TextUtils.TruncateAt.END
                    // A null or empty colour uses the primary text colour; a string that
                    // Color.parseColor rejects throws and also falls back to that colour.
                    item.color?.takeIf { it.isNotEmpty() }?.let {
                        try {
                            setTextColor(Color.parseColor(item.color))
                        } catch (e: Exception) {
                            setTextColor(context.getColor(R.color.primary_text))
                        }
                    } ?: run {
                         setTextColor(context.getColor(R.color.primary_text))
                    }
                }
                // Shrink 1 lets a long keyword give up width first, so the fixed-size tag icon
                // keeps its room.
                addViewChild(textView).apply {
                    setFlexShrinkInt(1)
                }

                val imageView = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    val tag = item.tag
                    // The tag is loaded as an image address, with the placeholder shown both while
                    // loading and on failure; without a tag the icon is GONE and its margin takes
                    // no space.
                    if (!tag.isNullOrEmpty()) {
                        visibility = VISIBLE
                        Picasso.with(context)
                            .load(item.tag)
                            .placeholder(R.drawable.img_placeholder)
                            .error(R.drawable.img_placeholder)
                            .into(this)
                    } else {
                        visibility = GONE
                    }
                }
                addViewChild(imageView).apply {
                    setWidth(SizeUtils.toPx(38))
                    setHeight(SizeUtils.toPx(38))
                    setLeftMargin(SizeUtils.toPx(10))
                }

                // Set on the whole chip, so taps on the text or the icon both reach onTap.
                this@HotSearchChip.setOnClickListener { onTap?.invoke() }
            }
        }
    }

    /**
     * The shared history store; every deletion here must also be applied to historyItems, because
     * the two are separate lists.
     */
    private val scope = SearchHistoryStore.INSTANCE
    /**
     * Local copy that drives which chips are drawn; reassigning it does not redraw, so callers
     * must call refreshHistory afterwards.
     */
    var historyItems = arrayListOf<String>()
    var hotSearchItems = arrayListOf<SearchRecommendedWordsDTO>()
    /**
     * While collapsed, history is cut to about two lines; the expand button flips this flag.
     */
    var expanded = false
    var deleteMode = false
    /**
     * Not read by this class directly; the log actions are given the view itself.
     */
    @JvmField
    var searchId = ""
    @JvmField
    var lxPage: StatisticsPage? = null
    /**
     * Shared by every log call in this view, each under its own key such as deletebutton, history_
     * plus the keyword, or hotsearch_ plus the keyword.
     */
    private val eventTracker = OnceDefender()
    private lateinit var contentView: FlexColumnLayout
    private lateinit var histContentView: FlexColumnLayout
    private lateinit var deleteButton: ImageView
    private lateinit var histDeleteModeView: LinearLayout
    private lateinit var histRecordItemsView: FlexColumnLayout
    private lateinit var expandView: ExpandButton
    private lateinit var recommendContentView: LinearLayout
    private lateinit var recommendItemsView: LinearLayout

    var onHistoryItemTapListener: OnHistoryItemTapListener? = null
    var onHotSearchItemTapListener: OnHotSearchItemTapListener? = null
    var onClearHistoryListener: OnClearHistoryListener? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)

        val scrollView = ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        addView(scrollView)

        // The 30 px side margins here are the same ones subtracted from the screen width in
        // visibleItemCount and setHotSearchItems.
        contentView = FlexColumnLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                val hp = SizeUtils.toPx(30)
                setMargins(hp, SizeUtils.toPx(24), hp, 0)
            }
        }
        scrollView.addView(contentView)

        // History section
        histContentView = FlexColumnLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0, 0, SizeUtils.toPx(38))
            }
        }
        this.contentView.addView(histContentView)

        val histHeaderView = FlexColumnLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.toPx(42))
            setFlexDirection(FlexDirection.ROW)
            setAlignItems(AlignItems.CENTER)
        }
        histContentView.addView(histHeaderView)

        histHeaderView.addView(
            TextView(context).apply {
                text = "历史记录"
                TextStyleUtil.applyTextStyle(this, 30, 500)
                setTextColor(context.getColor(R.color.primary_text))
            },
            FlexboxLayout.LayoutParams(0, FlexboxLayout.LayoutParams.WRAP_CONTENT).apply { flexGrow = 1f }
        )

        // The header's right side holds either the delete icon or the 全部删除 / 完成 pair, with
        // updateDeleteMode toggling between them.
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL

            deleteButton = ImageView(context).apply {
                setImageResource(R.drawable.search_delete)
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LayoutParams(SizeUtils.toPx(32), SizeUtils.toPx(32))

                // Enters delete mode, but updateDeleteMode only swaps the header controls, so
                // chips only show close icons after the next refreshHistory.
                setOnClickListener {
                    deleteMode = true
                    updateDeleteMode()
                    lxPage?.let { page ->
                        eventTracker.runOnce("deletebutton", SearchIdLogAction(this@SearchHistoryView, page))
                    }
                }
            }
            addView(deleteButton)

            histDeleteModeView = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                TextView(context).apply {
                    text = "全部删除"
                    TextStyleUtil.applyTextStyle(this, 26, 400)
                    // 178 of 255 alpha shows the secondary text colour at about 70 percent
                    // opacity.
                    setTextColor(ColorUtils.setAlphaComponent(context.getColor(R.color.secondary_text), 178))

                    // Empties the local list and the store, then persists it; refreshHistory then
                    // finds the list empty and hides the whole history section.
                    setOnClickListener {
                        deleteMode = false
                        historyItems.clear()
                        scope.historyItems.clear()
                        scope.writeBackToKV()
                        onClearHistoryListener?.onClearHistory()
                        refreshHistory()
                    }
                }.also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, 0, SizeUtils.toPx(20), 0) 
                }) }

                View(context).apply {
                    setBackgroundColor(context.getColor(R.color.separate_line))
                }.also { addView(it, LayoutParams(SizeUtils.toPx(2), SizeUtils.toPx(18)).apply {
                    setMargins(0, 0, SizeUtils.toPx(20), 0)
                }) }

                TextView(context).apply {
                    text = "完成"
                    TextStyleUtil.applyTextStyle(this, 26, 400)
                    setTextColor(ColorUtils.setAlphaComponent(context.getColor(R.color.secondary_text), 178))

                    // Leaves delete mode and swaps the header controls without rebuilding the
                    // chips.
                    setOnClickListener {
                        deleteMode = false
                        updateDeleteMode()
                    }
                }.also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
            }
            addView(histDeleteModeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }.also { histHeaderView.addView(it, FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)) }

        histRecordItemsView = FlexColumnLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                // The negative bottom margin cancels the 20 px bottom margin that each chip and
                // the expand button carry, so the last row adds no extra gap.
                setMargins(0, SizeUtils.toPx(24), 0, -SizeUtils.toPx(20))
            }
        }
        histContentView.addView(histRecordItemsView)

        // Created once and re-added at the end of the chip row by every refreshHistory, after all
        // chips.
        expandView = ExpandButton(context).apply {
            onToggle = {
                expanded = !expanded
                refreshHistory()
            }
        }

        // Has to come after deleteButton and histDeleteModeView are assigned, since it reads both.
        updateDeleteMode()

        // Recommend section
        recommendContentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Stays hidden until setHotSearchItems gets a non-empty list.
            visibility = GONE
        }
        contentView.addView(recommendContentView)

        TextView(context).apply {
            text = "热门搜索"
            TextStyleUtil.applyTextStyle(this, 30, 500)
            setTextColor(context.getColor(R.color.primary_text))
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.toPx(42)).apply {
                setMargins(0, 0, 0, SizeUtils.toPx(10))
            }
        }.also { recommendContentView.addView(it) }

        recommendItemsView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        recommendContentView.addView(recommendItemsView)

        // ArrayList copies the stored history, so later removals must be made on both lists.
        historyItems = ArrayList(scope.searchHistory)
        refreshHistory()
    }

    /**
     * In delete or expanded mode every keyword is shown. Otherwise the count is estimated twice
     * against the screen width minus the side margins: once with room kept for the expand button
     * and once without it. If all items fit without that room, the button is not needed and
     * everything is shown; if not, the smaller count keeps space for the button.
     */
    val visibleItemCount: Int
        get() {
            if (deleteMode) return historyItems.size
            if (expanded) return historyItems.size
            val containerWidth = context.resources.displayMetrics.widthPixels - SizeUtils.toPx(30) * 2
            val countWithReserve = countFittingItems(containerWidth.toFloat(), true)
            val countWithoutReserve = countFittingItems(containerWidth.toFloat(), false)

            // With 6 keywords, a no-reserve count of 6 returns 6 and the expand button is hidden;
            // a no-reserve count of 5 with a reserve count of 4 returns 4.
            return if (historyItems.size == countWithoutReserve) countWithoutReserve else countWithReserve
        }

    /**
     * For the same state this gives the same number as visibleItemCount.
     */
    private val itemsToShow: Int
        get() {
            if (deleteMode) return historyItems.size
            return if (expanded) historyItems.size else visibleItemCount
        }

    /**
     * When not in delete mode it also passes the deletebutton log action to the tracker under the
     * same key that the delete icon's tap uses.
     */
    fun updateDeleteMode() {
        deleteButton.visibility = if (deleteMode) GONE else VISIBLE
        if (!deleteMode) {
            lxPage?.let { page ->
                eventTracker.runOnce("deletebutton", SearchIdLogAction(this@SearchHistoryView, page))
            }
        }
        histDeleteModeView.visibility = if (deleteMode) VISIBLE else GONE
    }

    /**
     * Rebuilds all history chips from scratch. It must run after any change to historyItems,
     * deleteMode or expanded for the chips to match.
     */
    fun refreshHistory() {
        histContentView.visibility = if (historyItems.isEmpty()) GONE else VISIBLE
        // An empty list hides the section and returns before the old chips are removed.
        if (historyItems.isEmpty()) return

        updateDeleteMode()
        histRecordItemsView.removeAllViews()

        val flexBuilder = histRecordItemsView.toFlexBuilder().also {
            it.withRowDirection()
            it.withWrap()
            it.host.setAlignContent(AlignContent.FLEX_START)
        }

        // minOf keeps the loop inside the list even if the estimate comes out larger than the
        // list.
        val displayCount = minOf(itemsToShow, historyItems.size)
        for (i in 0 until displayCount) {
            val keyword = historyItems[i]
            // Captured per chip so that a tap acts on the mode the chip was drawn in, not on
            // whatever deleteMode holds when the tap happens.
            val isDeleteMode = deleteMode
            val chip = HistoryChip(context, keyword, isDeleteMode).apply {
                // In delete mode a tap removes that keyword from the store and the local copy,
                // leaves delete mode and redraws; otherwise it submits the keyword together with
                // its position i.
                onClick = {
                    if (isDeleteMode) {
                        deleteMode = false
                        scope.removeSearchHistory(keyword)
                        historyItems.remove(keyword)
                        refreshHistory()
                    } else {
                        SearchSubmitLogAction(false, this@SearchHistoryView, keyword, i).invoke()
                    }
                }
                onRemove = {
                    scope.removeSearchHistory(keyword)
                    historyItems.remove(keyword)
                    refreshHistory()
                }
            }
            flexBuilder.addViewChild(chip).apply {
                setHeight(SizeUtils.toPx(58))
                setRightMargin(SizeUtils.toPx(16))
                setBottomMargin(SizeUtils.toPx(20))
            }
            // Each visible keyword hands its own log action, with its index, to the tracker under
            // a key unique to that keyword.
            lxPage?.let { page ->
                eventTracker.runOnce("history_$keyword", SearchIndexLogAction(i, keyword, this@SearchHistoryView, page))
            }
        }

        // Added after the chips so that it wraps in the same row flow, matching the 16 px space
        // that countFittingItems reserves at the end of the second line.
        flexBuilder.addViewChild(expandView).apply {
            setHeight(SizeUtils.toPx(58))
            setBottomMargin(SizeUtils.toPx(20))
        }
        expandView.arrowView.rotation = if (expanded) 180f else 0f

        // The button is hidden in delete mode. When collapsed it appears only if some keywords are
        // hidden; when expanded it always appears so the list can be collapsed again.
        val showExpand = historyItems.isNotEmpty() && !deleteMode
        expandView.visibility = showExpand.let {
            if (it && !expanded) {
                historyItems.size != visibleItemCount
            } else {
                it
            }
        }.let { if (it) VISIBLE else GONE }
    }

    /**
     * Null is treated as an empty list, which hides the section. Old chips are removed first, so
     * each call fully replaces the grid.
     */
    fun setHotSearchItems(list: List<SearchRecommendedWordsDTO>?) {
        hotSearchItems = ArrayList(list ?: emptyList())
        recommendItemsView.removeAllViews()
        if (hotSearchItems.isEmpty()) {
            recommendContentView.visibility = GONE
            return
        }

        recommendContentView.visibility = VISIBLE
        val columnGap = SizeUtils.toPx(30)
        val rowGap = SizeUtils.toPx(10)
        val itemHeight = SizeUtils.toPx(60)

        val flexColumnLayout = FlexColumnLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        recommendItemsView.addView(flexColumnLayout)

        val flexBuilder = flexColumnLayout.toFlexBuilder().also {
            it.withRowDirection()
            it.withWrap()
            it.host.setAlignContent(AlignContent.FLEX_START)
        }

        // Screen width minus the two 30 px content margins and one column gap is what two chips
        // share in a row.
        val initialResource = context.resources.displayMetrics.widthPixels -
                SizeUtils.toPx(60) - // contentView horizontal margins
                columnGap // gap between 2 columns

        // Assuming toPx leaves numbers unchanged, a 1080 px screen gives (1080 − 60 − 30) / 2 =
        // 495 px per chip.
        val chipWidth = initialResource / 2

        hotSearchItems.forEachIndexed { index, item ->
            val chip = HotSearchChip(context, item).apply {
                onTap = {
                    val keyword = item.keyword ?: ""
                    onHotSearchItemTapListener?.onHotSearchItemTap(keyword)
                }
            }
            
            // Only the left chip of each pair gets the column gap as its right margin, so two
            // fixed-width chips fill each wrapped row.
            val isLeft = index % 2 == 0
            flexBuilder.addFlexChild(chip).apply {
                withWidth(chipWidth)
                withHeight(itemHeight)
                withBottomMargin(rowGap)
                withRightMargin(if (isLeft) columnGap else 0)
            }

            // Items without a keyword are shown but not logged.
            lxPage?.let { page ->
                item.keyword?.let { keyword ->
                    eventTracker.runOnce("hotsearch_$keyword", SearchRecommendedWordLogAction(item, keyword, this@SearchHistoryView, page))
                }
            }
        }
    }

    /**
     * Estimates how many leading keywords fit in two wrapped lines. The first line uses the full
     * width, and the second line is capped at maxWidth, which leaves room for the expand button
     * when reserveExpand is set. Each width is the text measured at the chip's font size plus 30
     * px of padding on each side.
     */
    private fun countFittingItems(containerWidth: Float, reserveExpand: Boolean): Int {
        if (historyItems.isEmpty()) return 0

        // The reserve is one 16 px gap plus the 58 px button, so a 1000 px container leaves 926 px
        // for the second line.
        val expandWidth = if (reserveExpand) {
            val expandButtonWidth = SizeUtils.toPx(58)
            SizeUtils.toPx(16) + expandButtonWidth // hSpacing + expandButtonWidth
        } else 0
        val hSpacing = SizeUtils.toPx(16)
        val maxWidth = if (reserveExpand) {
            maxOf(0f, containerWidth - expandWidth)
        } else {
            containerWidth
        }

        var count = 0
        var lineWidth = 0f
        var line2Width = 0f
        var exceeded = false

        historyItems.forEach { keyword ->
            val paint = Paint().apply {
                textSize = SizeUtils.toPx(26).toFloat()
            }
            val hPadding = SizeUtils.toPx(30)
            val itemW = paint.measureText(keyword) + hPadding + hPadding  // horizontal padding both sides

            // A keyword wider than the whole container is counted only when it is the very first
            // item, and then it fills the first line alone.
            if (itemW > containerWidth) {
                // An oversized item may only start the first line
                if (!exceeded && lineWidth == 0f) {
                    count++
                    exceeded = true
                    lineWidth = itemW
                    return@forEach
                }
                if (line2Width != 0f || reserveExpand) {
                    return count
                }
            } else {
                // Items keep joining the first line until one does not fit; from then on every
                // item is measured against the second line.
                if (!exceeded) {
                    if (lineWidth == 0f) {
                        lineWidth = itemW
                        count++
                        return@forEach
                    } else if (lineWidth + hSpacing + itemW <= containerWidth) {
                        lineWidth += hSpacing + itemW
                        count++
                        return@forEach
                    }
                    exceeded = true
                }
                // Second line, which leaves room for the expand button when reserved
                if (line2Width != 0f) {
                    // Stops at the first item that would push the second line past maxWidth, so
                    // later shorter items are not counted.
                    if (lineWidth.let { line2Width + hSpacing + itemW } > maxWidth) {
                        return count
                    }
                    line2Width += hSpacing + itemW
                    count++
                    return@forEach
                }
                // An item that does not fit even alone in the second line ends the count.
                if (itemW > maxWidth) {
                    return count
                }
            }
            // Starts the second line with this item.
            count++
            line2Width = itemW
        }
        // Reached only when every keyword fits.
        return count
    }
}
