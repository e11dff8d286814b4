/*
 * Feeds a RecyclerView for the album page, taking header, sort-bar, optional fast-filter and POI
 * card data from AlbumPageViewModel and the `poiList` field. Rows always begin with the header at
 * 0 and the sort bar at 1. A filter row sits at 2 only when `isFilterVisible()` holds. Then come
 * one card per POI and a final tail row, or, for an empty list in EDITING mode, a single
 * add-button row. `getItemCount`, `getItemViewType`, `setMode` and the POI bind all recompute this
 * offset the same way, so they must change together. Each bind first detaches the LiveData
 * observers the holder added last time, through `observe` and `rowObservers`. Card and view
 * callbacks are passed out through the nullable lambda fields.
 */
package com.fenrevik.aiyum.page.album

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.page.album.component.AlbumBindLambda
import com.fenrevik.aiyum.page.album.component.AlbumCardView
import com.fenrevik.aiyum.page.album.component.AlbumSwitchLambda
import com.fenrevik.aiyum.page.album.component.DispatchFunction
import com.fenrevik.aiyum.page.album.component.UpdateFunction
import com.fenrevik.aiyum.page.album.component.AlbumEmptyStateView
import com.fenrevik.aiyum.page.album.component.AlbumFilterBar
import com.fenrevik.aiyum.page.album.component.AlbumItemListener
import com.fenrevik.aiyum.page.album.component.AlbumItemView
import com.fenrevik.aiyum.page.album.component.EmptyFooterView
import com.fenrevik.aiyum.page.album.component.RestaurantSortBar
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel
import com.fenrevik.aiyum.page.album.model.AlbumViewMode

/**
 * Also acts as the AlbumItemListener for every card it binds, because the POI bind sets each
 * card's delegate to this adapter.
 */
class AlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AlbumItemListener {

    /**
     * The holders only wrap the view created for their type; `onBindViewHolder` tells the row kind
     * apart by holder class, not by view type.
     */
    class HeaderHolder(val headerView: AlbumItemView) : RecyclerView.ViewHolder(headerView)
    class PoiHolder(val poiView: AlbumCardView) : RecyclerView.ViewHolder(poiView)
    class FilterBarHolder(val filterView: AlbumFilterBar) : RecyclerView.ViewHolder(filterView)
    class FooterHolder(val footerView: RestaurantSortBar) : RecyclerView.ViewHolder(footerView)
    class AddButtonHolder(view: AlbumEmptyStateView) : RecyclerView.ViewHolder(view)
    class TailHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    /**
     * View-type codes returned by `getItemViewType` and matched in `onCreateViewHolder`; any other
     * value makes `onCreateViewHolder` throw. DEFAULT_ITEM_TYPE is public and has the same value
     * as VIEW_TYPE_HEADER.
     */
    companion object {
        const val DEFAULT_ITEM_TYPE = 0
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_FOOTER = 1
        private const val VIEW_TYPE_POI = 3
        private const val VIEW_TYPE_CONTENT_BOTTOM = 4
        private const val VIEW_TYPE_TAIL = 5
        private const val VIEW_TYPE_FILTER = 2
    }

    /**
     * Cards are read from this list by position, and the page must call a notify method after
     * replacing it. The removal callback below edits the view model's `pois` instead and never
     * writes this field.
     */
    var poiList: List<AlbumPoiModel> = ArrayList()
    /**
     * This field and the other view fields below are assigned in `onCreateViewHolder`, so each
     * holds the last view created for its type, or null until that row has been created.
     */
    var headerView: AlbumItemView? = null
    var footerView: RestaurantSortBar? = null
    var mode: AlbumMode = AlbumMode.VIEWING
        private set
    /**
     * These callbacks are read when a row is clicked, not when the view is created, so they can be
     * set or replaced at any time.
     */
    @JvmField var onPoiClick: ((AlbumPoiModel) -> Unit)? = null
    @JvmField var onPoiRemoved: ((AlbumPoiModel) -> Unit)? = null
    @JvmField var onRecommendationClick: ((AlbumPoiModel) -> Unit)? = null
    @JvmField var onAddClick: (() -> Unit)? = null
    @JvmField var onHeaderClick: (() -> Unit)? = null
    /**
     * When null, `isFilterVisible` is false and the header, footer and filter rows bind nothing.
     */
    var albumViewModel: AlbumPageViewModel? = null
    @JvmField var onCloseClick: (() -> Unit)? = null
    @JvmField var onSecondaryButtonClick: (() -> Unit)? = null
    @JvmField var onTertiaryButtonClick: (() -> Unit)? = null
    @JvmField var onPrimaryButtonClick: (() -> Unit)? = null
    /** The sort toggle tapped while the order sheet is open (onPrimaryButtonClick opens it). */
    @JvmField var onFoldListener: (() -> Unit)? = null
    @JvmField var onCommentClickListener: (() -> Unit)? = null
    var filterView: AlbumFilterBar? = null
    var addButtonView: AlbumEmptyStateView? = null
    /** The observers each row added at its last bind; they are removed before it binds again. */
    private val rowObservers = HashMap<RecyclerView.ViewHolder, MutableList<() -> Unit>>()

