/*
 * Builds each author card in code instead of inflating XML. A circular avatar sits in a frame with
 * a badge image overlapping its bottom edge, and a name label goes below. The cards are sized so
 * three fit across the recycler. Binding reads from the authors list, which callers replace and
 * then follow with notifyDataSetChanged, and clicks are forwarded to onItemClick.
 */
package com.fenrevik.aiyum.page.category.recommender

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meituan.android.common.locate.LayoutUtils
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class RecommenderAdapter(@JvmField val activity: Activity) :
    RecyclerView.Adapter<RecommenderAdapter.AuthorViewHolder>() {

    /**
     * Replaced wholesale by the caller; the adapter does not notify itself, so every assignment
     * must be followed by a notify call.
     */
    var authors: List<AuthorInfoDTO> = emptyList()
    /**
     * Read at click time rather than at bind time, so a handler set after binding still receives
     * clicks.
     */
    @JvmField var onItemClick: ((AuthorInfoDTO) -> Unit)? = null

    /**
     * badgeView is accepted but not kept, so binding can only change the avatar and the name.
     */
    class AuthorViewHolder(
        itemView: View,
        val avatarView: ImageView,
        badgeView: ImageView,
        val nameView: TextView,
    ) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorViewHolder {
        val ctx = parent.context
        val recyclerView = parent as? RecyclerView
        // Card width: (recycler width - 32dp - 2 * 20dp) / 3
        val itemWidth = if (recyclerView != null && recyclerView.width > 0) {
            val availableWidth = recyclerView.width - SizeUtils.dp(32) - SizeUtils.dp(20) * 2
            availableWidth / 3
        } else ViewGroup.LayoutParams.WRAP_CONTENT

        val item = LayoutUtils.createLayout(ctx, 1, 1).apply {
            layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val avatarContainer = FrameLayout(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER_HORIZONTAL }
        }

        val containerSize = SizeUtils.dp(140)
        val avatarView = ImageView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(containerSize, containerSize)
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
            setImageResource(R.drawable.img_placeholder)
            // The circle clip needs both clipToOutline and this outline provider; without them the
            // image draws as a square.
            outlineProvider = CircleOutlineProvider()
        }

        /**
         * The badge is three quarters of the avatar width and half as tall as it is wide. For
         * example, a 420 px avatar gives a 315 x 157 badge, because 157.5 is truncated by toInt.
         */
        val balloonWidth = (containerSize * 0.75f).toInt()
        val balloonHeight = (balloonWidth * 0.5f).toInt()
        val balloonView = ImageView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(balloonWidth, balloonHeight).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                // The negative margin pushes the badge 10dp below the bottom of the frame, so it
                // overlaps the avatar's lower edge.
                bottomMargin = SizeUtils.dp(-10)
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.self_page_epicure_badge)
        }

        val nameView = TextView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = SizeUtils.dp(12) }
            gravity = Gravity.CENTER
            TextStyleUtil.setTextSizeDp(this, 26)
            TextStyleUtil.setTypefaceStyle(this, 500)
            // primary_text with 60% opacity
            val primaryColor = ctx.getColor(R.color.primary_text)
            // The alpha 0x99 is 153 of 255, and the RGB of primary_text is kept, so any alpha in
            // the resource color is discarded.
            setTextColor(
                (0x99 shl 24) or (Color.red(primaryColor) shl 16) or
                (Color.green(primaryColor) shl 8) or Color.blue(primaryColor)
            )
        }

        avatarContainer.addView(avatarView)
        avatarContainer.addView(balloonView)
        item.addView(avatarContainer)
        item.addView(nameView)

        return AuthorViewHolder(item, avatarView, balloonView, nameView)
    }

    override fun getItemCount(): Int = authors.size

    override fun onBindViewHolder(holder: AuthorViewHolder, position: Int) {
        // A position outside the list leaves the holder as it was instead of throwing.
        val author = authors.getOrNull(position) ?: return

        holder.nameView.text = author.name.orEmpty()

        if (!author.avatarUrl.isNullOrEmpty()) {
            holder.avatarView.loadImage(
                url = author.avatarUrl,
                placeholder = R.drawable.img_placeholder,
                error = R.drawable.img_placeholder,
            )
        } else {
            // The placeholder is set explicitly, because a recycled holder would otherwise keep
            // the previous author's image.
            holder.avatarView.setImageResource(R.drawable.img_placeholder)
        }

        // The listener is replaced on every bind so that it captures the author for the current
        // position.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(author)
        }
    }
}
