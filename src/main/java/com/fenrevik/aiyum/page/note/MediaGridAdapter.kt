/*
 * Shows a note's media as a row of rounded image cards, with a Live Photo badge where it applies.
 * onCreateViewHolder builds each card in code at a placeholder 440 dp square. onBindViewHolder
 * loads the image with Picasso and resizes the card. A lone item becomes a square, and each item
 * in a longer list takes one shared height and a width kept to its own aspect ratio. A tap reports
 * the card's adapter position through onItemClick.
 */
package com.fenrevik.aiyum.page.note

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.feature.media.LivePhotoBadge
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.PicSizeUtil

/**
 * mediaList is a public var, so the caller must call a notify method after replacing it.
 */
class MediaGridAdapter(@JvmField var mediaList: List<MediaDTO>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The callback gets bindingAdapterPosition, which is RecyclerView.NO_POSITION (-1) when the
     * holder is not bound.
     */
    @JvmField var onItemClick: ((Int) -> Unit)? = null

    /**
     * semanticLayer is only a constructor argument, and the holder keeps no reference to it.
     */
    inner class MediaViewHolder(
        view: View,
        semanticLayer: FrameLayout,
        var coverImage: ImageView,
        val liveBadge: ImageView
    ) : RecyclerView.ViewHolder(view) {
        var itemRoot: LinearLayout = view as LinearLayout

        init {
            // The listener is set once per holder and reads the position at click time, so it
            // stays correct after the holder is recycled.
            itemRoot.setOnClickListener {
                onItemClick?.invoke(bindingAdapterPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as MediaViewHolder
        // Positions past the end of the list are skipped entirely.
        if (position < mediaList.size) {
            mediaList[position]?.let {
                val imgURL = it.safeMediaURLString()
                if (imgURL != null) {
                    Picasso.with(holder.coverImage.context)
                        .load(imgURL)
                        .into(holder.coverImage)
                }
                // 根据是否为 LivePhoto 显示或隐藏标签
                holder.liveBadge.isGone = !it.isLivePhoto()

                // set new margin
                val layoutParams = holder.itemRoot.layoutParams as RecyclerView.LayoutParams
                // The left margin is always cleared. The trailing gap is set through marginEnd
                // further down.
                layoutParams.leftMargin = 0
                holder.itemRoot.layoutParams = layoutParams
            }


            // 布局内部 ImageView 大小,保持外部容器高度固定，根据内部图片原始比例计算宽度
            val itemRoot = holder.itemRoot
            if (mediaList.isNotEmpty()) {
                val layoutParams = itemRoot.layoutParams as RecyclerView.LayoutParams
                val media: MediaDTO = mediaList[position]
                // 获取屏幕宽度
                val screenWidth = itemRoot.context.resources.displayMetrics.widthPixels
                val screenWidthf = screenWidth.toFloat()
                // The layout depends on the list size and not on the position, so every card is
                // rebound when the item count changes.
                when (mediaList.size) {
                    1 -> {
                        // 仅有一张图片时：图片高度 = 屏幕宽度 - 60dp
                        // 宽度 = 高度
                        layoutParams.height = (screenWidth - SizeUtils.dp(60)).toInt()
                        layoutParams.width = layoutParams.height
                        // 确保 margin 为 0
                        layoutParams.marginEnd = 0
                    }
                    else -> {
                        // 多张图片时使用动态逻辑
                        // 获取图片原始比例
                        val displaySize = PicSizeUtil.calcDisplaySize(media, screenWidthf, false, 30, 528)
                        // 是否存在横图（宽大于高）
                        val hasLandscape =
                            mediaList.any { (it.picSizeWidth ?: 0) > (it.picSizeHeight ?: 0) && (it.picSizeHeight ?: 0) > 0 }
                        // 存在横图时目标高度为 516dp，否则为 688dp
                        val targetHeight = if (hasLandscape) SizeUtils.dp(516) else SizeUtils.dp(688)
                        // Every card in a multi-item list gets the same height, and the width
                        // keeps the aspect ratio of the display size. A display size 300 wide and
                        // 400 high with a target height of 800 gives a ratio of 2 and a width of
                        // 600.
                        val sizeRatio = targetHeight / displaySize.height
                        // 按比例计算新的宽度
                        val targetWidth = (displaySize.width * sizeRatio).toInt()
                        // 设置布局参数
                        layoutParams.width = targetWidth
                        layoutParams.height = targetHeight
                        // Each card except the last has a 16 dp gap after it.
                        layoutParams.marginEnd = if (position < mediaList.size - 1) SizeUtils.dp(16) else 0
                    }
                }
                // The params are assigned back so the view requests a new layout with the new
                // size.
                itemRoot.layoutParams = layoutParams
            }
        }
    }

    /**
     * The 440 dp square set here is only the starting size, because onBindViewHolder replaces the
     * width and height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LinearLayout(parent.context)
        root.id = View.generateViewId()
        root.orientation = LinearLayout.VERTICAL

        val card = SizeUtils.dp(440)
        root.layoutParams = RecyclerView.LayoutParams(card, card)

        // 语义层
        val semanticLayer = FrameLayout(parent.context)
        semanticLayer.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 内容层
        val coverImageView = ImageView(parent.context)
        coverImageView.id = View.generateViewId()
        coverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        coverImageView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = SizeUtils.dp(16).toFloat()
            setColor(parent.context.getColor(R.color.label_background))
        }
        // Clipping to the outline of the rounded background gives the loaded image the same 16 dp
        // corners.
        coverImageView.clipToOutline = true
        coverImageView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        semanticLayer.addView(coverImageView)

        // Live Photo 标签
        val livePhotoBadge = LivePhotoBadge.createBadge(semanticLayer)
        // The badge starts hidden, and each bind sets its visibility from isLivePhoto.
        livePhotoBadge.isGone = true  // 默认隐藏

        root.addView(semanticLayer)

        return MediaViewHolder(root, semanticLayer, coverImageView, livePhotoBadge)
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }
}
