/*
 * Shows an album's restaurants in a RecyclerView, building each row in code rather than from XML.
 * onCreateViewHolder builds a rounded image, a name and detail column, and a drag handle icon,
 * then hands these views to AlbumPoiViewHolder. onBindViewHolder fills them from poiList by
 * position. The handle's long click is forwarded to the row view.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 专辑 POI 列表适配器
 * 用于展示专辑中推荐的餐厅列表
 *
 * 页面功能：
 * - 展示餐厅列表，包括：餐厅图片、餐厅名称、餐厅详情、排序把手
 * - 排序把手支持长按
 */
class AlbumPoiAdapter(
    /** 当前所有推荐餐厅的列表，每个 item 代表一条"餐厅+理由"的绑定记录 */
    val poiList: List<AlbumPoiModel>
) : RecyclerView.Adapter<AlbumPoiAdapter.AlbumPoiViewHolder>() {

    // ---- 视图绑定，每个 item 的具体 UI 布局 ----
    class AlbumPoiViewHolder(
        view: View,
        val image: ImageView,
        val name: TextView,
        val detail: TextView,
        sortHandle: ImageView
    ) : RecyclerView.ViewHolder(view) {
        init {
            // The sortHandle passed in is the handle icon, not its wrapping layout, so only the
            // icon takes the long press and forwards it to the whole row view.
            sortHandle.setOnLongClickListener(LongClickForwarder(view))
        }
    }

    /**
     * 绑定数据到 ViewHolder
     **/
    override fun onBindViewHolder(holder: AlbumPoiViewHolder, position: Int) {
        val poiModel = poiList[position]
        // Every view is set again on each bind, including clearing the image when there is no URL,
        // so a recycled holder never keeps text or an image from an earlier row.
        val poi = poiModel.poi

        // 餐厅名称
        holder.name.text = poi.name

        // 餐厅详情：类别 | 地区 | 距离 | 价格（只显示有内容的字段）
        val details = mutableListOf<String>()
        // Empty fields are skipped so the joined text never shows an empty slot between
        // separators.
        if (poi.category.isNotEmpty()) details.add(poi.category)
        if (poi.region.isNotEmpty()) details.add(poi.region)
        if (poi.distance.isNotEmpty()) details.add(poi.distance)
        if (poi.price.isNotEmpty()) details.add(poi.price)
        // For category "川菜", region "", distance "1.2km" and price "", the result is "川菜 | 1.2km";
        // if all four are empty the detail text becomes an empty string.
        holder.detail.text = details.joinToString(" | ")

        // 加载餐厅图片（使用 Picasso）
        if (poi.image.isNotEmpty()) {
            // 有图片 URL，异步加载
            Picasso.with(holder.image.context)
                .load(poi.image)
                .resize(SizeUtils.toPx(80), SizeUtils.toPx(80))
                .e()
                .into(holder.image)
        } else {
            // 无图片 URL，清空图片
            holder.image.setImageDrawable(null)
        }
    }

    /**
     * 创建 ViewHolder（每个 item 的代码生成布局）
     * 布局结构：
     * ┌──────────────────────────────────────┐
     * │ [餐厅图片] [餐厅名称]        [排序把手] │
     * │          [餐厅详情]                   │
     * └──────────────────────────────────────┘
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumPoiViewHolder {
        // ---- 整个 item 的容器：水平 LinearLayout ----
        val itemLayout = LinearLayout(parent.context).apply {
            // 水平排列：图片 → 文本 → 排序把手
            orientation = LinearLayout.HORIZONTAL
            // 垂直居中，避免图片、文本、把手底部不对齐
            gravity = Gravity.CENTER_VERTICAL
            // 宽度撑满父容器，高度自适应内容
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // 设置 item 内边距
            // 左: 20 (左边距)  上: 25 (上边距)
            // 右: 40 (右边距)  下: 25 (下边距)
            setPadding(SizeUtils.toPx(20), SizeUtils.toPx(25), SizeUtils.toPx(40), SizeUtils.toPx(25))
        }

        // ---- 左侧：餐厅图片 ----
        val imageView = ImageView(parent.context).apply {
            // CENTER_CROP fills the square and crops the overflow, so images of any aspect ratio
            // fill the same 90 square.
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(90), SizeUtils.toPx(90)).apply {
                rightMargin = SizeUtils.toPx(20)
            }
            // With clipToOutline, the image is clipped to the outline of its background, which is
            // the rounded GradientDrawable set below, giving rounded corners.
            clipToOutline = true
            val shape = GradientDrawable().apply {
                cornerRadius = SizeUtils.toPx(16).toFloat()
                // This fill color is what shows while an image loads or when the bind clears the
                // image.
                setColor(parent.context.getColor(R.color.label_background))
            }
            background = shape
        }

        // ---- 中间：餐厅名称 + 详情 ----
        val textContainer = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // Width 0 with weight 1 lets the text column take all width left after the image and
            // the handle, so long names wrap or ellipsize instead of pushing the handle off
            // screen.
            layoutParams = LinearLayout.LayoutParams(
                0, // 宽度由 weight 决定
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // 设置权重，让文本容器占据中间区域
                weight = 1f
            }
        }

        // 餐厅名称
        val nameView = TextView(parent.context).apply {
            // This placeholder is replaced with the real name on bind.
            text = "餐厅名称"
            // 设置字体大小
            TextStyleUtil.setTextSizeDp(this, 30)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(parent.context.getColor(R.color.primary_text))
            // 最多显示 2 行，超出显示省略号
            maxLines = 2
            // Together with maxLines = 2, a longer name is cut at the end of its second line.
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = SizeUtils.toPx(12)
                bottomMargin = SizeUtils.toPx(8)
            }
        }

        // 餐厅详情
        val detailView = TextView(parent.context).apply {
            // This placeholder uses dots, but the bound text joins fields with " | ".
            text = "菜系类型 · 位置 · 距离"
            TextStyleUtil.setTextSizeDp(this, 26)
            setTextColor(parent.context.getColor(R.color.primary_text))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // ---- 右侧：排序把手 ----
        val sortHandle = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            // 垂直居中，高度自适应
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 排序把手图标
        val handlerIcon = ImageView(parent.context).apply {
            setImageResource(R.drawable.album_handle)
            scaleType = ImageView.ScaleType.CENTER_INSIDE

            // Making the icon clickable and focusable lets it take the long click registered in
            // AlbumPoiViewHolder.
            isClickable = true
            isFocusable = true

            // The 60 square is the touch area of the handle; CENTER_INSIDE keeps the icon inside
            // it without scaling it up.
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.toPx(60), // 宽度 60
                SizeUtils.toPx(60)  // 高度 60
            )
        }

        // ---- 将各 View 添加到对应的容器 ----
        textContainer.addView(nameView)
        textContainer.addView(detailView)

        sortHandle.addView(handlerIcon)

        // name 和 detail 合并进入 textContainer (垂直布局)
        itemLayout.addView(imageView)      // 左边矩形块：餐厅图片
        // The addView order sets the left-to-right order of the row, so reordering these calls
        // moves the columns.
        itemLayout.addView(textContainer)  // 中间：餐厅名称 + 餐厅详情
        itemLayout.addView(sortHandle)     // 右边：排序把手图标

        // The views go in the order the holder expects: the row, image, name, detail, then the
        // handle icon as its sortHandle.
        return AlbumPoiViewHolder(itemLayout, imageView, nameView, detailView, handlerIcon)
    }

    /**
     * 获取列表项数量
     */
    override fun getItemCount(): Int = poiList.size
}
