/*
 * Shows nearby search suggestions as rows built in code, each with a location icon, a name, a
 * detail and a check mark. Callers fill items and set selectedPinId directly, and onBindViewHolder
 * derives each row's check state from them. onItemClick receives a tapped row's item, and onBind
 * runs for every row bound. SuggestionViewHolder creates the four views and hands them to
 * SuggestionItemBinder for layout.
 */
package com.fenrevik.aiyum.page.locationselection

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 搜索结果列表 Adapter
 */
class SuggestionAdapter(
    context: Context
) : RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {

    /**
     * Filled by the caller, which must notify the adapter after changing it, because rows read it
     * by position at bind time.
     */
    val items = arrayListOf<MapV3DTOs.NearbySearchSuggestionDTO>()
    var selectedPinId: String? = null
    @JvmField var onItemClick: ((MapV3DTOs.NearbySearchSuggestionDTO) -> Unit)? = null
    var onBind: ((MapV3DTOs.NearbySearchSuggestionDTO) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SuggestionViewHolder(FlexColumnLayout(parent.context))

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = items[position]
        // A row is checked only when its pinId is non-empty and equals selectedPinId, so a null
        // selectedPinId never checks rows whose ids are missing.
        val isSelected = !item.pinId.isNullOrEmpty() && item.pinId == selectedPinId
        
        holder.nameView.text = item.name
        // A missing detail is set to empty text so a recycled row does not keep the previous
        // item's detail.
        holder.detailView.text = item.detail ?: ""
        
        holder.checkIcon.setImageResource(
            if (isSelected) R.drawable.recommend_follow_select else R.drawable.recommend_follow_unselect
        )
        // The listener is set again on each bind so a recycled row reports its current item.
        holder.container.setOnClickListener { onItemClick?.invoke(item) }
        onBind?.invoke(item)
    }

    override fun getItemCount() = items.size

    class SuggestionViewHolder(
        val container: FlexColumnLayout
    ) : RecyclerView.ViewHolder(container) {
        companion object { const val DEFAULT_FLAG = 0 }
        val icon = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.home_location_list_icon)
        }
        val nameView = TextView(container.context).apply {
            // Size 28 and weight 500 set the name apart from the detail line, which uses 24 and
            // 400.
            TextStyleUtil.setTextSizeDp(this, 28)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(container.context.toContextColors().primaryTextColor())
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        val detailView = TextView(container.context).apply {
            TextStyleUtil.setTextSizeDp(this, 24)
            TextStyleUtil.setTypefaceStyle(this, 400)
            setTextColor(container.context.toContextColors().secondaryTextColor())
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        val checkIcon = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.recommend_follow_unselect)
        }

        /**
         * Sizes go through SizeUtils before use, and the row fills the parent's width and wraps
         * its height.
         */
        init {

            val iconSize = SizeUtils.toPx(80)
            val checkSize = SizeUtils.toPx(40)

            // 图标、文字区域、选中图标
            val flex = container.toFlexBuilder()
            flex.withColumnDirection()
            flex.withAlignItemsCenter()
            flex.setMarginStart2(SizeUtils.toPx(25))
            flex.withHorizontalPadding(SizeUtils.toPx(30))
            SuggestionItemBinder(this, iconSize, checkSize).invoke(flex)

            container.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
