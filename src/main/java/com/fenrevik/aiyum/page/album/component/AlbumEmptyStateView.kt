/*
 * Builds a fixed empty-state layout in code: a centred column holding an illustration, a title and
 * a pill-shaped button that contains an icon and a label. Every child is created once in init, and
 * all sizes pass through SizeUtils.toPx. The only behaviour is the button click, which forwards to
 * onAddButtonClickedListener when one is assigned.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class AlbumEmptyStateView(context: Context) : FrameLayout(context) {
    /**
     * When this is null, taps on the add button do nothing.
     */
    var onAddButtonClickedListener: (() -> Unit)? = null

    private lateinit var containerView: LinearLayout
    private lateinit var illustrationImageView: ImageView
    private lateinit var titleLabel: TextView
    private lateinit var addButton: LinearLayout
    private lateinit var addIconImageView: ImageView
    private lateinit var addLabel: TextView

    init {
        // These are default params for a parent that adds this view without its own: full width,
        // with height taken from the content.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Container
        containerView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(
                SizeUtils.toPx(30), SizeUtils.toPx(80),
                SizeUtils.toPx(30), SizeUtils.toPx(80)
            )
        }
        // containerView is the only direct child, and every visible part hangs from it, so its
        // centre gravity lines them all up.
        addView(containerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // Illustration
        illustrationImageView = ImageView(context).apply {
            setImageResource(R.drawable.album_duck_create_empty)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // The image sits in a fixed 300 by 300 box. CENTER_INSIDE shrinks a larger drawable to fit
        // without cropping and never enlarges a smaller one.
        containerView.addView(illustrationImageView, LinearLayout.LayoutParams(
            SizeUtils.toPx(300), SizeUtils.toPx(300)
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })

        // Title
        titleLabel = TextView(context).apply {
            text = "来添加第一家餐厅吧!"
            // The size 30 is passed to both setTextSizeDp and applyTextStyle, so change both
            // together.
            TextStyleUtil.setTextSizeDp(this, 30)
            setTextColor(context.getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 30, 300)
            gravity = Gravity.CENTER
        }
        // Full width with 20 side margins lets a long title wrap inside the column. The TextView's
        // centre gravity keeps each wrapped line centred.
        containerView.addView(titleLabel, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = SizeUtils.toPx(40)
            leftMargin = SizeUtils.toPx(20)
            rightMargin = SizeUtils.toPx(20)
            gravity = Gravity.CENTER_HORIZONTAL
        })

        // Add button
        addButton = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(
                SizeUtils.toPx(20), SizeUtils.toPx(20),
                SizeUtils.toPx(20), SizeUtils.toPx(20)
            )
            val bg = GradientDrawable().apply {
                // A radius of 41 is half of the button's 82 height, so both ends form full
                // semicircles.
                cornerRadius = SizeUtils.toPx(41).toFloat()
                setColor(context.getColor(R.color.primary_text))
            }
            background = bg
            // The listener field is read on every click rather than captured, so a listener
            // assigned after construction still takes effect.
            setOnClickListener { onAddButtonClickedListener?.invoke() }
        }
        // The button is fixed at 230 by 82. Padding of 20 on top and bottom leaves 42 of height
        // for the 30-high icon and the label.
        containerView.addView(addButton, LinearLayout.LayoutParams(
            SizeUtils.toPx(230), SizeUtils.toPx(82)
        ).apply {
            topMargin = SizeUtils.toPx(40)
            gravity = Gravity.CENTER_HORIZONTAL
        })

        // Add icon
        addIconImageView = ImageView(context).apply {
            setImageResource(R.drawable.album_add_brand_highlight)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        addButton.addView(addIconImageView, LinearLayout.LayoutParams(
            SizeUtils.toPx(30), SizeUtils.toPx(30)
        ))

        // Add label
        addLabel = TextView(context).apply {
            text = "添加餐厅"
            TextStyleUtil.setTextSizeDp(this, 30)
            setTextColor(context.getColor(R.color.brand_highlight))
            TextStyleUtil.applyTextStyle(this, 30, 500)
        }
        // The 4 left margin spaces the label from the icon, and the row's centre gravity centres
        // the two as a pair.
        addButton.addView(addLabel, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = SizeUtils.toPx(4)
        })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredWidth
        measuredHeight
    }
}
