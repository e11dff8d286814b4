/*
 * Turns a list of ranked POI entries into RankingItemView cards for a RecyclerView.
 * onCreateViewHolder makes an empty full-width card, and onBindViewHolder fills it from
 * items[position]: rank, trend triangle, name, an info line with separators, recommender text and
 * avatar, favorite or visited state, thumbnail, a statistics report and a click listener. Cards
 * are recycled, so each branch resets the views that the other branch would show. getItemCount
 * reads items.size, so the count follows whatever list items holds at that moment.
 */
package com.fenrevik.aiyum.page.category.ranking

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.eh.component.service.database.RankingToggleHandler
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.data.RankPoiInfoDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.OneKeyLoginController

/**
 * The activity is kept so it can be passed to StatisticsReporter when an item is bound.
 */
class RankingAdapter(
    @JvmField val activity: CategoryRankingActivity,
    var items: List<RankPoiInfoDTO>
) : RecyclerView.Adapter<RankingAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(val card: RankingItemView) : RecyclerView.ViewHolder(card)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val card = RankingItemView(parent.context)
        /**
         * The card fills the list width, and its height comes from its content.
         */
        card.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ItemViewHolder(card)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        // Guards against a position past the end of the current list.
        if (position >= items.size) return
        val dto = items[position]
        // The rank is 1-based, so position 0 shows "1".
        val rank = position + 1
        val poi = dto.poiInfo

        val card = holder.card
        card.rankLabel.text = rank.toString()

        // Set triangle based on tendency: noChange positive => tendency up; negative => down
        val noChange = dto.noChange ?: 0
        // Positive shows the up triangle, negative the down one, and zero or null hides both.
        // Every branch sets both views because a recycled card may still show a triangle from its
        // last item.
        if (noChange > 0) {
            card.upTriangleView.visibility = View.VISIBLE
            card.downTriangleView.visibility = View.GONE
        } else if (noChange < 0) {
            card.upTriangleView.visibility = View.GONE
            card.downTriangleView.visibility = View.VISIBLE
        } else {
            card.upTriangleView.visibility = View.GONE
            card.downTriangleView.visibility = View.GONE
        }

        val name = poi?.poiName ?: ""
        card.nameLabel.text = name

        // Only non-empty fields are kept, so a missing value never leaves a stray separator. For
        // example, with a category and a price but no distance there are two parts and one
        // separator.
        val infoParts = mutableListOf<String>()
            poi?.category?.let { if (it.isNotEmpty()) infoParts.add(it) }
            poi?.poiDistanceText?.let { if (it.isNotEmpty()) infoParts.add(it) }
            poi?.avgPrice?.let { if (it.isNotEmpty()) infoParts.add(it) }

        // Resolve separator drawable from resources
        val seperatorResId = card.context.resources.getIdentifier("poi_seperate", "drawable", card.context.packageName)

        // Use SpannableStringBuilder to join the info parts with separator icon spans for the location label
        val sb = android.text.SpannableStringBuilder()
        // A separator goes before every part except the first, so three parts get two separators.
        for (i in infoParts.indices) {
            val p = infoParts[i]
            if (i > 0) {
                // Append icon span then two-space separators around icon.
                if (seperatorResId != 0) {
                    sb.append("  ")
                    val start = sb.length
                    sb.append("\uFFFC") // object replacement char for span
                    val drawable = card.context.getDrawable(seperatorResId)
                    if (drawable != null) {
                        // mutate keeps the alpha change from reaching other users of the same
                        // drawable. 127 is about half of the full 255.
                        val d = drawable.mutate()
                        if (d != null) {
                            d.alpha = 127
                            // bounds: width 2, height 20
                            d.setBounds(0, 0, SizeUtils.dpToPx(2), SizeUtils.dpToPx(20))
                            val span = RankingItemView.VerticalImageSpan(d, SizeUtils.dpToPx(2))
                            sb.setSpan(span, start, sb.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    sb.append("  ")
                } else {
                    // fallback text separator
                    sb.append(" | ")
                }
            }
            sb.append(p)
        }
        card.locationLabel.text = sb

        val recommenderName = dto.userInfo?.name?.takeIf { it.isNotEmpty() }
        val recommendReason = dto.recommendReason?.takeIf { it.isNotEmpty() }
        val avatarUrl = dto.userInfo?.avatarUrl?.takeIf { it.isNotEmpty() }
        card.currentImageUrl = avatarUrl
        // The label is first built without an image, so the text shows before the avatar has
        // loaded. The target gets the same name and reason.
        card.recommenderLabel.text = card.buildLabelText(recommenderName, recommendReason, null)

        if (avatarUrl != null) {
            val target = RecommenderImageTarget(card, avatarUrl, recommenderName, recommendReason)
            val creator = Picasso.with(card.context).load(avatarUrl)
            creator.w(SizeUtils.dpToPx(32), SizeUtils.dpToPx(32))
            creator.e()
            creator.q(target)
        }

        // Favorite state, or visited tag if the user has visited (noteStatus != 0)
        val noteStatus = dto.noteStatus ?: 0
        // A non-zero noteStatus hides the favorite button and drops its listeners and
        // operationItem, so a recycled card keeps no callbacks from an earlier POI.
        if (noteStatus != 0) {
            card.favoriteButton.visibility = View.GONE
            card.favoriteButton.setOnClickListener(null)
            card.operationItem?.setListener(null)
            card.operationItem = null
            card.visitedTagLabel.text = "去过"
            card.visitedTagLabel.visibility = View.VISIBLE
        } else {
            card.visitedTagLabel.visibility = View.GONE
            card.favoriteButton.visibility = View.VISIBLE
            val poiId = poi?.poiId
            if (!poiId.isNullOrEmpty()) {
                // A wishStatus of 1 starts the item as active. The card and isFavorite both take
                // that initial state.
                card.operationItem = OneKeyLoginController(poiId, null, 1, OneKeyLoginController.LoginState(dto.wishStatus == 1, 0))
                val initialState = card.operationItem!!.state
                card.setFavoriteState(initialState.active, false)
                card.isFavorite = initialState.active
                card.operationItem?.setListener { state -> RankingToggleHandler(card, poiId).accept(state) }
                card.favoriteButton.setOnClickListener(RankingClickDispatcher(card, poiId, 0))
            } else {
                // Without a poiId the button still shows, as inactive and with no click handler.
                card.setFavoriteState(false, false)
                card.favoriteButton.setOnClickListener(null)
            }
        }

        // Load thumbnail
        val imgUrl = poi?.poiImg ?: ""
        if (imgUrl.isNotEmpty()) {
            val creator = Picasso.with(card.context).load(imgUrl)
            creator.w(SizeUtils.dpToPx(200), SizeUtils.dpToPx(200))
            creator.e()
            creator.into(card.thumbnailImageView)
        } else {
            // Clearing the image stops a recycled card from showing the previous item's thumbnail.
            card.thumbnailImageView.setImageDrawable(null)
        }

        // Exposure statistics and item click
        val poiId = dto.poiInfo?.poiId
        if (!poiId.isNullOrEmpty()) {
            val statsParams = mutableMapOf<String, Any>()
            statsParams["poi_id"] = poiId
            // adapterPosition is 0-based while the rank is 1-based, so the item labelled rank 3
            // reports module_index 2.
            statsParams["module_index"] = holder.adapterPosition
            StatisticsReporter.reportClick(activity, "b_yum_yng5tmwl_mv", statsParams)
        }

        // This listener is set even when poiId is null or empty.
        holder.card.setOnClickListener(PoiItemClickListener(poiId, holder, this))
    }
}