    /**
     * `observeForever` is not tied to a lifecycle, so the matching `removeObserver` is queued
     * under the holder. The next `onBindViewHolder` for that same holder runs the queue, so a
     * holder never keeps observers from two binds.
     */
    private fun <T> observe(holder: RecyclerView.ViewHolder, data: LiveData<T>, observer: Observer<T>) {
        data.observeForever(observer)
        rowObservers.getOrPut(holder) { ArrayList() }.add { data.removeObserver(observer) }
    }

    /**
     * A mode change that keeps the filter row's visibility only rebinds the content rows. For
     * example, with no fast filters, an empty list and a switch from VIEWING to EDITING, the
     * offset is 2 and `notifyItemChanged(2)` refreshes the single row that turns from tail into
     * add button.
     */
    fun setMode(newMode: AlbumMode) {
        if (mode != newMode) {
            val oldFilterVisible = isFilterVisible()
            mode = newMode
            val newFilterVisible = isFilterVisible()

            // The filter row appears or disappears when the mode flips with fast filters present,
            // because EDITING hides it. Every row after the sort bar then moves by one, so a full
            // refresh is used instead of a range update.
            if (oldFilterVisible != newFilterVisible) {
                notifyDataSetChanged()
            } else {
                // Use correct offset based on filter visibility
                val offset = if (newFilterVisible) 3 else 2
                // An empty list still has one row at the offset, the tail or the add button, and
                // that row is refreshed instead of an empty range.
                if (poiList.isEmpty()) {
                    notifyItemChanged(offset)
                } else {
                    notifyItemRangeChanged(offset, poiList.size)
                }
            }
        }
    }

    /**
     * EDITING always hides the filter row, and so does a null view model or an empty `fastFilters`
     * list.
     */
    fun isFilterVisible(): Boolean {
        return mode != AlbumMode.EDITING && (albumViewModel?.fastFilters?.size ?: 0) > 0
    }

    /**
     * Example: filter visible with 5 POIs gives 3 + 5 + 1 = 9 rows, with cards at 3 to 7 and the
     * tail at 8. With an empty list in EDITING and no filter, there are 2 + 1 = 3 rows. With an
     * empty list in VIEWING, there are offset + 1 rows and the tail is the only row after the
     * fixed ones.
     */
    override fun getItemCount(): Int {
        val offset = if (isFilterVisible()) 3 else 2
        return if (poiList.isEmpty() && mode == AlbumMode.EDITING) {
            offset + 1 // offset (Header, Footer, Filter?) + AddButton
        } else {
            offset + poiList.size + 1 // offset + Items + Tail
        }
    }

    /**
     * Positions are matched in order: header, sort bar, filter, then the last row. Everything
     * between the fixed rows and the last row is a POI card.
     */
    override fun getItemViewType(position: Int): Int {
        val isEmptyAndEditing = poiList.isEmpty() && mode == AlbumMode.EDITING
        val filterVisible = isFilterVisible()

        // Header is 0, Footer is 1, Filter is 2 (conditionally)
        val filterIndex = if (filterVisible) 2 else -1

        // Tail is last
        val tailIndex = itemCount - 1

        // When the filter is hidden, `filterIndex` is -1, which no position equals, so that branch
        // never matches.
        return when {
            position == 0 -> VIEW_TYPE_HEADER
            position == 1 -> VIEW_TYPE_FOOTER
            position == filterIndex -> VIEW_TYPE_FILTER
            // With an empty list in EDITING mode, the last row is the add button instead of the
            // tail. In that case it is also the only row after the fixed ones.
            position == tailIndex -> if (isEmptyAndEditing) VIEW_TYPE_CONTENT_BOTTOM else VIEW_TYPE_TAIL
            isEmptyAndEditing -> VIEW_TYPE_CONTENT_BOTTOM
            else -> VIEW_TYPE_POI
        }
    }

