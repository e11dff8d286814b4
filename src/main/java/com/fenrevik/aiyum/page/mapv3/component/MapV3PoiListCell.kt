package com.fenrevik.aiyum.page.mapv3.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * One POI row of a list: image, name with the visited mark, a line of price, place and distance,
 * the category with its spoon count, and the quote. A tap on the row, on the more button and on
 * the quote (when it asks for a review) run the matching action set by the list.
 */
class MapV3PoiListCell(context: Context) : LinearLayout(context) {

    var onItemTapped: (() -> Any?)? = null
    var onMoreTapped: (() -> Any?)? = null
    var onSupplementTapped: (() -> Any?)? = null

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        clipToOutline = true
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(16).toFloat()
            setColor(context.getColor(R.color.label_background))
        }
    }
    private val nameView = text(30, 600, R.color.primary_text)
    private val visitedView = text(22, 500, R.color.secondary_text)
    private val infoView = text(24, 400, R.color.secondary_text)
    private val categoryView = text(24, 400, R.color.secondary_text)
    private val quoteView = text(24, 400, R.color.primary_text).apply { maxLines = 2 }
    private val moreButton = ImageView(context).apply {
        setImageResource(R.drawable.home_topbar_downarrow)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    init {
        orientation = HORIZONTAL
        setPadding(SizeUtils.dp(30), SizeUtils.dp(24), SizeUtils.dp(30), SizeUtils.dp(24))
        addView(imageView, LayoutParams(SizeUtils.dp(160), SizeUtils.dp(160)))
        val column = LinearLayout(context).apply { orientation = VERTICAL }
        val titleRow = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(visitedView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = SizeUtils.dp(8)
            })
            addView(moreButton, LayoutParams(SizeUtils.dp(40), SizeUtils.dp(40)))
        }
        column.addView(titleRow)
        column.addView(infoView, lineParams())
        column.addView(categoryView, lineParams())
        column.addView(quoteView, lineParams())
        addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { leftMargin = SizeUtils.dp(20) })
        setOnClickListener { onItemTapped?.invoke() }
        moreButton.setOnClickListener { onMoreTapped?.invoke() }
    }

    private fun text(size: Int, weight: Int, color: Int) = TextView(context).apply {
        setTextColor(context.getColor(color))
        TextStyleUtil.applyTextStyle(this, size, weight)
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
    }

    private fun lineParams() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
        topMargin = SizeUtils.dp(8)
    }

    fun bind(item: MapV3PoiListItem) {
        Picasso.with(context).cancelRequest(imageView)
        if (!item.poiImage.isNullOrEmpty()) {
            Picasso.with(context).load(item.poiImage).into(imageView)
        } else {
            imageView.setImageDrawable(null)
        }
        nameView.text = item.poiName
        visitedView.visibility = if (item.visited) View.VISIBLE else View.GONE
        visitedView.text = item.visitedCountText
        infoView.text = listOfNotNull(item.priceText, item.locationFallbackText, item.distanceText).joinToString(" · ")
        val spoons = item.spoonCount?.let { if (it > 0) " · ${it}勺" else "" } ?: ""
        categoryView.text = (item.categoryText ?: "") + spoons
        categoryView.visibility = if (categoryView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        quoteView.text = item.quoteText ?: ""
        quoteView.visibility = if (item.quoteText.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A quote that asks for a review sends its tap to the supplement action.
        quoteView.setOnClickListener(if (item.showsQuoteEditIcon) View.OnClickListener { onSupplementTapped?.invoke() } else null)
        quoteView.isClickable = item.showsQuoteEditIcon
        moreButton.visibility = if (item.showsMoreButton) View.VISIBLE else View.GONE
    }
}
