/*
 * Drives a RecyclerView list of ranked user cards from one FindUserCategoryPageState, and shows
 * whole-list loading, empty and error screens plus a footer row. updateState swaps in the new
 * state and decides between a full redraw and per-row refreshes. getItemCount and getItemViewType
 * read the same state, so the number of rows and their kinds always agree. onCreateViewHolder and
 * onBindViewHolder then build one of three holder kinds and fill in its views. Attach events
 * report the card that came on screen to attachListener.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meituan.android.yoda.fragment.face.FaceViewClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.ViewActionClickListener
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The card rank comes from list position, and the city name is passed into every card, so a change
 * to either needs a rebind.
 */
class FindUserAdapter(cityName: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is replaced on each updateState, so cards bound afterwards show the new name.
     */
    private var city: String = cityName

    /**
     * The old state has to be captured before the field is overwritten, because the comparison
     * below needs both states.
     */
    fun updateState(newState: FindUserCategoryPageState, cityName: String) {
        val oldState = state
        state = newState
        this.city = cityName
        // When differsFrom reports a change, every row is redrawn, because the row count or row
        // kinds may have changed.
        if (newState.differsFrom(oldState)) {
            notifyDataSetChanged()
        } else {
            // Only rows of the same user whose follow status changed are refreshed
            val start = newState.items.indices
            // A row counts as changed only if it existed at the same index before, holds the same
            // yumUserId, and has a different followStatus. For example, if row 3 keeps its user
            // but its follow state flips, only notifyItemChanged(3) fires.
            val changed = if (newState.differsFrom(oldState)) emptyList()
            else start
                .filter {
                    val a = oldState.items.getOrNull(it)
                    val b = newState.items[it]
                    a != null && a.yumUserId == b.yumUserId && a.followStatus != b.followStatus
                }
            changed.forEach { notifyItemChanged(it) }
        }
    }

    /**
     * Under Normal, one footer row is added only when there are cards and the list is loading
     * more, has nothing more, or failed to load more. For example, 10 cards with hasMore false
     * give 11 rows. With no cards, Normal gives 0 rows, and every other state gives exactly one
     * full-page row.
     */
    override fun getItemCount(): Int = when (state.listState) {
        LoadState.Normal -> state.items.size + if (state.items.isNotEmpty() && (state.isLoadingMore || !state.hasMore || state.loadMoreFailed)) 1 else 0
        LoadState.FullError,
        LoadState.FullLoading,
        LoadState.Empty,
        LoadState.ServerError -> 1
    }

    /**
     * View types: 0 is a user card, 1 is the full-page state row and 2 is the footer. Under
     * Normal, the index equal to items.size is the footer row counted in getItemCount.
     */
    override fun getItemViewType(position: Int): Int = when (state.listState) {
        LoadState.Normal -> if (position < state.items.size) 0 else 2
        LoadState.FullError, LoadState.FullLoading, LoadState.Empty, LoadState.ServerError -> 1
    }

    /**
     * Every count, type and bind reads this single field, so it must only be replaced through
     * updateState.
     */
    private var state: FindUserCategoryPageState = FindUserCategoryPageState()

    /** The cards currently shown. */
    val items: List<EpicureRankUserCardDTO> get() = state.items

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FindUserViewHolder -> {
                // Rank is one-based. Only the first row is bound with showSubinfo true.
                val itemState = state.items[position]
                holder.cell.bind(
                    state = itemState,
                    rank = position + 1,
                    cityName = city,
                    showSubinfo = position == 0
                )
                // A new listener is set on each bind so that it carries the item and position of
                // this bind, not those of a recycled earlier row.
                holder.cell.setOnClickListener(UserCardClickListener(this, itemState, position))
            }
            is StateViewHolder -> {
                val state = state
                // Holders are reused, so the old content is cleared first. Without this, screens
                // from earlier binds would stack up.
                holder.container.removeAllViews()
                // If the container does not already hold RecyclerView.LayoutParams, fresh params
                // are made so the height can be set.
                val lp = holder.container.layoutParams as? RecyclerView.LayoutParams
                    ?: RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                when (state.listState) {
                    LoadState.FullLoading -> {
                        // The loading row is sized to fill the list's inner height. For example, a
                        // height of 1200 with top padding 40 and bottom padding 60 gives 1100. If
                        // that comes to 0, for instance before the list has a height, it falls
                        // back to SizeUtils.toPx(360).
                        val recyclerLayoutManager = (holder.container.parent as? ViewGroup) as? RecyclerView
                        val parentHeight = recyclerLayoutManager?.height ?: 0
                        val height = (parentHeight - (recyclerLayoutManager?.paddingTop ?: 0) - (recyclerLayoutManager?.paddingBottom ?: 0)).coerceAtLeast(0)
                        lp.height = if (height > 0) height else SizeUtils.toPx(360)
                        holder.container.layoutParams = lp

                        val progress = ProgressBar(holder.container.context)
                        holder.container.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                    }
                    LoadState.Empty -> {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        holder.container.layoutParams = lp
                        holder.showMessage(
                            R.drawable.errormsgempty,
                            "这里空空的，还没有鸭鸭占领~",
                            null,
                            false
                        )
                    }
                    // Normal never reaches a StateViewHolder, since getItemViewType only returns 1
                    // for the other states.
                    LoadState.Normal -> {
                    }
                    LoadState.FullError -> {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        holder.container.layoutParams = lp
                        // Both error screens show serverErrorMsg as a detail line when it is
                        // non-null, and both offer retry. The empty screen offers neither.
                        holder.showMessage(
                            R.drawable.erroretrytip,
                            "从池塘断线了, 请检查网络",
                            state.serverErrorMsg,
                            true
                        )
                    }
                    LoadState.ServerError -> {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        holder.container.layoutParams = lp
                        holder.showMessage(
                            R.drawable.errorservererror,
                            "哎呀，出错了鸭...",
                            state.serverErrorMsg,
                            true
                        )
                    }
                }

            }
            is FooterViewHolder -> {
                val state = state
                val frame = holder.frame
                // The same footer holder is reused across states, so old children are removed
                // before the current footer is built.
                frame.removeAllViews()
                frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Branch order sets the priority: a load-more failure wins over loading, and
                // loading wins over the no-more text.
                if (state.loadMoreFailed) {
                    val view = LinearLayout(frame.context)
                    view.orientation = LinearLayout.HORIZONTAL
                    view.gravity = Gravity.CENTER
                    // The failure row as a whole is the click target, not just its text or icon.
                    view.setOnClickListener(FaceViewClickListener(this, 4))
                    frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(100), Gravity.CENTER_HORIZONTAL))
                    val text = TextView(frame.context)
                    text.text = "哎呀！加载失败"
                    TextStyleUtil.applyTextStyle(text, 26, 300)
                    text.setTextColor(frame.context.toContextColors().secondaryTextColor())
                    text.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    view.addView(text)
                    val imageView = ImageView(frame.context)
                    imageView.setImageResource(R.drawable.error_load_more)
                    imageView.layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(32), SizeUtils.toPx(32))
                    view.addView(imageView)
                } else if (state.isLoadingMore) {
                    val progress = ProgressBar(frame.context)
                    val p = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                    p.topMargin = SizeUtils.toPx(20)
                    p.bottomMargin = SizeUtils.toPx(20)
                    frame.addView(progress, p)
                } else if (!state.hasMore) {
                    val text = TextView(frame.context)
                    text.text = "没有更多了鸭~"
                    TextStyleUtil.applyTextStyle(text, 26, 300)
                    text.setTextColor(frame.context.toContextColors().secondaryTextColor())
                    text.gravity = Gravity.CENTER
                    text.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    frame.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(100), Gravity.CENTER))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> StateViewHolder(parent)
            2 -> FooterViewHolder(parent)
            else -> FindUserViewHolder(parent)
        }
    }

    /**
     * This fires each time a card scrolls into view, not only on first bind. The bounds check
     * skips holders whose position is gone or lies past the current items, for example after the
     * list got shorter.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FindUserViewHolder) {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && position < state.items.size) {
                val item = state.items[position]
                attachListener?.onUserCardSelected(item, position)
            }
        }
    }

    var clickListener: UserCardListener? = null

    var attachListener: UserCardSelectListener? = null

    var actionListener: RefreshListener? = null

    var loadListener: ActionListener? = null

    companion object {

    }

    /**
     * The holders are inner so that they can reach the adapter, as the retry button does through
     * this@FindUserAdapter.
     */
    inner class FindUserViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(RankUserCardView(parent.context)) {
        val cell: RankUserCardView = itemView as RankUserCardView
    }

    inner class FooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(FrameLayout(parent.context)) {
        val frame: FrameLayout = itemView as FrameLayout
    }

    /**
     * The container starts at full width and content height. Binding then changes only its height.
     */
    inner class StateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {
        val container: FrameLayout = itemView as FrameLayout

        // This builds a vertical column: a 180-size icon, the title, an optional grey detail line
        // capped at two lines, and an optional rounded retry button. The column is added to the
        // container, which the caller must have cleared first.
        fun showMessage(icon: Int, message: String, debugErrorLog: String?, supportRetry: Boolean) {
            val column = LinearLayout(container.context)
            column.orientation = LinearLayout.VERTICAL
            column.gravity = Gravity.CENTER_HORIZONTAL

            val img = ImageView(container.context)
            img.setImageResource(icon)
            img.scaleType = ImageView.ScaleType.FIT_CENTER
            img.layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(180), SizeUtils.toPx(180))
            column.addView(img)

            val title = TextView(container.context)
            title.text = message
            TextStyleUtil.applyTextStyle(title, 28, 400)
            title.setTextColor(container.context.toContextColors().primaryColor())
            title.gravity = Gravity.CENTER
            title.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.toPx(16)
            }
            column.addView(title)

            if (debugErrorLog != null) {
                val subText = TextView(container.context)
                subText.text = debugErrorLog
                TextStyleUtil.applyTextStyle(subText, 26, 400)
                subText.setTextColor(container.context.toContextColors().secondaryTextColor())
                subText.gravity = Gravity.CENTER
                subText.maxLines = 2
                subText.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = SizeUtils.toPx(12)
                    leftMargin = SizeUtils.toPx(40)
                    rightMargin = SizeUtils.toPx(40)
                }
                column.addView(subText)
            }

            if (supportRetry) {
                val retry = TextView(container.context)
                retry.text = "重试"
                TextStyleUtil.applyTextStyle(retry, 28, 400)
                retry.setTextColor(container.context.toContextColors().onPrimaryColor())
                val drawable = GradientDrawable()
                drawable.cornerRadius = SizeUtils.toPx(40).toFloat()
                drawable.setColor(container.context.toContextColors().primaryColor())
                retry.background = drawable
                // The retry button passes this adapter with the code 2 to ViewActionClickListener.
                retry.setOnClickListener(ViewActionClickListener(this@FindUserAdapter, 2))
                retry.gravity = Gravity.CENTER
                retry.layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(200), SizeUtils.toPx(72)).apply {
                    topMargin = SizeUtils.toPx(24)
                }
                column.addView(retry)
            }

            // The column is pinned to the top centre with 48-size margins above and below, rather
            // than being centred vertically.
            val p = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            p.topMargin = SizeUtils.toPx(48)
            p.bottomMargin = SizeUtils.toPx(48)
            container.addView(column, p)
        }
    }

}
