/*
 * Backs a RecyclerView of home cards held in a public list that may end with the string "FOOTER".
 * getItemViewType maps each entry to a view type, and onCreateViewHolder builds the matching
 * holder. onBindViewHolder then casts the holder by the card's own type, so these two mappings
 * must stay aligned. Binding also installs a click listener that receives this adapter, the card
 * and its position, and reports one exposure event per card through the header holder reached via
 * exposureListener. The footer is built in code and keeps its text view in moreLabel.
 */
package com.fenrevik.aiyum.page.home.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.OverlayOptionOrHomeCardClickListener
import com.fenrevik.aiyum.data.home.HomepageCardDTO
import com.fenrevik.aiyum.feature.media.PickerResultAdapter
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.home.view.CardViewHolder
import com.fenrevik.aiyum.page.home.view.CoverCardViewHolder

/**
 * 首页卡片 Adapter，列表末尾可带 "FOOTER" 提示视图
 */
class HomeCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented through OverlayOptionOrHomeCardClickListener, which is built with this adapter in
     * onBindViewHolder.
     */
    interface ClickListener

    /**
     * The instance set here must be a PickerResultAdapter whose target is a
     * HomeFeedAdapter.HeaderViewHolder; onBindViewHolder casts it without checking.
     */
    interface ExposureListener

    @JvmField var clickListener: ClickListener? = null
    /**
     * Read on every card bind; when it is null, no exposure is reported.
     */
    var exposureListener: ExposureListener? = null
    /**
     * Callers edit this list directly and the adapter sends no change notifications itself, so
     * each edit needs a matching notify call. Any entry that is neither a card nor "FOOTER" gets
     * view type 3 but is never bound.
     */
    val items = ArrayList<Any?>()  // HomepageCardDTO or String("FOOTER")
    /**
     * Null until the first footer holder is created; after that it points at the label of the most
     * recently created footer.
     */
    @JvmField var moreLabel: TextView? = null

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is String && item == "FOOTER" -> 5
            // Types 1, 2 and 4 keep their own number; every other value, including null and 3,
            // yields 3. Example: a card of type 7 gets view type 3, and onBindViewHolder binds it
            // as a CardViewHolder through its else branch.
            item is HomepageCardDTO -> when (item.type) {
                1 -> 1
                2 -> 2
                4 -> 4
                else -> 3
            }
            else -> 3
        }
    }

    /**
     * Holds the footer view as built; nothing is bound to it, since onBindViewHolder only handles
     * cards.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Only view type 2 gets a CoverCardViewHolder; types 1, 3, 4 and any unknown type share
         * CardViewHolder, which the casts in onBindViewHolder rely on.
         */
        return when (viewType) {
            1 -> CardViewHolder(parent)
            2 -> CoverCardViewHolder(parent)
            3, 4 -> CardViewHolder(parent)
            5 -> {
                val ctx = parent.context
                val footer = com.meituan.android.common.locate.LayoutUtils.createLayout(ctx, 1, 17).apply {
                    setBackgroundColor(Color.parseColor("#FFFFFF"))
                }

                // The width wraps the label and arrow while the height is fixed at 428 dp; the
                // margins of 10 dp and 100 dp set the space to the left and right of the footer.
                footer.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp(428),
                ).apply {
                    leftMargin = SizeUtils.dp(10)
                    rightMargin = SizeUtils.dp(100)
                }

                val label = TextView(ctx).apply {
                    // Each character sits on its own line, so the label reads top to bottom in the
                    // narrow footer.
                    text = "左\n滑\n查\n看\n更\n多"
                    TextStyleUtil.applyTextStyle(this, 24, 300)
                    setTextColor(0xFF888888.toInt())
                    gravity = Gravity.CENTER
                    maxLines = 0
                    isSingleLine = false
                    // Adds 8 dp between lines on top of the normal line height, since the
                    // multiplier is 1.
                    setLineSpacing(SizeUtils.dp(8).toFloat(), 1f)
                }
                // Kept in a public field so the label can be reached after onCreateViewHolder
                // returns.
                moreLabel = label
                footer.addView(label, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                })

                val arrow = ImageView(ctx).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setImageResource(R.drawable.home_album_arrow)
                }
                footer.addView(arrow, LinearLayout.LayoutParams(
                    SizeUtils.dp(24),
                    SizeUtils.dp(24),
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = SizeUtils.dp(8)
                })
                FooterViewHolder(footer)
            }
            else -> CardViewHolder(parent)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A "FOOTER" entry matches no branch and is left as created.
        when (val item = items[position]) {
            is HomepageCardDTO -> {
                val dto = item
                // A card with a null type is bound as a plain card, matching its view type 3.
                val itemType = dto.type ?: 3
                // The listener gets the position at bind time, not the holder's later adapter
                // position.
                holder.itemView.setOnClickListener(OverlayOptionOrHomeCardClickListener(this, dto, position))

                when (itemType) {
                    1 -> {
                        val vh = holder as CardViewHolder
                        vh.bind(dto)
                    }
                    2 -> {
                        val vh = holder as CoverCardViewHolder
                        // A recycled holder may still have a load pending for an earlier card;
                        // cancelling first keeps that older image from landing on this card,
                        // including when the new card has no cover URL.
                        Picasso.with(vh.context).cancelRequest(vh.coverImage)  // Picasso取消加载
                        if (!dto.coverUrl.isNullOrEmpty()) {
                            Picasso.with(vh.context).load(dto.coverUrl).into(vh.coverImage)
                        } else {
                            vh.coverImage.setImageDrawable(null)
                        }
                        val titleText = dto.title ?: ""
                        vh.titleView.text = titleText
                        // Null and empty titles both hide the view, which also resets any
                        // visibility left over from a recycled holder.
                        vh.titleView.visibility = if (titleText.isNotEmpty()) View.VISIBLE else View.GONE

                        val tagText = dto.tag ?: ""
                        vh.tagView.text = tagText
                        vh.tagView.visibility = if (tagText.isNotEmpty()) View.VISIBLE else View.GONE

                        val rank = dto.personalRank
                        // The badge shows only for the status "generating"; any other status, or a
                        // missing rank, hides it.
                        if (rank != null && rank.status == "generating") {
                            vh.rankBadge.visibility = View.VISIBLE
                            vh.rankLabel.text = "待出榜"
                            vh.rankDesc.text = rank.desc ?: ""
                        } else {
                            vh.rankBadge.visibility = View.GONE
                        }
                    }
                    3, 4 -> {
                        val vh = holder as CardViewHolder
                        vh.bind(dto)
                    }
                    else -> {
                        val vh = holder as CardViewHolder
                        vh.bind(dto)
                    }
                }

                // 卡片绑定时上报曝光，同一卡片只上报一次
                val listener = exposureListener
                if (listener != null) {
                    // This throws ClassCastException if the listener is not a PickerResultAdapter
                    // wrapping a HeaderViewHolder.
                    val carouselHolder = (listener as PickerResultAdapter).target as HomeFeedAdapter.HeaderViewHolder
                    // If the header holder has no stats recorder, nothing is reported and runOnce
                    // is not called, so a later bind after the recorder is set still reports this
                    // card.
                    val page = carouselHolder.statsRecorder
                    if (page != null) {
                        // Example: type 2 with id 15 gives "2_15". Every card with a null type and
                        // a null id gives "0_", so they all share one key and only the first is
                        // reported.
                        val refId = "${dto.type ?: 0}_${dto.id ?: ""}"
                        // Exposure is reported once per key per holder, on the main thread, so
                        // scrolling back and rebinding does not report again.
                        carouselHolder.statsHelper.runOnce(refId) {
                            val params = HomeFeedAdapter.buildStatsParams(dto, position)
                            StatisticsReporter.reportClick(page, "b_yum_37d4ulul_mv", params)
                        }
                    }
                }
            }
        }
    }
}
