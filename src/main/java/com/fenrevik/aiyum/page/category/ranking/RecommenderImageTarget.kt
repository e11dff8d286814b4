package com.fenrevik.aiyum.page.category.ranking

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * Puts a round avatar in front of the recommender text once Picasso delivers it. Picasso holds
 * targets weakly, so a reference must be kept until a callback fires.
 */
class RecommenderImageTarget(
    val itemView: RankingItemView,
    val imageUrl: String?,
    val recommenderName: String?,
    val recommenderDetail: String?
) : Target {
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        // Avoid applying stale image if view has been reused for another item
        if (itemView.currentImageUrl != imageUrl) return

        // Create circular drawable
        val circular = RoundedBitmapDrawableFactory.create(itemView.resources, bitmap).apply {
            // Ensure circular shape
            setCircular(true)
        }
        // ImageSpan takes its size from these bounds; without them the avatar draws at 0x0.
        val iconSize = SizeUtils.dp(32)
        circular.setBounds(0, 0, iconSize, iconSize)

        val sb = itemView.buildLabelText(recommenderName, recommenderDetail, circular)
        itemView.recommenderLabel.text = sb
    }

    override fun onBitmapFailed(errorDrawable: Drawable?) {
        // Do nothing; text will remain without icon
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // No-op
    }
}
