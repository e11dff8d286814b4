/*
 * Shows gallery photos as a grid of rounded, square cells, each with a center-cropped image and a
 * one-line title pinned to its bottom-start corner. onCreateViewHolder builds every cell in code
 * and hands the image and title views to PhotoViewHolder. onBindViewHolder then loads previewUrl
 * through Picasso, sets the title and routes clicks to onItemClickListener. DiffCallback matches
 * items by id and redraws them when url or title changes.
 */
package com.fenrevik.aiyum.page.poi.gallery

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 点击监听器类型：
 * - position (Int): 在列表中的位置；
 * - item (PoiGalleryImage): 在列表中的项.
 */
typealias OnItemClickListener = (position: Int, item: PoiGalleryImage) -> Unit

/**
 * POI图集的图片列表适配器；
 */
class PoiGalleryAdapter : ListAdapter<PoiGalleryImage, PoiGalleryAdapter.PhotoViewHolder> {

    /**
     * 外部注册的点击监听器（默认值置空 null）；
     */
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Without a listener, clicks do nothing until onItemClickListener is assigned.
     */
    constructor() : super(DiffCallback())

    /**
     * 含外部点击监听器注册的构造方法；
     */
    constructor(listener: OnItemClickListener?) : super(DiffCallback()) {
        this.onItemClickListener = listener
    }

    /**
     * Holds the image and title views directly, so binding needs no view lookups.
     */
    class PhotoViewHolder(itemView: View, val imageView: ImageView, val titleView: TextView) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val item = getItem(position)
        // Picasso's centerCrop needs a target size, hence the resize to dpToPx(440) on both sides.
        // The picerror drawable replaces the image if loading fails.
        Picasso.with(holder.itemView.context)
            .load(item.previewUrl)
            .error(R.drawable.picerror)
            .resize(SizeUtils.dpToPx(440),SizeUtils.dpToPx(440))
            .centerCrop()
            .into(holder.imageView)
        holder.titleView.text = item.title
        // Binding replaces the previous listener each time and passes the position and item from
        // this bind.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(position, item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val context = parent.context
        // Falls back to match-parent width and wrap-content height when the parent is not a
        // RecyclerView or has not been measured yet (width 0).
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 两列等宽的正方形格子
        (parent as? RecyclerView)?.width?.takeIf { it > 0 }?.also { width ->
            params.width = (width - SizeUtils.dpToPx(20)) / 2
            // The height copies the width, so the cell is square. For example, a width of 1000
            // with dpToPx(20) giving 40 yields a 480 x 480 cell.
            params.height = params.width
        }
        val container = FrameLayout(context)
        container.layoutParams = params
        container.background = ShapeDrawables.create(0).apply {
            setCornerRadius(SizeUtils.dpToPx(16).toFloat())
        }
        // Clips the image and title to the background's outline, so the corner radius set above
        // also rounds the photo.
        container.clipToOutline = true

        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(image)

        val title = TextView(context)
        TextStyleUtil.setTextSizeDp(title, 26)
        title.setTextColor(Color.WHITE)
        title.maxLines = 1
        title.isSingleLine = true
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            SizeUtils.dpToPx(36)
        )
        // Places the title at the bottom-left in left-to-right layouts, offset by the margins set
        // on the next line.
        lp.gravity = Gravity.BOTTOM or Gravity.START
        lp.setMargins(SizeUtils.dpToPx(20), 0, 0, SizeUtils.dpToPx(16))
        title.layoutParams = lp
        container.addView(title)

        return PhotoViewHolder(container, image, title)
    }

    class DiffCallback : DiffUtil.ItemCallback<PoiGalleryImage>() {
        override fun areItemsTheSame(oldItem: PoiGalleryImage, newItem: PoiGalleryImage): Boolean {
            return oldItem.id == newItem.id
        }
        override fun areContentsTheSame(oldItem: PoiGalleryImage, newItem: PoiGalleryImage): Boolean {
            // previewUrl is not compared here, so a change to it alone does not trigger a rebind.
            return oldItem.url == newItem.url && oldItem.title == newItem.title
        }
    }
}
