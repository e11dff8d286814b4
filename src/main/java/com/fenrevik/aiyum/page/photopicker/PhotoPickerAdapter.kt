package com.fenrevik.aiyum.page.photopicker

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.android.share.common.util.ShareTaskRunner
import com.fenrevik.aiyum.feature.dialog.ClickDispatcher
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import java.util.Collections
import java.util.concurrent.Executors

/**
 * Grid of the picker's photos. Thumbnails load off the main thread (ShareTaskRunner's thumbnail
 * branch) into [thumbnailCache]; an id stays in [loadingIds] while its load runs.
 *
 * @param orderOf 1-based selection order of a position, 0 when not selected
 * @param onItemClick opens the preview for a photo
 * @param onToggleSelection selects or unselects a photo
 * @param onLiveToggle switches a live photo's live effect
 * @param onBound told of each bound photo (checks it still exists)
 */
class PhotoPickerAdapter(
    val thumbnailSize: Int,
    private val orderOf: (Int) -> Int,
    private val onItemClick: (PhotoPickerItem) -> Unit,
    private val onToggleSelection: (PhotoPickerItem) -> Unit,
    private val onLiveToggle: (PhotoPickerItem) -> Unit,
    private val onBound: (PhotoPickerItem) -> Unit
) : ListAdapter<PhotoPickerItem, PhotoPickerAdapter.PhotoViewHolder>(DiffCallback) {

    val thumbnailCache = LruCache<Long, Bitmap>(300)
    val loadingIds: MutableSet<Long> = Collections.synchronizedSet(HashSet())
    val executor = Executors.newFixedThreadPool(3)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Starts loading the thumbnails of [items] that are neither cached nor loading. */
    fun preloadThumbnails(items: List<PhotoPickerItem>) {
        for (item in items) {
            synchronized(thumbnailCache) {
                if (thumbnailCache.get(item.id) != null || !loadingIds.add(item.id)) return@synchronized
                executor.execute {
                    ShareTaskRunner(com.meituan.android.singleton.c_2.a, item, this, 1).run()
                    mainHandler.post {
                        val position = currentList.indexOfFirst { it.id == item.id }
                        if (position >= 0) notifyItemChanged(position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(FrameLayout(parent.context))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val item = getItem(position)
        val cached = synchronized(thumbnailCache) { thumbnailCache.get(item.id) }
        if (cached != null) {
            holder.imageView.setImageBitmap(cached)
        } else {
            holder.imageView.setImageDrawable(null)
            preloadThumbnails(listOf(item))
        }
        val order = orderOf(position)
        holder.badgeView.text = if (order > 0) order.toString() else ""
        (holder.badgeView.background as GradientDrawable).setColor(
            if (order > 0) Color.parseColor("#FF8000") else Color.parseColor("#66000000")
        )
        holder.liveView.visibility = if (item.isLive) android.view.View.VISIBLE else android.view.View.GONE
        holder.liveView.text = if (item.isLiveEffectEnabled) "实况" else "实况已关"
        holder.imageView.setOnClickListener(ClickDispatcher(onItemClick, item, 1))
        holder.badgeView.setOnClickListener(ClickDispatcher(onToggleSelection, item, 1))
        holder.liveView.setOnClickListener(ClickDispatcher(onLiveToggle, item, 1))
        onBound(item)
    }

    /** One grid cell: the thumbnail, the selection badge and the live switch. */
    class PhotoViewHolder(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val imageView = ImageView(root.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(Color.parseColor("#EFEFF1"))
        }
        val badgeView = TextView(root.context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            TextStyleUtil.applyTextStyle(this, 22, 500)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(SizeUtils.dp(2), Color.WHITE)
            }
        }
        val liveView = TextView(root.context).apply {
            setTextColor(Color.WHITE)
            TextStyleUtil.applyTextStyle(this, 20, 400)
        }

        init {
            val side = root.resources.displayMetrics.widthPixels / 4
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side)
            root.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val badgeSize = SizeUtils.dp(40)
            root.addView(badgeView, FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP or Gravity.END).apply {
                setMargins(0, SizeUtils.dp(8), SizeUtils.dp(8), 0)
            })
            root.addView(liveView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START
            ).apply { setMargins(SizeUtils.dp(8), 0, 0, SizeUtils.dp(8)) })
        }

        companion object
    }

    object DiffCallback : DiffUtil.ItemCallback<PhotoPickerItem>() {
        override fun areItemsTheSame(oldItem: PhotoPickerItem, newItem: PhotoPickerItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: PhotoPickerItem, newItem: PhotoPickerItem) = oldItem == newItem
    }
}
