package com.fenrevik.aiyum.page.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.home.HomepageCardDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter

/**
 * 首页精选卡片（专辑、榜单）：封面铺满，底部是主题色渐变上的标题、标签与作者/点赞行。
 */
class CardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(FrameLayout(parent.context)) {

    val context: Context = parent.context
    val coverImage: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    val shadeView: View = View(context)
    val tagView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        TextStyleUtil.applyTextStyle(this, 20, 500)
        setPadding(SizeUtils.dp(10), SizeUtils.dp(4), SizeUtils.dp(10), SizeUtils.dp(4))
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(8).toFloat()
            setColor(0x66000000)
        }
    }
    val titleView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        TextStyleUtil.applyTextStyle(this, 28, 600)
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    val authorView: TextView = TextView(context).apply {
        setTextColor(0xCCFFFFFF.toInt())
        TextStyleUtil.applyTextStyle(this, 22, 400)
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
    }

    init {
        val size = HomeFeedAdapter.cardSize
        val root = itemView as FrameLayout
        root.layoutParams = RecyclerView.LayoutParams(size.width, size.height)
        root.clipToOutline = true
        root.background = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(20).toFloat()
            setColor(context.getColor(R.color.label_background))
        }
        root.addView(coverImage, FrameLayout.LayoutParams(-1, -1))
        root.addView(shadeView, FrameLayout.LayoutParams(-1, size.height / 2, Gravity.BOTTOM))
        root.addView(tagView, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START).apply {
            leftMargin = SizeUtils.dp(16)
            topMargin = SizeUtils.dp(16)
        })
        val bottom = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(SizeUtils.dp(16), 0, SizeUtils.dp(16), SizeUtils.dp(16))
            addView(titleView)
            addView(authorView, LinearLayout.LayoutParams(-1, -2).apply { topMargin = SizeUtils.dp(6) })
        }
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
    }

    fun bind(card: HomepageCardDTO) {
        Picasso.with(context).cancelRequest(coverImage)
        if (!card.coverUrl.isNullOrEmpty()) {
            Picasso.with(context).load(card.coverUrl).into(coverImage)
        } else {
            coverImage.setImageDrawable(null)
        }
        // The theme colour shades the bottom half so the white text stays readable; an unparsable
        // or missing colour falls back to black.
        val theme = try {
            Color.parseColor(card.themeColor.takeUnless { it.isNullOrEmpty() } ?: "#000000")
        } catch (e: IllegalArgumentException) {
            Color.BLACK
        }
        shadeView.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.TRANSPARENT, (theme and 0x00FFFFFF) or (0xCC shl 24))
        )
        val title = card.title ?: ""
        titleView.text = title
        titleView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        val tag = card.tag ?: ""
        tagView.text = tag
        tagView.visibility = if (tag.isEmpty()) View.GONE else View.VISIBLE
        val album = card.rankAndAlbumCardDTO
        val author = album?.authorInfo?.name
        if (album != null && !author.isNullOrEmpty()) {
            authorView.visibility = View.VISIBLE
            authorView.text = if (album.likeCount > 0) "$author · ${album.likeCount}赞" else author
        } else {
            authorView.visibility = View.GONE
        }
    }
}
