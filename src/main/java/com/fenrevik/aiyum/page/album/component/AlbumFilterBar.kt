/*
 * Builds a horizontally scrolling bar of rounded filter chips with Anko. The init block nests a
 * horizontal LinearLayout that sizes to its content inside a scroll view with hidden scrollbars
 * and no overscroll, so a row wider than the screen scrolls. Each AlbumFilterItem draws a
 * two-layer TransitionDrawable background with a centred label. When clicked, it hands its bound
 * FilterItem to onSelected.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import com.fenrevik.aiyum.page.album.model.FilterItem
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * 相册筛选栏（Anko）
 */
class AlbumFilterBar(context: Context) : FrameLayout(context) {

    /**
     * The album whose fast filters the bar shows; the album adapter assigns it when it binds the
     * bar.
     */
    var selectedFilter: AlbumPageViewModel? = null

    val items = ArrayList<AlbumFilterItem>()
    /**
     * Declared lateinit, but both are assigned in init, so they are set before any outside code
     * can read them.
     */
    lateinit var scrollView: HorizontalScrollView
    lateinit var container: LinearLayout

    init {
        // The bar fills its parent's width and takes its content's height.
        layoutParams = LayoutParams(matchParent, wrapContent)

        // The Anko builder adds the scroll view as a child of this bar, and the nested builder
        // adds container inside the scroll view.
        scrollView = horizontalScrollView {
            layoutParams = LayoutParams(matchParent, wrapContent)
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER

            container = linearLayout {
                // Wrap-content width lets the row grow past the viewport so the enclosing scroll
                // view can scroll it.
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = SizeUtils.toPx(30)
                bottomPadding = SizeUtils.toPx(28)
            }
        }
    }

    /**
     * Inner, so each chip keeps a reference to the bar that created it.
     */
    inner class AlbumFilterItem(itemContext: Context) : FrameLayout(itemContext) {
        var item: FilterItem? = null
        var selectedState: Boolean = false

        /**
         * Set by the owner; clicks do nothing until both item and onSelected are set.
         */
        var onSelected: ((FilterItem) -> Unit)? = null

        val label: TextView

        init {
            // Height is fixed and width follows the label.
            layoutParams = LayoutParams(wrapContent, SizeUtils.toPx(60))
            isFocusable = true
            isClickable = true

            // 第 0 层为默认描边，第 1 层为选中描边
            val normalDrawable = GradientDrawable().apply {
                cornerRadius = SizeUtils.toPx(16).toFloat()
                setStroke(1, ColorExtensions.getContextColors(itemContext).borderColor())
                setColor(ColorExtensions.getContextColors(itemContext).backgroundColor())
            }
            val selectedDrawable = GradientDrawable().apply {
                cornerRadius = SizeUtils.toPx(16).toFloat()
                setStroke(SizeUtils.toPx(1), ColorExtensions.getContextColors(itemContext).primaryColor())
                setColor(ColorExtensions.getContextColors(itemContext).backgroundColor())
            }
            // A TransitionDrawable shows layer 0 until startTransition is called on it, which
            // fades to layer 1.
            background = TransitionDrawable(arrayOf<Drawable>(normalDrawable, selectedDrawable))

            label = textView {
                TextStyleUtil.setTextSizeDp(this, 26)
                setTextColor(ColorExtensions.getContextColors(itemContext).primaryColor())
                maxLines = 1
                TextStyleUtil.setTypefaceStyle(this, 300)
                gravity = Gravity.CENTER
                // Match-parent inside the fixed-height chip, together with centre gravity, keeps
                // the single-line text centred both ways.
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                    gravity = Gravity.CENTER
                }
                horizontalPadding = SizeUtils.toPx(24)
            }

            setOnClickListener {
                // An unbound chip with a null item ignores the click.
                item?.let { filter ->
                    onSelected?.invoke(filter)
                }
            }
        }
    }
}
