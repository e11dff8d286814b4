/*
 * Adapter for the ranking list. Row 0 is the header card, row 1 is the count and sort bar, then
 * there is one row per entry in items, and the last row is an empty footer. Cell rows find their
 * item by subtracting POSITION_OFFSET from the adapter position. The owner sets model and items
 * before notifying, and both are read during binding. The header and order-bar views are kept once
 * created, and the owner reacts through the onCellAttached and onCellTapped callbacks.
 */
package com.fenrevik.aiyum.page.personalranking

import com.fenrevik.aiyum.data.PersonalRankingDTO
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.extension.toViewBuilder
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.media.PickerResultAdapter
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.component.EmptyFooterView
import com.fenrevik.aiyum.page.me.map.MapActionRunner

class PersonalRankingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ==================== View Holder Types ====================

    internal class HeaderViewHolder(val headerView: PersonalRankingCardView) : RecyclerView.ViewHolder(headerView)

    internal class OrderBarViewHolder(val orderView: SortHeaderView) : RecyclerView.ViewHolder(orderView)

    internal class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    internal inner class CellViewHolder(val cellView: RankingItemView) : RecyclerView.ViewHolder(cellView)

    // ==================== Public Properties ====================

    var model: PersonalRankingModel? = null
    /**
     * This is null until the first header holder is created and then holds the newest one; only
     * the adapter assigns it.
     */
    var headerView: PersonalRankingCardView? = null
        private set
    var orderView: SortHeaderView? = null
        private set
    /**
     * These are the cells alone, without the header, bar or footer rows; whoever changes this list
     * must notify the adapter, as BindRankingDataCoroutine does.
     */
    val items: ArrayList<PersonalRankingPoiItem> = arrayListOf()

    /**
     * Called when a bound cell attaches to the window, with the adapter position stored in the
     * cell at bind time.
     */
    var onCellAttached: ((PersonalRankingPoiItem, Int) -> Unit)? = null
    var onCellTapped: ((PersonalRankingPoiItem, Int) -> Unit)? = null
    var onOrderTapped: (() -> Unit)? = null

    // ==================== Adapter Methods ====================

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder class gets its own binder, and the footer binds nothing.
        when (holder) {
            is CellViewHolder -> onBindCell(
                holder = holder,
                position = position
            )

            is HeaderViewHolder -> onBindHeader(holder)
            is OrderBarViewHolder -> onBindOrderBar(holder)
            is FooterViewHolder -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = PersonalRankingCardView(parent.context).also { headerView = it }
                HeaderViewHolder(view)
            }

            TYPE_ORDER_BAR -> {
                val view = SortHeaderView(parent.context).apply {
                    // The sort button of the order bar is handed to MapActionRunner with this
                    // adapter and kind 1.
                    orderButtonListener = MapActionRunner(this@PersonalRankingAdapter, 1)
                }.also { orderView = it }
                OrderBarViewHolder(view)
            }

            TYPE_CELL -> CellViewHolder(RankingItemView(parent.context))
            TYPE_FOOTER -> FooterViewHolder(EmptyFooterView(parent.context))
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is CellViewHolder) {
            // A cell with no model yet has not been bound, so it does not report.
            holder.cellView.model?.let { item ->
                onCellAttached?.invoke(item, holder.cellView.index)
            }
        }
    }

    /**
     * For example, 3 items give 3 + 2 + 1 = 6 rows, and an empty list still gives 3 rows: header,
     * bar and footer.
     */
    override fun getItemCount(): Int = items.size + POSITION_OFFSET + FOOTER_COUNT

    override fun getItemViewType(position: Int): Int {
        return when {
            position == POSITION_HEADER -> TYPE_HEADER
            position == POSITION_ORDER_BAR -> TYPE_ORDER_BAR
            // With 6 rows the footer is at 5 and the cells are at 2 to 4; header and bar are
            // checked first, and the footer index is never below 2.
            position == getItemCount() - 1 -> TYPE_FOOTER
            else -> TYPE_CELL
        }
    }

    /** Shows [option] as the current sort in the order bar. */
    fun updateSortOption(option: PersonalRankingDTO.SortOption?) {
        // This writes the option into the model, or does nothing if there is no model, and rebinds
        // only the bar row.
        model?.sortOption = option
        notifyItemChanged(POSITION_ORDER_BAR)
    }

    // ==================== Internal Methods ====================

    private fun onBindHeader(holder: HeaderViewHolder) {
        val headerView = holder.headerView
        val model = this.model ?: return

        headerView.model = model
        headerView.coverImage.loadImage(model.rankingData?.coverUrl)
        headerView.avatarImage.loadImage(AccountManager.INSTANCE.getAvatarUrl())
        headerView.titleText.text = "你的必吃餐厅 · ${model.rankingData?.cityName ?: ""}"
        headerView.subtitleText.text = "To ${AccountManager.INSTANCE.getUserInfo()?.name ?: "友友"}："

        Picasso.m(headerView.context)
            .k("file:///android_asset/letter_head_icon.webp")
            .n(headerView.overlayImage, null, 1, null)

        headerView.model?.rankingData?.preface?.let { preface ->
            val text = preface.replace("\n\n", "\n").trim()
            val builder = SpannableStringBuilder(text)
            // Each line up to and including its newline gets the extra descent span
            var start = 0
            var newlineIndex = text.indexOf("\n")
            while (newlineIndex != -1) {
                val end = newlineIndex + 1
                builder.setSpan(
                    PersonalRankingCardView.ExtraDescentSpan(PersonalRankingCardView.Dimens.smallPadding, end),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                newlineIndex = text.indexOf("\n", end)
                start = end
            }
            headerView.contentText.text = builder
        }

        // The footer shows the inscription and falls back to the series when the inscription is
        // null.
        headerView.footerText.text = model.rankingData?.inscription ?: model.rankingData?.series

        // A set pendingRefresh decides between expand and collapse and ends the binding there; the
        // reset below runs only when it is null.
        headerView.model?.pendingRefresh?.let { expanded ->
            if (expanded) headerView.expandText() else headerView.collapseText()
            return
        }

        headerView.contentText.maxLines = Int.MAX_VALUE
        // Lines are made unbounded first, and the posted ActionRunnable with kind 9 runs only
        // after this bind returns.
        headerView.contentText.post(com.meituan.android.yoda.fragment.face.ActionRunnable(headerView, 9))
    }

    private fun onBindOrderBar(holder: OrderBarViewHolder) {
        val orderView = holder.orderView
        val model = this.model ?: return

        // The count comes from the model's poiList, not from items. With 12 entries the title is
        // "共 12 家餐厅", and the weight-500 span covers indices 2 to 4, which is "12".
        val poiCount = (model.rankingData?.poiList?.size ?: 0).toString()
        val title = "共 $poiCount 家餐厅"
        orderView.countText.text = SpannableString(title).apply {
            setSpan(
                TypefaceSpan(Typeface.create(orderView.countText.typeface, 500, false)),
                SORT_TITLE_PREFIX_LENGTH,
                SORT_TITLE_PREFIX_LENGTH + poiCount.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // A default label is shown when no sort has been chosen.
        orderView.orderText.text = model.sortOption?.name ?: "默认排序"
    }

    private fun onBindCell(holder: CellViewHolder, position: Int) {
        // Adapter position 2 maps to items[0]; any position outside items leaves the cell unbound.
        val item = items.getOrNull(position - POSITION_OFFSET) ?: return
        val cellView = holder.cellView

        cellView.onTapCell = CellTapForwarder(this, item, position)
        // The new item's consumer and the one from the cell's previous item are both cleared
        // before the model is replaced, so a recycled view stops getting updates for the item it
        // showed before.
        item.marker?.consumer = null
        cellView.model?.marker?.consumer = null
        cellView.model = item
        cellView.index = position

        Picasso.m(cellView.context)
            .k(item.sourceData.poiInfo.imageUrl)
            .w(SizeUtils.dp(POI_IMAGE_WIDTH), SizeUtils.dp(POI_IMAGE_HEIGHT))
            .l(cellView.avatarView)

        cellView.titleView.text = item.sourceData.poiInfo.name

        // Visited places show a tag, where one visit reads "去过" and three read "3刷"; the others
        // show a wish icon, and a null marker value counts as not wished.
        if (item.notedCount > 0) {
            cellView.iconContainer.toViewBuilder().hide()
            cellView.tagView.toViewBuilder().show()
            cellView.tagView.text = if (item.notedCount > 1) "${item.notedCount}刷" else "去过"
        } else {
            cellView.tagView.toViewBuilder().hide()
            cellView.iconContainer.toViewBuilder().show()

            val isWished = item.marker?.value as Boolean? ?: false
            if (isWished) {
                cellView.leftIconView.setImageResource(R.drawable.wish_filled)
            } else {
                cellView.leftIconView.setImageResource(R.drawable.wish_outline)
            }

            // The consumer is set only for places not yet visited and passes updates to
            // PickerResultAdapter with kind 3.
            cellView.model?.marker?.consumer = io.reactivex.functions.Consumer<Boolean> { wished -> PickerResultAdapter(cellView, 3).accept(wished) }
        }

        // The rich text is bound 4 pixels narrower than the cell's preferred width.
        cellView.richTextView.bind(item.sourceData.poiInfo.toModel(), cellView.preferredWidth - 4)
        cellView.subtitleView.text = item.sourceData.matchIntro
        cellView.requestLayout()
    }

    // ==================== Companion ====================

    companion object {
        /**
         * The numbers are only distinct keys and are checked only in getItemViewType and
         * onCreateViewHolder.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ORDER_BAR = 1
        private const val TYPE_CELL = 3
        private const val TYPE_FOOTER = 5

        private const val POSITION_HEADER = 0
        private const val POSITION_ORDER_BAR = 1
        /**
         * This is the number of fixed rows before the first cell, so an item index is the adapter
         * position minus 2.
         */
        private const val POSITION_OFFSET = 2

        private const val FOOTER_COUNT = 1

        /**
         * These are in dp and go through SizeUtils.dp before they are used for the place image.
         */
        private const val POI_IMAGE_WIDTH = 200
        private const val POI_IMAGE_HEIGHT = 308

        /**
         * This is the length of "共 " in front of the count digits.
         */
        private const val SORT_TITLE_PREFIX_LENGTH = 2
    }
}
