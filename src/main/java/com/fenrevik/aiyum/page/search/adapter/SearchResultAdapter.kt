/*
 * Shows search results in a RecyclerView, one card per QuerySearchDTO, optionally followed by a
 * single footer view. setItems replaces the list and redraws everything. onCreateViewHolder builds
 * each card's views in code, arranges them with QueryItemLayout and gives them, together with the
 * callbacks current at that moment, to a QueryViewHolder. On bind, bindText fills the texts,
 * rebuilds up to three suggested-user rows and reattaches click listeners, and highlightKeyword
 * turns em markup into coloured text.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.search.QuerySearchDTO
import com.fenrevik.aiyum.data.search.QuerySearchSugUserDTO
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.map.MapUiFunction
import com.fenrevik.aiyum.page.citysearch.ViewClickListener
import com.fenrevik.aiyum.page.map.component.TypedClickListener
import com.fenrevik.aiyum.page.publish.ClickDispatcher

/**
 * 搜索结果 Adapter
 */
class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * This is the only view type for result cards; the footer uses the literal 1 in
         * getItemViewType and onCreateViewHolder, so that value must not be reused here.
         */
        const val TYPE_ITEM = 0
    }

    val items = mutableListOf<QuerySearchDTO>()
    /**
     * All four callbacks are read in onCreateViewHolder and stored in each holder, so they need to
     * be set before holders exist; a later assignment does not reach existing holders.
     */
    var onItemClick: ((QuerySearchDTO) -> Any?)? = null
    var onPoiClick: ((QuerySearchDTO) -> Any?)? = null
    var onSugUserClick: ((QuerySearchSugUserDTO) -> Any?)? = null
    var onMoreClick: ((QuerySearchDTO) -> Any?)? = null
    /**
     * When non-null, this one view is shown as an extra last position; assigning it does not
     * notify the adapter by itself.
     */
    var footerView: View? = null

    fun setItems(list: List<QuerySearchDTO>?) {
        items.clear()
        // A null or empty list leaves the adapter empty, and notifyDataSetChanged then redraws the
        // whole list with no per-item diffing.
        if (!list.isNullOrEmpty()) items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size + if (footerView != null) 1 else 0
    /**
     * With 5 items and a footer, the count is 6, position 5 is the footer (type 1) and positions 0
     * to 4 are cards.
     */
    override fun getItemViewType(position: Int): Int = if (footerView != null && position == items.size) 1 else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The non-null assertion relies on getItemViewType returning 1 only while footerView is
        // set.
        if (viewType == 1) return FooterViewHolder(footerView!!)
        val context = parent.context

        val root = FlexColumnLayout(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card fills the list's width and
        // takes its height from its content.
        root.layoutParams = RecyclerView.LayoutParams(-1, -2).apply {
            setMargins(
                SizeUtils.toPx(30),
                SizeUtils.toPx(30),
                SizeUtils.toPx(30),
                SizeUtils.toPx(20),
            )
        }

        val countText = TextView(context).apply {
            setTextColor(context.getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 30, 500)
        }

        val moreView = FlexColumnLayout(context)
        MapUiFunction(context, 5).invoke(moreView.toFlexBuilder())

        val poiName = TextView(context).apply {
            setTextColor(context.getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 30, 500)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        val poiTag = TextView(context).apply {
            setTextColor(context.getColor(R.color.secondary_text))
            setBackgroundResource(R.drawable.bg_status_tag)
            TextStyleUtil.setTextSizeDp(this, 22)
            setPadding(
                SizeUtils.toPx(8), SizeUtils.toPx(4),
                SizeUtils.toPx(8), SizeUtils.toPx(4),
            )
        }

        val detail = TextView(context).apply {
            setTextColor(context.getColor(R.color.secondary_text))
            TextStyleUtil.setTextSizeDp(this, 26)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        val userContainer = LinearLayout(context).apply {
            setOrientation(LinearLayout.VERTICAL)
        }

        val poiCard = FlexColumnLayout(context)
        val rootBuilder = root.toFlexBuilder()
        // QueryItemLayout places these views inside root, and they are also kept in QueryItemViews
        // so bindText can set them directly.
        QueryItemLayout(
            poiCard, userContainer, countText, moreView, detail, poiName, poiTag,
        ).invoke(rootBuilder)

        return QueryViewHolder(
            QueryItemViews(
                root = root, countText = countText, moreView = moreView, poiCard = poiCard,
                poiName = poiName, poiTag = poiTag, detail = detail, userContainer = userContainer
            ),
            onItemClick, onMoreClick, onSugUserClick, onPoiClick
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is QueryViewHolder -> {
                val dto = items[position]
                // A missing suggested-user count is shown as 0; the footer holder has nothing to
                // bind.
                holder.bindText(dto.sugUserCount ?: 0, dto.sugPoiTag, dto.poiInfo, dto.sugUserList, dto)
            }

            is FooterViewHolder -> {
            }
        }
    }

    class QueryViewHolder(
        val views: QueryItemViews,
        val onItemClick: ((QuerySearchDTO) -> Any?)?,
        val onMoreClick: ((QuerySearchDTO) -> Any?)?,
        val onSugUserClick: ((QuerySearchSugUserDTO) -> Any?)?,
        val onPoiClick: ((QuerySearchDTO) -> Any?)?,
    ) : RecyclerView.ViewHolder(views.root) {

        fun bindText(
            sugUserCount: Int, sugPoiTag: String?, poiInfo: SearchRelatedPoiDTO?,
            sugUserList: List<QuerySearchSugUserDTO>?, dto: QuerySearchDTO,
        ) {
            views.countText.text = "$sugUserCount\u53EA\u5C0F\u4F19\u4F34\u63a8\u8350\u4f60\u53BB"
            views.poiName.text = poiInfo?.poiName ?: ""
            views.poiTag.text = highlightKeyword(sugPoiTag)
            // The tag text is still set when empty, but the view is hidden so its background does
            // not show as an empty tag.
            views.poiTag.visibility = if (sugPoiTag.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Only non-empty fields are joined with " | ". For example, category "Cafe", no price,
            // location "Downtown" and distance "1.2km" give "Cafe | Downtown | 1.2km"; a null
            // poiInfo gives an empty string.
            views.detail.text = poiInfo?.let {
                val category = it.category
                val avgPrice = it.avgPrice
                val location = it.location
                val distance = it.distance
                val parts = mutableListOf<String>().apply {
                    if (!category.isNullOrEmpty()) add(category)
                    if (!avgPrice.isNullOrEmpty()) add(avgPrice)
                    if (!location.isNullOrEmpty()) add(location)
                    if (!distance.isNullOrEmpty()) add(distance)
                }
                parts.joinToString(" | ")
            } ?: ""

            // Holders are recycled, so rows from the previously bound item must be removed first
            // or they would pile up.
            views.userContainer.removeAllViews()
            if (sugUserList.isNullOrEmpty()) {
                views.userContainer.visibility = View.GONE
            } else {
                views.userContainer.visibility = View.VISIBLE
                // At most the first three users get a row, and each bind creates fresh views for
                // them instead of reusing earlier ones.
                sugUserList.take(3).forEach { user ->
                    val context = views.userContainer.context
                    val userRow = FlexColumnLayout(context)
                    userRow.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    userRow.setFlexDirection(0)

                    val avatar = ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setBackgroundResource(R.drawable.bg_avatar_circle)
                        setClipToOutline(true)
                    }
                    val nameText = TextView(context).apply {
                        setTextColor(context.getColor(R.color.primary_text))
                        TextStyleUtil.applyTextStyle(this, 28, 500)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    }
                    val desc = TextView(context).apply {
                        setTextColor(context.getColor(R.color.secondary_text))
                        TextStyleUtil.applyTextStyle(this, 26, 300)
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }
                    AvatarBlockLayout(avatar, nameText, desc).invoke(userRow.toFlexBuilder())

                    // An empty avatarUrl is turned into null so it is handled like a missing one.
                    val picasso = Picasso.with(context).load(user.avatarUrl?.takeIf { it.isNotEmpty() })
                    picasso.e = R.drawable.avatar_placeholder_image
                    picasso.f = R.drawable.avatar_placeholder_image
                    picasso.into(avatar)
                    nameText.text = user.name
                    desc.text = highlightKeyword(user.sugText)
                    userRow.setOnClickListener(TypedClickListener(this, user, 2))
                    views.userContainer.addView(userRow)
                }
            }

            // Listeners are reattached on each bind so they carry the current dto rather than one
            // from an earlier position of this recycled holder.
            views.moreView.setOnClickListener(ClickDispatcher(this, dto, 2))
            views.poiCard.setOnClickListener(ClickDispatcher(this, dto, 1))
            views.root.setOnClickListener(ViewClickListener(this, dto, 2))
        }

        fun highlightKeyword(text: String?): Spanned {
            // Null or empty text yields an empty Spanned, so callers can assign the result without
            // a null check.
            if (text.isNullOrEmpty()) return HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Doubled em tags are replaced first so nested markup becomes a single font span. For
            // example, "best <em>noodle</em>" becomes "best " followed by "noodle" in the
            // highlight colour.
            val html = text.replace("<em><em>", "<font color='#FF6B00'>")
                .replace("</em></em>", "</font>")
                .replace("<em>", "<font color='#FF6B00'>")
                .replace("</em>", "</font>")

            return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    data class QueryItemViews(
        val root: FlexColumnLayout,
        val countText: TextView,
        val moreView: View,
        val poiCard: FlexColumnLayout,
        val poiName: TextView,
        val poiTag: TextView,
        val detail: TextView,
        val userContainer: LinearLayout,
    )

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
