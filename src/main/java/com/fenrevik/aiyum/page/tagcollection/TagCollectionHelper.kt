package com.fenrevik.aiyum.page.tagcollection

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.ViewActionClickListener
import com.fenrevik.aiyum.data.TagCollectionDTO
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The list header of a tag collection: the tag's title and series, and the endorsement (who
 * recommends it and why). Tapping the endorsement hands its link to [onLabelClick]; with no link
 * the tag's recommenders open.
 */
class TagCollectionHelper(context: Context, private val onLabelClick: (String) -> Unit) : LinearLayout(context) {

    private var collection: TagCollectionDTO? = null
    private val titleView = TextView(context).apply {
        setTextColor(context.getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 44, 600)
    }
    private val seriesView = TextView(context).apply {
        setTextColor(context.getColor(R.color.gray_text))
        TextStyleUtil.applyTextStyle(this, 24, 400)
    }
    private val endorsementRow = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val endorsementText = TextView(context).apply {
        setTextColor(context.getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 26, 400)
        maxLines = 3
    }

    init {
        orientation = VERTICAL
        setPadding(SizeUtils.dp(30), SizeUtils.dp(200), SizeUtils.dp(30), SizeUtils.dp(30))
        addView(titleView)
        addView(seriesView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp(8)
        })
        addView(endorsementRow, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp(24)
        })
        addView(endorsementText, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp(12)
        })
        // ViewActionClickListener's default branch calls handleClick.
        endorsementText.setOnClickListener(ViewActionClickListener(this, 12))
        endorsementRow.setOnClickListener(ViewActionClickListener(this, 12))
    }

    fun bind(collection: TagCollectionDTO?, labelName: String, labelType: String) {
        this.collection = collection
        titleView.text = collection?.tagName ?: labelName
        seriesView.text = collection?.seriesTitle.orEmpty()
        seriesView.visibility = if (collection?.seriesTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        val endorsement = collection?.endorsement
        endorsementRow.removeAllViews()
        endorsement?.endorserList.orEmpty().take(5).forEach { endorser ->
            val avatar = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                outlineProvider = CircleOutlineProvider()
                clipToOutline = true
                loadImage(endorser.avatarUrl)
            }
            endorsementRow.addView(avatar, LayoutParams(SizeUtils.dp(48), SizeUtils.dp(48)).apply {
                rightMargin = SizeUtils.dp(8)
            })
        }
        endorsementText.text = endorsement?.content.orEmpty()
        endorsementText.visibility = if (endorsement?.content.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /** The endorsement was tapped: its link, or "" to open the tag's recommenders. */
        @JvmStatic
        fun handleClick(helper: TagCollectionHelper) {
            helper.onLabelClick(helper.collection?.endorsement?.jumpUrl.orEmpty())
        }
    }
}