    /**
     * Each branch builds the view in code and connects its callbacks to the adapter's lambda
     * fields once per created view. Data binding is left to `onBindViewHolder`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val header = AlbumItemView(parent.context)
                // Only the newest header view is kept in `headerView`; earlier instances are not
                // tracked.
                headerView = header
                header.onAuthorClickListener = {
                    onHeaderClick?.invoke()
                }
                // In EDITING, a tap on the header runs the close callback: the page opens the album editor.
                header.onEditModeClickListener = {
                    onCloseClick?.invoke()
                }
                // This listener calls the view model directly, unlike the other header listeners,
                // which go through adapter callbacks.
                header.onAuditEditClickListener = { 
                    albumViewModel?.enterEditMode()
                }
                HeaderHolder(header)
            }
            VIEW_TYPE_FILTER -> {
                val filterBar = AlbumFilterBar(parent.context)
                filterView = filterBar
                FilterBarHolder(filterBar)
            }
            VIEW_TYPE_FOOTER -> {
                val footer = RestaurantSortBar(parent.context)
                // The sort bar's own `fold` flag decides which callback a sort tap fires:
                // `onPrimaryButtonClick` when folded, `onFoldListener` otherwise. The add and edit
                // buttons map to the secondary and tertiary callbacks.
                footer.onButtonClickListener = (object : RestaurantSortBar.OnButtonClickListener {
                    override fun onSortClick() {
                        if (footer.fold) onPrimaryButtonClick?.invoke() else onFoldListener?.invoke()
                    }

                    override fun onAddClick() {
                        onSecondaryButtonClick?.invoke()
                    }

                    override fun onEditClick() {
                        onTertiaryButtonClick?.invoke()
                    }
                })
                footerView = footer
                FooterHolder(footer)
            }
            VIEW_TYPE_POI -> {
                val poiView = AlbumCardView(parent.context)
                // The card reports its own model to `onPoiClick`; removal and recommendation taps
                // come back through the delegate methods at the end of this class.
                poiView.onClickedListener = { onPoiClick?.invoke(it) }
                PoiHolder(poiView)
            }
            VIEW_TYPE_CONTENT_BOTTOM -> {
                val emptyState = AlbumEmptyStateView(parent.context)
                emptyState.onAddButtonClickedListener = { onAddClick?.invoke() }
                // The add-button row is only created for the empty-list EDITING layout.
                addButtonView = emptyState
                AddButtonHolder(emptyState)
            }
            VIEW_TYPE_TAIL -> {
                val tailView = EmptyFooterView(parent.context)
                TailHolder(tailView)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Binding is chosen by holder class. Header, footer and filter rows need a non-null view
     * model, and POI rows need a valid index into `poiList`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Detaches the observers this holder added at its previous bind before any new ones are
        // added.
        rowObservers.remove(holder)?.forEach { it() }
        if (holder is HeaderHolder) {
            val model = albumViewModel
            if (model != null) {
                val view = holder.headerView
                view.model = model
                view.mode = model.mode

                // An empty cover URL skips the load, and the header keeps whatever image its view
                // already shows.
                if (model.coverImageUrl.isNotEmpty()) {
                    val creator = Picasso.with(view.context).load(model.coverImageUrl)
                    creator.e = R.drawable.bg_album_card
                    creator.f = R.drawable.bg_album_card
                    creator.c = true
                    creator.e()
                    creator.into(view.bgImageView)
                }

                // The header observes theme color, title and description. Each observer is
                // registered through `observe` so that the next bind of this holder removes it.
                observe(holder, model.themeColor) { AlbumUpdateDispatcher(view, 2).invoke(it) }

                // Review status: 0 = under review, 4 = rejected
                when (model.status.ordinal) {
                    // Status is matched by enum ordinal, so reordering the status enum changes
                    // which branch runs. Ordinals other than 0 and 4 leave the avatar and name
                    // label untouched.
                    0 -> {
                         view.authorAvatar.setImageResource(R.drawable.album_audit)
                         view.authorNameLabel.text = "专辑审核中，请耐心等待..."
                         view.authorNameLabel.setTextColor(view.context.getColor(R.color.primary_text))
                    }
                    4 -> {
                        view.authorAvatar.setImageResource(R.drawable.album_audit_failed)
                        // Only the album's own author gets the tappable text. The span covers
                        // exactly the appended characters, from the summary length to the end, so
                        // a summary of 10 characters gives a span from 10 to 14.
                        if (model.authorModel.isSelf) {
                             // Append a clickable "重新编辑" link after the summary
                             val sb = android.text.SpannableStringBuilder()
                             sb.append(model.auditSummary)
                             sb.append("重新编辑")
                             // AuditEditSpan receives the header view, and the span flags keep it
                             // from stretching over text inserted at its edges.
                             sb.setSpan(com.fenrevik.aiyum.page.album.component.AuditEditSpan(view), model.auditSummary.length, sb.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                             view.authorNameLabel.text = sb
                             val _ctx = view.context
                            view.authorNameLabel.setTextColor(ContextCompat.getColor(_ctx.toContextColors().context, R.color.colorAccent))
                        } else {
                            view.authorNameLabel.text = model.auditSummary
                            val _ctx = view.context
                            view.authorNameLabel.setTextColor(ContextCompat.getColor(_ctx.toContextColors().context, R.color.colorAccent))
                        }
                    }
                }

                // These observers ignore the emitted value and make the view refresh its own
                // labels, passing only whether the header is in EDITING mode.
                observe(holder, model.title) { view.updateTitleLabel(view.mode == AlbumMode.EDITING) }
                observe(holder, model.description) { view.updateDescLabel(view.mode == AlbumMode.EDITING) }
                
                // Date row prefixed with a dash
                view.dateLabel.text = "── ${model.statusDesc}"

                // Handle Editor (精选) vs User Author
                if (model.albumType == com.fenrevik.aiyum.page.album.model.AlbumSource.EDITOR) {
                    // Editor: "编辑精选" + 星标图标
                    view.headerRow.setClickable(false)
                    // Both branches set the avatar size, click state and follow button each time,
                    // because a recycled header may last have been bound for the other album type.
                    view.ownerNameLabel.text = "编辑精选"
                    val iconWidth = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(28)
                    val iconHeight = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(36)
                    // Editor albums show a fixed 28×36 dp star icon in the avatar slot instead of
                    // a loaded image.
                    view.ownerAvatar.layoutParams = android.widget.LinearLayout.LayoutParams(iconWidth, iconHeight)
                    view.ownerAvatar.setImageResource(R.drawable.album_star)
                    view.followButton.visibility = android.view.View.GONE
                } else {
                    // User: Author with avatar + optional follow button
                    view.headerRow.setClickable(true)
                    // Reset size for avatar
                    val avatarSize = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(40)
                    // A 40 dp avatar with a 20 dp corner radius and outline clipping is drawn as a
                    // circle.
                    view.ownerAvatar.layoutParams = android.widget.LinearLayout.LayoutParams(avatarSize, avatarSize)
                    view.ownerAvatar.clipToOutline = true
                    view.ownerAvatar.background = android.graphics.drawable.GradientDrawable().apply {
                        cornerRadius = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(20).toFloat()
                    }
                    val creator = Picasso.with(view.context).load(model.authorModel.avatarUrl)
                    creator.e = R.drawable.avatar_placeholder_image
                    creator.f = R.drawable.avatar_placeholder_image
                    creator.c = true
                    creator.f()
                    creator.into(view.ownerAvatar)
                    view.ownerNameLabel.text = model.authorModel.name
                    // Hide follow button if already followed or if the header is in EDITING mode
                    val hideFollow = model.authorModel.followStatus?.value?.isFollowed == true || view.mode == com.fenrevik.aiyum.page.album.model.AlbumMode.EDITING
                    // The follow button is hidden when the author is already followed or the
                    // header is in EDITING mode. A null follow status counts as not followed.
                    view.followButton.visibility = if (hideFollow) {
                        android.view.View.GONE
                    } else {
                        android.view.View.VISIBLE
                    }
                    
                    // Bind follow status changes and apply the current status
                    model.authorModel.followStatus?.let { followState ->
                        followState.consumer = io.reactivex.functions.Consumer { status -> view.setFollowStatus(status) }
                        // The consumer is replaced on each bind, so follow updates only reach the
                        // header bound last. The current value is applied at once because the
                        // consumer is only called on later changes.
                        view.setFollowStatus(followState.value)
                    }
                }

                // Initial visibility check based on mode
                view.updateViewsForMode()

                // Called after the header's labels and layout params have changed.
                view.requestLayout()
            }
        } else if (holder is FooterHolder) {
            val model = albumViewModel
            if (model != null) {
                val view = holder.footerView
                view.model = model
                // The sort bar observes theme color, POI count, the POI list and the selected sort
                // filter. A null count is shown as 0.
                observe(holder, model.themeColor) { DispatchFunction(view, 0).invoke(it) }
                observe(holder, model.poiCount) { view.updateCountText(it ?: 0) }
                observe(holder, model.pois) { UpdateFunction(model, view, 0).invoke(it) }
                observe(holder, model.selectedSortFilter) { AlbumViewConfigLambda(view, 1).invoke(it) }
                // The footer's mode comes from the view model, not from this adapter's `mode`
                // field.
                view.setMode(model.mode)
            }
        } else if (holder is FilterBarHolder) {
            val model = albumViewModel
            if (model != null) {
                val view = holder.filterView
                view.selectedFilter = model
                // Existing chips are removed before rebuilding, so rebinding the same filter bar
                // does not duplicate them.
                view.container.removeAllViews()
                view.items.clear()

                // The selection observer is only added when chips were built; with no fast filters
                // this row is not laid out at all.
                if (model.fastFilters.isNotEmpty()) {
                    model.fastFilters.forEachIndexed { index, item ->
                        val itemView = view.AlbumFilterItem(view.context)
                        itemView.item = item
                        itemView.label.text = item.name
                        itemView.requestLayout()

                        // Each chip's selection callback receives the chip's item and passes it to
                        // AlbumBindLambda, created for the filter bar.
                        itemView.onSelected = { selectedItem ->
                            AlbumBindLambda(view, 0).invoke(selectedItem)
                        }

                        // Chips are 60 dp tall and wrap their width. Every chip after the first
                        // gets a 16 dp left margin, so the first chip sits flush with the
                        // container.
                        val lp = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            com.fenrevik.aiyum.foundation.size.SizeUtils.dp(60)
                        ).apply {
                            // Add left margin for spacing
                            leftMargin = if (index == 0) com.fenrevik.aiyum.foundation.size.SizeUtils.dp(0) else com.fenrevik.aiyum.foundation.size.SizeUtils.dp(16)
                        }
                        view.container.addView(itemView, lp)
                        view.items.add(itemView)
                    }

                    // Subscribe to selection changes
                    observe(holder, model.selectedFastFilter) { selectedItem ->
                        AlbumSwitchLambda(view, 0).invoke(selectedItem)
                    }

                    // Force layout update
                    view.requestLayout()
                }
            }
        } else if (holder is PoiHolder) {
            // Adjust index for header/footer offset
            // Header=0, Footer=1, Filter=2 (if visible)
            val headerOffset = if (isFilterVisible()) 3 else 2
            // Uses the same offset as `getItemCount`. For example, position 4 with the filter
            // visible maps to `poiList[1]`.
            val listLogicIndex = position - headerOffset

            val isEmptyAndEditing = poiList.isEmpty() && mode == AlbumMode.EDITING
            // An index outside the list leaves the card unbound and keeps its previous content,
            // instead of throwing.
            val poi = if (!isEmptyAndEditing && listLogicIndex >= 0 && listLogicIndex < poiList.size)
                poiList[listLogicIndex]
            else
                null
            if (poi != null) {
                val poiHolder = holder

                // Map AlbumMode to AlbumViewMode for AlbumCardView
                val cardViewMode = when (mode) {
                    // The `when` has no else branch, so it covers every AlbumMode value; a new
                    // mode needs a branch here.
                    AlbumMode.VIEWING -> AlbumViewMode.VIEWING
                    AlbumMode.EDITING -> AlbumViewMode.EDITING
                }

                // Card callbacks are delivered to this adapter
                poiHolder.poiView.delegate = this
                // The delegate and mode are set before the model so the card already knows both
                // when its content is filled in below.
                poiHolder.poiView.mode = cardViewMode

                // 清理旧的状态绑定
                if (poiHolder.poiView.hasModel) poiHolder.poiView.model.poi.tagInfo?.consumer = null

                // 清理可能残留的状态监听
                poi.poi.tagInfo?.consumer = null
                
                // The consumer of the card's previous model is cleared first, so that model's tag
                // changes no longer reach this reused card. The new model's consumer is also
                // cleared, in case another card had registered on it.
                poiHolder.poiView._model = poi

                // EDITING mode: 自定义样式
                if (cardViewMode == AlbumViewMode.EDITING) {
                    // Both modes set the padding on the card's first child, cast to LinearLayout.
                    // The card's root layout must stay a LinearLayout at index 0.
                    val root = poiHolder.poiView.getChildAt(0) as android.widget.LinearLayout
                    root.setPadding(
                        com.fenrevik.aiyum.foundation.size.SizeUtils.dp(30), com.fenrevik.aiyum.foundation.size.SizeUtils.dp(2),
                        com.fenrevik.aiyum.foundation.size.SizeUtils.dp(30), com.fenrevik.aiyum.foundation.size.SizeUtils.dp(48)
                    )

                    // EDITING hides the spoons and the visited label, and allows two title lines
                    // where VIEWING allows one.
                    if (poi.poi.image.isNotEmpty()) {
                        val creator = Picasso.with(poiHolder.poiView.context).load(poi.poi.image)
                        creator.c = true
                        creator.e()
                        creator.into(poiHolder.poiView.coverImage)
                    }

                    // Hide spoon icon
                    poiHolder.poiView.spoonLayout.visibility = android.view.View.GONE

                    // Title up to two lines
                    poiHolder.poiView.titleText.text = poi.poi.name
                    poiHolder.poiView.titleText.maxLines = 2

                    // Hide been tag, show actionButton (Remove)
                    poiHolder.poiView.visitedText.visibility = android.view.View.GONE
                    // In EDITING mode the action button becomes the remove button: a 60 dp delete
                    // icon on a rounded #F9F9FA background.
                    poiHolder.poiView.actionButton.visibility = android.view.View.VISIBLE
                    // Set background and delete icon
                    val bg = android.graphics.drawable.GradientDrawable().apply {
                        setColor(android.graphics.Color.parseColor("#F9F9FA"))
                        cornerRadius = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(30).toFloat()
                    }
                    poiHolder.poiView.actionButton.background = bg
                    poiHolder.poiView.actionImageView.setImageResource(R.drawable.album_delete)
                    poiHolder.poiView.actionImageView.layoutParams.width = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(60)
                    poiHolder.poiView.actionImageView.layoutParams.height = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(60)

                    // Meta widget (same as VIEWING)
                    val dynamicWidth = poiHolder.poiView.computeContentWidth()
                    // The rating bar is bound with a width the card computes from its current
                    // layout, the same as in VIEWING mode.
                    poiHolder.poiView.ratingBar.bind(poi.poi, dynamicWidth)

                    poiHolder.poiView.quoteCard.visibility = android.view.View.VISIBLE
                    poiHolder.poiView.editTagText.visibility = android.view.View.GONE

                    poiHolder.poiView.authorRow.visibility = android.view.View.GONE
                    poiHolder.poiView.quoteMarkImage.visibility = android.view.View.GONE

                    // Quote text: show hint with clickable edit icon at the end
                    val hintText = poi.recommendation.takeIf { it.isNotEmpty() }
                        ?: "为这家餐厅写点推荐语吧"
                    // An empty recommendation is replaced by the placeholder hint, so the quote
                    // area always has text to attach the edit icon to.
                    val spannable = android.text.SpannableStringBuilder(hintText)
                    val iconDrawable = poiHolder.poiView.context.getDrawable(R.drawable.album_edit_rec)
                    if (iconDrawable != null) {
                        // The icon is drawn in the 6–25 dp box, a 19 dp square offset 6 dp from
                        // the span's origin.
                        iconDrawable.setBounds(
                            com.fenrevik.aiyum.foundation.size.SizeUtils.dp(6),
                            com.fenrevik.aiyum.foundation.size.SizeUtils.dp(6),
                            com.fenrevik.aiyum.foundation.size.SizeUtils.dp(25),
                            com.fenrevik.aiyum.foundation.size.SizeUtils.dp(25)
                        )
                        val span = android.text.style.ImageSpan(iconDrawable, android.text.style.DynamicDrawableSpan.ALIGN_BASELINE)
                        spannable.append(" ")
                        // The image span replaces the single space just appended, so the icon
                        // follows the last character of the text.
                        spannable.setSpan(span, spannable.length - 1, spannable.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // The newlines appended after the icon add blank lines below the text.
                        spannable.append("\n\n\n")
                    }
                    poiHolder.poiView.quoteText.text = spannable
                    poiHolder.poiView.quoteText.ellipsize = null
                    // Real recommendations use the primary text color; the hint uses the hint
                    // color.
                    if (poi.recommendation.isNotEmpty()) {
                        val _ctx = poiHolder.poiView.context
                        poiHolder.poiView.quoteText.setTextColor(_ctx.toContextColors().primaryTextColor())
                    } else {
                        val _ctx = poiHolder.poiView.context
                        poiHolder.poiView.quoteText.setTextColor(_ctx.toContextColors().hintTextColor())
                    }
                    // Clickable for edit
                    poiHolder.poiView.quoteText.isClickable = true
                    poiHolder.poiView.quoteText.isFocusable = true
                    // A tap on the quote goes to `onRecommendationClick` with the POI captured at
                    // this bind. The VIEWING branch removes this listener when the holder is
                    // reused.
                    poiHolder.poiView.quoteText.setOnClickListener {
                        onRecommendationClick?.invoke(poi)
                    }

                    // Audit message is shown only when present
                    if (poi.auditMessage.isNotEmpty()) {
                        // Quote card background: #B0F5F5F7 with border
                        val quoteBg = android.graphics.drawable.GradientDrawable().apply {
                            // Both audit branches build the same #B0F5F5F7 background with a 16 dp
                            // radius. Only the audited one adds a 1-pixel border in the theme's
                            // border color.
                            setColor(android.graphics.Color.parseColor("#B0F5F5F7"))
                            cornerRadius = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(16).toFloat()
                            setStroke(1, poiHolder.poiView.context.toContextColors().borderColor())
                        }
                        poiHolder.poiView.quoteCard.background = quoteBg
                        
                        poiHolder.poiView.descriptionLayout.visibility = android.view.View.VISIBLE
                        poiHolder.poiView.descriptionText.text = poi.auditMessage
                    } else {
                        // No auditMessage - quote card background without border
                        val quoteBg = android.graphics.drawable.GradientDrawable().apply {
                            setColor(android.graphics.Color.parseColor("#B0F5F5F7"))
                            cornerRadius = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(16).toFloat()
                        }
                        poiHolder.poiView.quoteCard.background = quoteBg
                        
                        // Without an audit message, the description area that shows it is hidden.
                        poiHolder.poiView.descriptionLayout.visibility = android.view.View.GONE
                    }

                } else {
                    // VIEWING mode: 完整显示
                val root = poiHolder.poiView.getChildAt(0) as android.widget.LinearLayout
                // VIEWING mode uses the same padding and cover image load as EDITING.
                root.setPadding(
                    com.fenrevik.aiyum.foundation.size.SizeUtils.dp(30), com.fenrevik.aiyum.foundation.size.SizeUtils.dp(2),
                    com.fenrevik.aiyum.foundation.size.SizeUtils.dp(30), com.fenrevik.aiyum.foundation.size.SizeUtils.dp(48)
                )

                if (poi.poi.image.isNotEmpty()) {
                    val creator = Picasso.with(poiHolder.poiView.context).load(poi.poi.image)
                    creator.c = true
                    creator.e()
                    creator.into(poiHolder.poiView.coverImage)
                }

                // spoonCount: show exact spoon icons
                if (poi.poi.score > 0) {
                    poiHolder.poiView.spoonLayout.visibility = android.view.View.VISIBLE
                    // Example: a score of 3 keeps child 0, removes the other children, then adds
                    // three spoon icons with 2 dp right margins on the first two and none on the
                    // last. A score of 0 or less hides the row.
                    val count = poi.poi.score
                    val startId = 1 
                    
                    // Clear old (except base icon)
                    for (i in poiHolder.poiView.spoonLayout.childCount - 1 downTo startId) {
                        // Removal runs from the last child down to index 1, so the indices still
                        // to be removed do not shift.
                        poiHolder.poiView.spoonLayout.removeViewAt(i)
                    }
                    
                    // `startId..count` adds `count` icons, because `startId` is 1.
                    for (i in startId..count) {
                        val spoon = android.widget.ImageView(poiHolder.poiView.context)
                        spoon.scaleType = android.widget.ImageView.ScaleType.CENTER_INSIDE
                        spoon.setImageResource(R.drawable.cellspoon)
                        
                        // Add margin
                        val lp = android.widget.LinearLayout.LayoutParams(
                            com.fenrevik.aiyum.foundation.size.SizeUtils.dp(18),
                            com.fenrevik.aiyum.foundation.size.SizeUtils.dp(32)
                        )
                        // Only the last spoon has no right margin, so no gap is left at the end of
                        // the row.
                        lp.rightMargin = if (i < count) com.fenrevik.aiyum.foundation.size.SizeUtils.dp(2) else 0
                        poiHolder.poiView.spoonLayout.addView(spoon, lp)
                    }
                } else {
                    poiHolder.poiView.spoonLayout.visibility = android.view.View.GONE
                }

                // poiName max 1 line
                poiHolder.poiView.titleText.text = poi.poi.name
                poiHolder.poiView.titleText.maxLines = 1

                // Visited POIs show a count label instead of the action button. Unvisited ones
                // show the action button with the wished state.
                if (poi.poi.reviewCount > 0) {
                    poiHolder.poiView.actionButton.visibility = android.view.View.GONE
                    poiHolder.poiView.visitedText.visibility = android.view.View.VISIBLE
                    // beenCount formatting: 1="去过", >1="N刷"
                    val labelText = if (poi.poi.reviewCount > 1) {
                        "${poi.poi.reviewCount}刷"
                    } else {
                        "去过"
                    }
                    // A review count of 1 shows the single-visit label, and a count of 3 shows
                    // "3刷".
                    poiHolder.poiView.visitedText.text = labelText
                } else {
                    poiHolder.poiView.visitedText.visibility = android.view.View.GONE
                    poiHolder.poiView.actionButton.visibility = android.view.View.VISIBLE

                    // As in the header, the consumer pushes later changes to this card, and the
                    // current value is applied at once. A null tag info leaves the wished state as
                    // it was.
                    poi.poi.tagInfo?.let { stateMod ->
                        stateMod.consumer = io.reactivex.functions.Consumer { wished -> poiHolder.poiView.setWished(wished) }
                        poiHolder.poiView.setWished(stateMod.value)
                    }
                }

                // The width is computed after the visibility changes above.
                val dynamicWidth = poiHolder.poiView.computeContentWidth()
                poiHolder.poiView.ratingBar.bind(poi.poi, dynamicWidth)

                // Tag logic
                if (poi.editorTag.isNotEmpty()) {
                    poiHolder.poiView.editTagText.visibility = android.view.View.VISIBLE
                    poiHolder.poiView.editTagText.text = poi.editorTag
                } else {
                    poiHolder.poiView.editTagText.visibility = android.view.View.GONE
                }

                poiHolder.poiView.quoteCard.visibility = android.view.View.VISIBLE

                // Editor Mode Border Logic
                if (poi.albumTypeEnum == com.fenrevik.aiyum.page.album.model.AlbumSource.EDITOR) {
                     // The quote card background is only changed when it is a TransitionDrawable.
                     // Editor albums reset it to its first layer and show the recommender's row.
                     val d = poiHolder.poiView.quoteCard.background
                     if (d is android.graphics.drawable.TransitionDrawable) {
                         d.resetTransition()
                     }

                    poiHolder.poiView.authorRow.visibility = android.view.View.VISIBLE
                    poiHolder.poiView.quoteMarkImage.visibility = android.view.View.VISIBLE

                    // An empty avatar or badge URL loads nothing. The badge view is hidden in that
                    // case, but the avatar view keeps its previous image.
                    if (poi.recommenderAvatar.isNotEmpty()) {
                        val creator = Picasso.with(poiHolder.poiView.context).load(poi.recommenderAvatar)
                        creator.c = true
                        creator.e()
                        creator.into(poiHolder.poiView.avatarImage)
                    }
                    poiHolder.poiView.nameText.text = poi.recommenderName
                    
                    if (poi.recommenderTag.isNotEmpty()) {
                        poiHolder.poiView.tagText.visibility = android.view.View.VISIBLE
                        poiHolder.poiView.tagText.text = poi.recommenderTag
                    } else {
                         poiHolder.poiView.tagText.visibility = android.view.View.GONE
                    }

                    if (poi.recommenderVerifyUrl.isNotEmpty()) {
                        poiHolder.poiView.badgeImage.visibility = android.view.View.VISIBLE
                        val creator = Picasso.with(poiHolder.poiView.context).load(poi.recommenderVerifyUrl)
                        creator.c = true
                        creator.f()
                        creator.into(poiHolder.poiView.badgeImage)
                    } else {
                         poiHolder.poiView.badgeImage.visibility = android.view.View.GONE
                    }
                } else {
                    // User Mode Border Logic
                     val d = poiHolder.poiView.quoteCard.background
                     if (d is android.graphics.drawable.TransitionDrawable) {
                         // User albums switch the transition to its second layer with a zero
                         // duration, so there is no animation, and the recommender row and quote
                         // mark are hidden.
                         d.startTransition(0)
                     }
                    poiHolder.poiView.authorRow.visibility = android.view.View.GONE
                    poiHolder.poiView.quoteMarkImage.visibility = android.view.View.GONE
                }

          // 处理推荐语：用 EmoticonParser 解析表情
          if (poi.recommendation.isNotEmpty()) {
              // The recommendation is passed through the emoticon parser together with the
              // constants 26 and 0, and the parser's result replaces the plain text.
              val parsedText = com.fenrevik.aiyum.feature.emoticon.EmoticonParser
                  .processTextWithEmoticons(poiHolder.poiView.quoteText.context, poi.recommendation, 26, 0)
              poiHolder.poiView.quoteText.text = parsedText
              val _ctx = poiHolder.poiView.context
              poiHolder.poiView.quoteText.setTextColor(_ctx.toContextColors().primaryTextColor())
          } else {
              // Without a recommendation, VIEWING shows a fixed placeholder in the placeholder
              // color, not the EDITING hint with its icon.
              poiHolder.poiView.quoteText.text = "还没有添加推荐语哦~"
              val _ctx = poiHolder.poiView.context
              poiHolder.poiView.quoteText.setTextColor(_ctx.toContextColors().placeholderTextColor())
          }

          // Reset for VIEWING mode
          poiHolder.poiView.quoteText.isClickable = false
          // The focus and click flags and the listener are reset because this holder may last have
          // been bound in EDITING mode with a quote click listener.
          poiHolder.poiView.quoteText.isFocusable = false
          // Drops the recommendation callback that an earlier EDITING bind attached to this view.
          poiHolder.poiView.quoteText.setOnClickListener(null)

          // VIEWING模式下隐藏审核信息
          poiHolder.poiView.descriptionLayout.visibility = android.view.View.GONE
            } // end else (VIEWING mode)
            } // end if (poi != null)
        } else if (holder is AddButtonHolder) {
            // Empty state content bottom; no special binding needed.
        } else if (holder is TailHolder) {
            // Tail view; static content.
        }
    }

    /**
     * Returns without doing anything while no view model is attached. The removal goes to the view
     * model's `pois` data, not to `poiList`, and no notify call is made here.
     */
    override fun onPoiRemoveClicked(view: AlbumCardView, poi: AlbumPoiModel) {
        val model = albumViewModel ?: return
        // Edits a copy of the list; a null value counts as an empty list.
        val currentList = model.pois.value?.toMutableList() ?: mutableListOf()
        // Removes only the first element equal to `poi`. If there is none, an unchanged copy is
        // still posted.
        currentList.remove(poi)
        // `postValue` delivers the new list on the main thread later, so the update is not visible
        // right after this call returns.
        model.pois.postValue(currentList)
    }

    /**
     * Forwards the card's recommendation tap to the same callback as the EDITING quote text.
     */
    override fun onPoiRecommendationClicked(view: AlbumCardView, poi: AlbumPoiModel) {
        onRecommendationClick?.invoke(poi)
    }
}
