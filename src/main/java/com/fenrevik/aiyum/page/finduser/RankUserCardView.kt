package com.fenrevik.aiyum.page.finduser

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.AlbumLayoutLambda
import com.fenrevik.aiyum.page.edituserinfo.DeferredAction

/**
 * One user of the find-people ranking: the rank, the avatar (with the epicure badge), the name,
 * the tag and a line with the city and the rank score. The layout is filled in by
 * AlbumLayoutLambda kind 2 (rank column, avatar, info) and FindUserActionLambda kind 0 (the
 * city/score line).
 */
class RankUserCardView(context: Context) : FlexColumnLayout(context) {

    /** Sizes shared with the layout lambdas. */
    class LayoutDimens {
        companion object {
            @JvmField val spacing5 = SizeUtils.dp(5)
            @JvmField val smallSpacing8 = SizeUtils.dp(8)
            @JvmField val badgeSize = SizeUtils.dp(96)
            @JvmField val rightMarginWidth = SizeUtils.dp(30)
            @JvmField val spacing10 = SizeUtils.dp(10)
        }
    }

    val rankView = TextView(context).apply {
        setTextColor(context.toContextColors().primaryTextColor())
        com.fenrevik.aiyum.foundation.ui.TextStyleUtil.applyDigitalFont(this, 36, 700)
        gravity = android.view.Gravity.CENTER
    }
    /** The epicure mark under the rank. */
    @JvmField val avatarView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val avatarImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        outlineProvider = com.fenrevik.aiyum.page.tagcollection.CircleOutlineProvider()
        clipToOutline = true
    }
    val avatarContainer = FrameLayout(context).apply {
        addView(avatarImage, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
    val nameText = TextViewFactory.createStyledTextView(context, 30, 500).apply {
        setTextColor(context.toContextColors().primaryTextColor())
        maxLines = 1
    }
    @JvmField val tagText = TextViewFactory.createStyledTextView(context, 22, 400).apply {
        setTextColor(context.toContextColors().secondaryTextColor())
        maxLines = 1
    }
    val areaText = TextViewFactory.createStyledTextView(context, 22, 300).apply {
        setTextColor(context.toContextColors().secondaryTextColor())
    }
    val rankDescText = TextViewFactory.createStyledTextView(context, 22, 300).apply {
        setTextColor(context.toContextColors().secondaryTextColor())
    }
    @JvmField val descContainer = FlexColumnLayout(context)
    val actionButton = TextView(context)
    @JvmField val infoContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = android.view.Gravity.CENTER_VERTICAL
    }

    init {
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        setPadding(0, SizeUtils.dp(20), 0, SizeUtils.dp(20))
        descContainer.toFlexBuilder().apply {
            withRowDirection()
            withAlignItemsCenter()
            FindUserActionLambda(this@RankUserCardView, 0).invoke(this)
        }
        infoContainer.addView(nameText)
        infoContainer.addView(tagText)
        infoContainer.addView(descContainer)
        toFlexBuilder().apply {
            withRowDirection()
            withAlignItemsCenter()
            AlbumLayoutLambda(this@RankUserCardView, 2).invoke(this)
        }
    }

    /** Shows [state] at [rank]; the city/score line shows only where [showSubinfo] asks. */
    fun bind(state: EpicureRankUserCardDTO, rank: Int, cityName: String, showSubinfo: Boolean) {
        rankView.text = rank.toString()
        avatarImage.loadImage(state.avatarUrl)
        avatarView.setImageResource(R.drawable.epicure)
        avatarView.visibility = if (state.isEpic) View.VISIBLE else View.INVISIBLE
        nameText.text = state.name
        tagText.text = state.tag.orEmpty()
        tagText.visibility = if (state.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        areaText.text = cityName
        rankDescText.text = state.rankScoreDesc
        descContainer.visibility = if (showSubinfo) View.VISIBLE else View.GONE
        // Once laid out, the tag is kept no wider than the city/score line.
        post(DeferredAction(this, 1))
    }

    /** Sets [view]'s right margin to [margin] px. */
    fun setRightMargin(view: View, margin: Int) {
        (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
            it.rightMargin = margin
            view.layoutParams = it
        }
    }

    /** Caps [tag]'s width at [maxWidth] px. */
    fun adjustTagWidth(tag: TextView, maxWidth: Int) {
        tag.maxWidth = maxWidth
    }
}
