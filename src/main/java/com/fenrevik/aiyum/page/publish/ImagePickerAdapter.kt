package com.fenrevik.aiyum.page.publish

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.feature.note.LivePhotoMeta
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import java.util.Collections

/**
 * The note's photo strip: one cell per picked photo (× removes it, "实况" marks a live photo),
 * then "相册" and "拍照" cells while fewer than [MAX_IMAGES] are picked. Photos are reordered by
 * dragging ([DragCallback]); the first one is the cover.
 */
class ImagePickerAdapter(
    private val images: MutableList<String>,
    private val metas: Map<String, LivePhotoMeta>
) : RecyclerView.Adapter<ImagePickerAdapter.Cell>() {

    /** Side of a cell in px; smaller while the keyboard is up. */
    @JvmField
    var itemSizePx: Int = SizeUtils.dpToPx(156)

    var onAddImageClick: (() -> Unit)? = null
    var onCameraClick: (() -> Unit)? = null
    var onImageRemoved: ((String) -> Unit)? = null
    var onDragStarted: (() -> Unit)? = null
    var onImagesChanged: (() -> Unit)? = null

    class Cell(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val image = ImageView(root.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val label = TextView(root.context).apply {
            gravity = Gravity.CENTER
            TextStyleUtil.applyTextStyle(this, 26, 500)
        }
        val remove = TextView(root.context).apply {
            text = "×"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
        }
        val live = TextView(root.context).apply {
            text = "实况"
            setTextColor(Color.WHITE)
            TextStyleUtil.applyTextStyle(this, 20, 400)
        }

        init {
            root.background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(20).toFloat()
                setColor(0xFFF3F4F6.toInt())
            }
            root.clipToOutline = true
            root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            root.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            root.addView(remove, FrameLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(40), Gravity.TOP or Gravity.END))
            root.addView(live, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START
            ).apply { setMargins(SizeUtils.dp(8), 0, 0, SizeUtils.dp(8)) })
        }
    }

    private fun extraCells(): Int = if (images.size < MAX_IMAGES) 2 else 0

    override fun getItemCount(): Int = images.size + extraCells()

    override fun getItemViewType(position: Int): Int = when {
        position < images.size -> TYPE_IMAGE
        position == images.size -> TYPE_ALBUM
        else -> TYPE_CAMERA
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell = Cell(FrameLayout(parent.context))

    override fun onBindViewHolder(holder: Cell, position: Int) {
        holder.root.layoutParams = RecyclerView.LayoutParams(itemSizePx, itemSizePx).apply {
            marginEnd = SizeUtils.dp(16)
        }
        when (getItemViewType(position)) {
            TYPE_IMAGE -> {
                val path = images[position]
                holder.image.visibility = android.view.View.VISIBLE
                holder.image.loadImage(if (path.contains("://")) path else "file://$path")
                holder.label.text = ""
                holder.remove.visibility = android.view.View.VISIBLE
                holder.live.visibility = if (metas[path]?.enabled == true) android.view.View.VISIBLE else android.view.View.GONE
                holder.remove.setOnClickListener {
                    val index = holder.bindingAdapterPosition
                    if (index !in images.indices) return@setOnClickListener
                    val removed = images.removeAt(index)
                    onImageRemoved?.invoke(removed)
                    notifyDataSetChanged()
                    onImagesChanged?.invoke()
                }
                holder.root.setOnClickListener(null)
            }
            else -> {
                val album = getItemViewType(position) == TYPE_ALBUM
                holder.image.visibility = android.view.View.GONE
                holder.remove.visibility = android.view.View.GONE
                holder.live.visibility = android.view.View.GONE
                holder.label.text = if (album) "+ 相册" else "拍照"
                holder.root.setOnClickListener { if (album) onAddImageClick?.invoke() else onCameraClick?.invoke() }
            }
        }
    }

    /** Drags a photo cell along the strip; the add cells don't move. */
    inner class DragCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (viewHolder.bindingAdapterPosition !in images.indices) return 0
            return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            if (from !in images.indices || to !in images.indices) return false
            Collections.swap(images, from, to)
            notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) onDragStarted?.invoke()
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            onImagesChanged?.invoke()
        }
    }

    companion object {
        const val MAX_IMAGES = 18
        private const val TYPE_IMAGE = 0
        private const val TYPE_ALBUM = 1
        private const val TYPE_CAMERA = 2
    }
}
