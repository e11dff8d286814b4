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
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter

/**
 * 首页个人榜单卡片：封面、标题与标签，榜单生成中时盖一层「待出榜」角标与说明。
 * HomeCardAdapter fills the views itself.
 */
class CoverCardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(FrameLayout(parent.context)) {

    val context: Context = parent.context
    val coverImage: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    val titleView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        TextStyleUtil.applyTextStyle(this, 28, 600)
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    val tagView: TextView = TextView(context).apply {
        setTextColor(0xCCFFFFFF.toInt())
        TextStyleUtil.applyTextStyle(this, 22, 400)
        setSingleLine(true)
    }
    val rankBadge: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(0x99000000.toInt())
        visibility = View.GONE
    }
    val rankLabel: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        TextStyleUtil.applyTextStyle(this, 30, 600)
    }
    val rankDesc: TextView = TextView(context).apply {
        setTextColor(0xCCFFFFFF.toInt())
        TextStyleUtil.applyTextStyle(this, 22, 400)
        gravity = Gravity.CENTER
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
        val bottom = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(SizeUtils.dp(16), SizeUtils.dp(40), SizeUtils.dp(16), SizeUtils.dp(16))
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.TRANSPARENT, 0xCC000000.toInt())
            )
            addView(titleView)
            addView(tagView, LinearLayout.LayoutParams(-1, -2).apply { topMargin = SizeUtils.dp(6) })
        }
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        rankBadge.addView(rankLabel)
        rankBadge.addView(rankDesc, LinearLayout.LayoutParams(-2, -2).apply { topMargin = SizeUtils.dp(8) })
        root.addView(rankBadge, FrameLayout.LayoutParams(-1, -1))
    }
}
