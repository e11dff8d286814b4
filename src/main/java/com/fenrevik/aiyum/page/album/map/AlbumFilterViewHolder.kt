/*
 * Builds, in code, a rounded pill that shows a filter's name, with an optional ring in the primary
 * color behind it to mark selection. The constructor creates the ring, the white clickable pill
 * and its centered label once. bind then stores the item and callback, sizes the pill to fit the
 * name, and sizes the ring and the item view around it. A tap reads the stored item and callback,
 * so clicks do nothing until the holder has been bound.
 */
package com.fenrevik.aiyum.page.album.map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.extension.ColorExtensions.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.FilterItem
import kotlin.math.max

class AlbumFilterViewHolder(context: Context) : RecyclerView.ViewHolder(FrameLayout(context)) {
    /**
     * Pill height. The ring and the item view are this plus borderWidth on each side.
     */
    val itemSize = SizeUtils.dpToPx(72)
    val borderWidth = SizeUtils.dpToPx(2)
    lateinit var borderView: FrameLayout
    lateinit var filterView: FrameLayout
    lateinit var label: TextView

    @JvmField var item: FilterItem? = null
    @JvmField var onItemClick: ((FilterItem) -> Unit)? = null

    init {
        itemView.setBackgroundColor(Color.TRANSPARENT)
        val context = itemView.context

        borderView = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(toContextColors(context).primaryColor())
                // This is half the ring's height, itemSize + 2 * borderWidth, so its ends are full
                // semicircles: with itemSize 144 px and borderWidth 4 px, the height is 152 and
                // the radius 76.
                cornerRadius = (itemSize / 2 + borderWidth).toFloat()
            }
            // Stays hidden until bind is called with selected true.
            isGone = true
        }

        filterView = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = (itemSize / 2).toFloat()
            }
            isClickable = true
            isFocusable = true

            setOnClickListener {
                val currentItem = item ?: return@setOnClickListener
                val callback = onItemClick ?: return@setOnClickListener
                callback.invoke(currentItem)
            }
        }

        label = TextView(context).apply {
            text = "筛选"
            setTextColor(toContextColors(context).primaryColor())
            TextStyleUtil.setTextSizeDp(this, 28)
            TextStyleUtil.setTypefaceStyle(this, 400)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        (itemView as FrameLayout).addView(borderView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            itemSize + 2 * borderWidth
        ))
        (itemView as FrameLayout).addView(filterView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            itemSize
        ).apply {
            // Centering the pill inside the larger item view leaves a borderWidth gap on every
            // side. The ring, added first and so drawn beneath, shows through that gap.
            gravity = Gravity.CENTER
        })
        filterView.addView(label, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        })

        // The 24 dp side padding matches the 2 * 24 dp that bind adds to the text width.
        filterView.setPadding(
            SizeUtils.dpToPx(24),
            SizeUtils.dpToPx(10),
            SizeUtils.dpToPx(24),
            SizeUtils.dpToPx(10)
        )
    }

    fun bind(item: FilterItem, selected: Boolean, onItemClick: (FilterItem) -> Unit) {
        this.item = item
        this.onItemClick = onItemClick
        label.text = item.name


        setBorderVisible(selected)

        val itemHeight = itemSize + 2 * borderWidth


        label.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val textWidth = label.measuredWidth
        // Pill width is the text plus both paddings, with an 80 dp minimum: a 100 px label at 2x
        // density gives max(100 + 96, 160) = 196 px.
        val pillWidth = max(textWidth + 2 * SizeUtils.dpToPx(24), SizeUtils.dpToPx(80))

        filterView.updateLayoutParams<FrameLayout.LayoutParams> {
            width = pillWidth
            height = itemSize
        }

        borderView.updateLayoutParams<FrameLayout.LayoutParams> {
            width = pillWidth + 2 * borderWidth
            height = itemHeight
        }

        // When layout params are present, reassigning them requests a new layout at the ring's
        // full height.
        itemView.layoutParams?.let {
            it.height = itemHeight
            itemView.layoutParams = it
        }
    }

    fun setBorderVisible(visible: Boolean) {
        borderView.isVisible = visible
    }
}
