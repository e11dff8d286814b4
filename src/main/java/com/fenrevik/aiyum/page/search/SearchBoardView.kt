/*
 * A vertical board inside a ScrollView with two sections: the user's search history shown as
 * wrapping pills, and a two-column grid of hot-search words that starts hidden. The history pills
 * are built from an in-memory copy of SearchHistoryStore. renderHistory rebuilds them from
 * isDeleteMode and isExpanded, and it leans on calcVisibleCount and countFittingItems to decide
 * how many pills fit in two rows before the expand button is needed. Taps go out through the three
 * listener interfaces. When lxPage is set, each rendered element is registered with eventTracker
 * under a string key.
 */
package com.fenrevik.aiyum.page.search

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.search.SearchRecommendedWordsDTO
import com.fenrevik.aiyum.extension.FlexView
import com.fenrevik.aiyum.extension.flex
import com.fenrevik.aiyum.foundation.size.DimensionUtil
import com.fenrevik.aiyum.foundation.statistics.EventTracker
import com.fenrevik.aiyum.foundation.statistics.LxPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * Search board view.
 * Shows the search history section and the hot-search section in a scrollable board.
 */
class SearchBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    companion object {
        @JvmField
        val onItemClickDeleteMode = 0
    }

    var onHistoryItemTapListener: OnHistoryItemTapListener? = null
    var onHotSearchItemTapListener: OnHotSearchItemTapListener? = null
    var onClearHistoryListener: OnClearHistoryListener? = null
    var lxPage: LxPage? = null
    /**
     * Working copy of the stored history. Pills are rendered from it, and deleting a single pill
     * removes the keyword here and in historyStore.
     */
    var historyItems: ArrayList<String> = ArrayList()
    var hotSearchItems: ArrayList<SearchRecommendedWordsDTO> = ArrayList()
    private val historyStore: SearchHistoryStore = SearchHistoryStore
    /**
     * Sent as the "ps" value with every history-item tracking call.
     */
    var searchId: String = ""
    private val eventTracker = EventTracker()

    private lateinit var contentView: FlexView
    private lateinit var histContentView: FlexView
    private lateinit var histRecordItemsView: FlexView
    private lateinit var recommendContentView: LinearLayout
    private lateinit var recommendItemsView: LinearLayout
    private lateinit var expandView: ExpandButton
    /**
     * When true, every history item is shown and the arrow is rotated 180 degrees; it only changes
     * through the expand button's callback.
     */
    private var isExpanded = false
    /**
     * In delete mode every item is shown with its close icon, the expand button is hidden, and
     * tapping a pill deletes it instead of searching.
     */
    private var isDeleteMode = false
    private lateinit var deleteButton: android.widget.ImageView
    private lateinit var histDeleteModeView: LinearLayout

    interface OnHistoryItemTapListener { fun onItemTap(keyword: String) }
    interface OnHotSearchItemTapListener { fun onItemTap(keyword: String) }
    interface OnClearHistoryListener { fun onClear() }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)

        val scrollView = ScrollView(context).apply {
            isVerticalScrollBarEnabled = true
            layoutParams = LayoutParams(-1, -1)
        }
        addView(scrollView)

        contentView = FlexView(context).apply {
            // The 30 px left and right margins here are the same ones subtracted from the screen
            // width in calcVisibleCount and setHotSearchItems.
            layoutParams = android.widget.LinearLayout.LayoutParams(-1, -2).apply {
                val mh = DimensionUtil.px(30)
                setMargins(mh, DimensionUtil.px(24), mh, 0)
            }
        }
        scrollView.addView(contentView)

        histContentView = FlexView(context).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = DimensionUtil.px(38) }
        }
        contentView.addView(histContentView)

        // History header row
        val histHeaderRow = FlexView(context).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(-1, DimensionUtil.px(42))
            flexDirection = FlexDirection.ROW
            alignItems = AlignItems.CENTER
        }
        histContentView.addView(histHeaderRow)

        histHeaderRow.addView(TextView(context).apply {
            text = "历史记录"; TextStyleUtil.applyTextStyle(this, 30, 500); setTextColor(context.getColor(R.color.primary_text))
            layoutParams = FlexboxLayout.LayoutParams(0, -2).apply { flexGrow = 1f }
        })

        val trailingContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        histHeaderRow.addView(trailingContainer, com.google.android.flexbox.FlexboxLayout.LayoutParams(-2, -2))

        deleteButton = android.widget.ImageView(context).apply {
            setImageResource(R.drawable.search_delete)
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = android.widget.LinearLayout.LayoutParams(DimensionUtil.px(32), DimensionUtil.px(32))
            // Toggling delete mode swaps the header controls and rebuilds the pills, because the
            // item count and the close icons both depend on the mode.
            setOnClickListener { v: View -> isDeleteMode = !isDeleteMode; updateDeleteButton(); renderHistory() }
        }
        trailingContainer.addView(deleteButton)

        histDeleteModeView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        trailingContainer.addView(histDeleteModeView, android.widget.LinearLayout.LayoutParams(-2, -2))

        histDeleteModeView.addView(TextView(context).apply {
            text = "全部删除"; TextStyleUtil.applyTextStyle(this, 26, 400)
            // Keeps the colour's RGB channels and sets alpha to 178 of 255, roughly 70 percent
            // opacity.
            setTextColor(context.getColor(R.color.secondary_text).let { Color.argb(178, Color.red(it), Color.green(it), Color.blue(it)) })
            // Empties only the local list and calls onClearHistoryListener; this handler never
            // calls historyStore, so clearing persisted history is left to the listener.
            setOnClickListener { v: View ->
                historyItems.clear()
                onClearHistoryListener?.onClear()
                isDeleteMode = false
                updateDeleteButton()
                renderHistory()
            }
            layoutParams = android.widget.LinearLayout.LayoutParams(-2, -2).apply { setMargins(0, 0, DimensionUtil.px(20), 0) }
        })

        histDeleteModeView.addView(View(context).apply {
            setBackgroundColor(context.getColor(R.color.separate_line))
            layoutParams = android.widget.LinearLayout.LayoutParams(DimensionUtil.px(2), DimensionUtil.px(18)).apply { setMargins(0, 0, DimensionUtil.px(20), 0) }
        })

        histDeleteModeView.addView(TextView(context).apply {
            text = "完成"; TextStyleUtil.applyTextStyle(this, 26, 400)
            setTextColor(context.getColor(R.color.secondary_text).let { Color.argb(178, Color.red(it), Color.green(it), Color.blue(it)) })
            setOnClickListener { v: View -> isDeleteMode = false; updateDeleteButton(); renderHistory() }
        })

        // History items flex (holds history pill items)
        histRecordItemsView = FlexView(context).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(-1, -2).apply {
                // The negative bottom margin cancels the 20 px marginBottom that every pill and
                // the expand button carry, so the last row adds no extra gap.
                setMargins(0, DimensionUtil.px(24), 0, -DimensionUtil.px(20))
            }
        }
        histContentView.addView(histRecordItemsView)

        expandView = ExpandButton(context).apply {
            // Collapsing is always allowed, but expanding only happens when some items are
            // actually hidden; otherwise the tap is ignored.
            onClickCallback = {
                if (isExpanded || calcVisibleCount() < historyItems.size) {
                    isExpanded = !isExpanded
                    renderHistory()
                }
            }
        }
        // This must run after deleteButton and histDeleteModeView are assigned, since it sets the
        // visibility of both lateinit views.
        updateDeleteButton()

        recommendContentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = android.widget.LinearLayout.LayoutParams(-1, -2)
            // Stays hidden until setHotSearchItems receives a non-empty list.
            visibility = View.GONE
        }
        contentView.addView(recommendContentView)

        recommendContentView.addView(TextView(context).apply {
            text = "热门搜索"; TextStyleUtil.applyTextStyle(this, 30, 500); setTextColor(context.getColor(R.color.primary_text))
            layoutParams = LayoutParams(-1, DimensionUtil.px(42)).apply { bottomMargin = DimensionUtil.px(10) }
        })
        recommendItemsView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(-1, -2)
        }
        recommendContentView.addView(recommendItemsView)

        // Loaded last because renderHistory touches every lateinit view. lxPage is still null at
        // this point, so this first render registers no tracking.
        historyItems = ArrayList(historyStore.getHistory())
        renderHistory()
    }

    /**
     * Null counts as empty and hides the section. Otherwise the old grid is dropped and rebuilt as
     * a single wrapping flex row.
     */
    fun setHotSearchItems(items: List<SearchRecommendedWordsDTO>?) {
        hotSearchItems = ArrayList(items ?: emptyList())
        recommendItemsView.removeAllViews()
        if (hotSearchItems.isEmpty()) {
            recommendContentView.visibility = View.GONE
            return
        }
        recommendContentView.visibility = View.VISIBLE
        val row = FlexView(context).apply {
            layoutParams = LayoutParams(-1, -2)
        }
        recommendItemsView.addView(row)
        val builder = row.flex()
        builder.row()
        builder.layout.setFlexWrap(FlexWrap.WRAP)
        builder.layout.setAlignContent(AlignContent.FLEX_START)

        // Width per column is the screen width minus the two 30 px side margins and one 30 px gap,
        // halved. If widthPixels were 1080 and px(n) returned n, this would give (1080 - 60 - 30)
        // / 2 = 495.
        val itemW = (context.resources.displayMetrics.widthPixels - DimensionUtil.px(60) - DimensionUtil.px(30)) / 2

        for (ri in hotSearchItems.indices) {
            val dto = hotSearchItems[ri]
            val item = HotSearchItemView(context, dto).apply {
                onItemTapListener = {
                    dto.keyword?.let { keyword -> onHotSearchItemTapListener?.onItemTap(keyword) }
                }
            }
            builder.addFlex(item).apply {
                width(itemW)
                height(DimensionUtil.px(60))
                marginBottom(DimensionUtil.px(10))
                // Only even-index items get the 30 px right gap, so each row holds exactly two
                // items: 495 + 30 + 495 fills the 1020 px content width.
                marginRight(if (ri % 2 == 0) DimensionUtil.px(30) else 0)
            }
            // Items without a keyword are neither tracked nor forwarded on tap.
            lxPage?.let { lx ->
                val tmn = dto.keyword ?: return@let
                eventTracker.track("hotsearch_$tmn", { i: Int ->
                    lx.onMgeElement(linkedMapOf("tmn" to tmn), i)
                })
            }
        }
    }

    /**
     * Delete-mode controls and the delete icon are shown alternately. Each call made outside
     * delete mode registers the "deletebutton" element again.
     */
    fun updateDeleteButton() {
        deleteButton.visibility = if (!isDeleteMode) View.VISIBLE else View.GONE
        if (!isDeleteMode) {
            lxPage?.let { lx ->
                eventTracker.track("deletebutton", { i: Int ->
                    lx.onMgeElement(linkedMapOf<String, Any>(), i)
                })
            }
        }
        histDeleteModeView.visibility = if (isDeleteMode) View.VISIBLE else View.GONE
    }

    /**
     * Delete mode and expanded mode bypass the two-row measurement.
     */
    private fun getItemsToShow(): Int {
        if (isDeleteMode) return historyItems.size
        return if (isExpanded) historyItems.size else calcVisibleCount()
    }

    /**
     * Counts how many history items fit into two rows of the given width.
     * With reserveToggle the second row keeps room for the expand button.
     */
    fun countFittingItems(width: Float, reserveToggle: Boolean): Int {
        if (historyItems.isEmpty()) return 0
        // Room kept at the end of the second row for the 58 px expand button plus the 16 px gap
        // before it.
        val reservedWidth = if (reserveToggle) (DimensionUtil.px(58) + DimensionUtil.px(16)).toFloat() else 0f
        val mh = DimensionUtil.px(16).toFloat()
        // Only the second row is narrowed. The first row is always measured against the full
        // width.
        val maxW = if (reserveToggle) maxOf(0f, width - reservedWidth) else width
        var isNewLine = false
        var count = 0
        var firstRowW = 0f
        var cw = 0f
        for (keyword in historyItems) {
            val paint = Paint()
            paint.textSize = DimensionUtil.px(26).toFloat()
            // Estimates a pill's width as the text measured at 26 px plus the 30 px left and right
            // padding of HistoryItemView.
            val itemW = paint.measureText(keyword) + DimensionUtil.px(30) + DimensionUtil.px(30)
            // Normal case: the pill fits within the full width.
            if (!(itemW > width)) {
                // Fill the first row while the next pill plus a 16 px gap still fits. For width
                // 600, pills of 200 and 250 give 200 + 16 + 250 = 466, so both go on row one.
                if (!isNewLine) {
                    if (firstRowW == 0f) {
                        if (itemW <= width) {
                            count++
                            firstRowW = itemW
                            continue
                        }
                    } else if (firstRowW + mh + itemW <= width) {
                        firstRowW += itemW + mh
                        count++
                        continue
                    }
                    // The pill did not fit on row one, so it falls through to row two, which is
                    // limited to maxW.
                    isNewLine = true
                }
                // Appending to row two. For maxW 526 with cw 300, a 200 px pill gives 516 and is
                // counted; the next 100 px pill would need 632 and stops the count.
                if (cw != 0f) {
                    if (!(cw + mh + itemW <= maxW)) return count
                    cw += itemW + mh
                    count++
                    continue
                }
                // A pill that would start row two but is wider than the narrowed row ends the
                // count.
                if (!(itemW <= maxW)) return count
            } else {
                // A pill wider than the whole width is still counted when it starts row one, and
                // it takes up that row by itself.
                if (!isNewLine && firstRowW == 0f) {
                    count++
                    isNewLine = true
                    firstRowW = itemW
                    continue
                }
                // Otherwise an oversized pill only fits as the sole item on an empty row two with
                // no toggle reserved; in every other case counting stops.
                if (cw != 0f || reserveToggle) return count
            }
            // Starts row two with this pill, measured without a leading gap.
            count++
            cw = itemW
        }
        return count
    }

    /**
     * Returns how many history pills to render while collapsed.
     */
    fun calcVisibleCount(): Int {
        if (isDeleteMode) return historyItems.size
        if (isExpanded) return historyItems.size
        // Available width is the screen width minus contentView's two 30 px margins.
        val screenW = (context.resources.displayMetrics.widthPixels - DimensionUtil.px(30) * 2).toFloat()
        val withToggle = countFittingItems(screenW, true)
        val withoutToggle = countFittingItems(screenW, false)
        // If every item fits without reserving space, all are shown and no toggle is needed.
        // Otherwise the smaller count that leaves room for the button is used; for example 5 items
        // with counts 4 and 3 give 3 pills plus the button.
        return if (historyItems.size == withoutToggle) withoutToggle else withToggle
    }

    /**
     * Rebuilds the pills and the expand button, and must be called again after any change to
     * historyItems, isDeleteMode or isExpanded.
     */
    fun renderHistory() {
        histContentView.visibility = if (historyItems.isEmpty()) View.GONE else View.VISIBLE

        // Returns before removing the old pills. The section is gone anyway, and the next
        // non-empty render clears them.
        if (historyItems.isEmpty()) return

        updateDeleteButton()
        histRecordItemsView.removeAllViews()
        val builder = histRecordItemsView.flex()
        builder.row(); builder.layout.setFlexWrap(FlexWrap.WRAP); builder.layout.setAlignContent(AlignContent.FLEX_START)

        // Capped at the list size as a guard, since both counting paths can return
        // historyItems.size.
        val itemsToShow = getItemsToShow().coerceAtMost(historyItems.size)
        for (hi in 0 until itemsToShow) {
            val keyword = historyItems[hi]
            val item = HistoryItemView(context, keyword, isDeleteMode).apply {
                // In delete mode, tapping a pill removes the keyword from the store and from the
                // list, then re-renders. List.remove drops only the first matching entry.
                onItemTapListener = {
                    if (deletable) {
                        historyStore.removeSearchHistory(keyword)
                        historyItems.remove(keyword)
                        renderHistory()
                    } else {
                        onHistoryItemTapListener?.onItemTap(keyword)
                    }
                }
                // Mirrors the delete path of the tap handler.
                onCloseTapListener = { historyStore.removeSearchHistory(keyword); historyItems.remove(keyword); renderHistory() }
            }
            builder.add(item).apply { height(DimensionUtil.px(58)); marginRight(DimensionUtil.px(16)); marginBottom(DimensionUtil.px(20)) }
            // Each pill is tracked under "history_" plus its keyword, together with its position,
            // the keyword and searchId.
            lxPage?.let { lx ->
                val tmn = "history_$keyword"
                eventTracker.track(tmn, { i: Int ->
                    lx.onMgeElement(linkedMapOf("index" to hi, "tmn" to keyword, "ps" to searchId), i)
                })
            }
        }

        // Expand/collapse button for history
        builder.add(expandView).apply { height(DimensionUtil.px(58)); marginBottom(DimensionUtil.px(20)) }
        // Rotates the down arrow to point up while expanded.
        expandView.arrowView.rotation = if (isExpanded) 180f else 0f
        // The button is shown when expanded, or when collapsed with some items hidden. It is never
        // shown in delete mode.
        val showExpand = historyItems.isNotEmpty() && !isDeleteMode && !(!isExpanded && historyItems.size == calcVisibleCount())
        expandView.visibility = if (showExpand) View.VISIBLE else View.GONE
    }

    // ========== History item view ==========

    class HistoryItemView(context: Context, text: String, val deletable: Boolean) : LinearLayout(context) {
        /**
         * Fired by a tap anywhere on the pill; SearchBoardView decides whether the tap searches or
         * deletes.
         */
        var onItemTapListener: (() -> Unit)? = null
        var onCloseTapListener: (() -> Unit)? = null
        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DimensionUtil.px(30), DimensionUtil.px(8), DimensionUtil.px(30), DimensionUtil.px(8))
            // The 1 px border colour matches the separator lines. The corner radius is set later
            // in onLayout, once the height is known.
            background = GradientDrawable().apply { setColor(Color.WHITE); setStroke(1, context.getColor(R.color.separate_line)) }

            addView(TextView(context).apply {
                setText(text); TextStyleUtil.applyTextStyle(this, 26, 300)
                setTextColor(context.getColor(R.color.primary_text)); setMaxLines(1); ellipsize = TextUtils.TruncateAt.END
                // Zero width with weight 1 makes the text take the space left beside the icon, so
                // long keywords end in an ellipsis.
                layoutParams = LayoutParams(0, -2, 1f)
            })
            addView(android.widget.ImageView(context).apply {
                setImageResource(R.drawable.search_close); scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = android.widget.LinearLayout.LayoutParams(DimensionUtil.px(24), DimensionUtil.px(24)).apply { setMargins(DimensionUtil.px(10), 0, 0, 0) }
                // The close icon is shown only for pills created in delete mode.
                visibility = if (deletable) View.VISIBLE else View.GONE
            })
            setOnClickListener { onItemTapListener?.invoke() }
        }

        /**
         * A radius of half the laid-out height turns the background into a full pill shape at any
         * text size.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            (background as? GradientDrawable)?.cornerRadius = (height / 2f)
        }
    }

    // ========== Hot search item view ==========

    class HotSearchItemView(context: Context, item: SearchRecommendedWordsDTO) : FlexView(context) {
        /**
         * Set by setHotSearchItems, which forwards the DTO's keyword when it is not null.
         */
        var onItemTapListener: (() -> Unit)? = null
        init {
            val builder = flex()
            builder.row(); builder.alignCenter()

            val keywordView = TextView(context).apply {
                text = item.keyword ?: ""; TextStyleUtil.applyTextStyle(this, 30, 300)
                setMaxLines(1); ellipsize = TextUtils.TruncateAt.END
                // A colour string that Color.parseColor rejects falls back to the primary text
                // colour instead of throwing.
                if (!item.color.isNullOrEmpty()) {
                    try {
                        setTextColor(Color.parseColor(item.color)) } catch (e: Exception) { setTextColor(context.getColor(R.color.primary_text)) }
                } else {
                    setTextColor(context.getColor(R.color.primary_text))
                }
            }
            builder.add(keywordView).apply { grow(1) }

            val tagView = android.widget.ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                // A non-empty tag is loaded as an image with Picasso, and the placeholder is shown
                // both while loading and if the load fails. An empty tag hides the icon.
                if (!item.tag.isNullOrEmpty()) { visibility = View.VISIBLE
                    Picasso.with(context).load(item.tag).placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder).into(this)
                } else { visibility = View.GONE }
            }
            // The 38 px tag icon sits after the keyword, which grows to fill the rest of the cell.
            builder.add(tagView).apply { width(DimensionUtil.px(38)); height(DimensionUtil.px(38)); marginLeft(DimensionUtil.px(10)) }

            setOnClickListener { onItemTapListener?.invoke() }
        }
    }

    // ========== Expand/Collapse button view ==========

    class ExpandButton(context: Context) : LinearLayout(context) {
        /**
         * Set by SearchBoardView, which decides whether a tap expands, collapses or does nothing.
         */
        var onClickCallback: (() -> Unit)? = null
        /**
         * Exposed so renderHistory can rotate it to reflect isExpanded.
         */
        val arrowView: android.widget.ImageView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(DimensionUtil.px(16), 0, DimensionUtil.px(16), 0)
            // A 58 px square, matching the pill height and the 58 px reserved in
            // countFittingItems.
            layoutParams = LayoutParams(DimensionUtil.px(58), DimensionUtil.px(58))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                setStroke(1, context.getColor(R.color.separate_line))
            }

            arrowView = android.widget.ImageView(context).apply {
                setImageResource(R.drawable.search_down)
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = android.widget.LinearLayout.LayoutParams(DimensionUtil.px(24), DimensionUtil.px(24))
            }
            addView(arrowView)
            setOnClickListener { onClickCallback?.invoke() }
        }

        /**
         * Half-height corners turn the square into a circle.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            (background as? GradientDrawable)?.cornerRadius = (height / 2f)
        }

    }
}
