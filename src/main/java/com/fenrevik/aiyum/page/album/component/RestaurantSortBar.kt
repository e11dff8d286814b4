/*
 * Builds a bar that shows a restaurant count on the left and, on the right, either a sort toggle
 * for viewing mode or the "adjust order" and "add restaurant" buttons for editing mode. The second
 * init block creates every view and stores it in the lateinit fields, which the setters and update
 * methods then change. setMode picks the button group and reads counts from the model, so model
 * must be assigned first. The fold and sticky setters animate the order icon and the background,
 * and clicks are passed to onButtonClickListener.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp as setFontSize
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle as setFontWeight
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class RestaurantSortBar(context: Context) : FrameLayout(context) {

    /**
     * Clicks are only passed on through these callbacks, and nothing happens while
     * onButtonClickListener is null.
     */
    interface OnButtonClickListener {
        fun onEditClick()
        fun onSortClick()
        fun onAddClick()
    }
    
    companion object {
        /**
         * This is a var shared by all instances and is read when a bar is built, so changing it
         * affects only bars created afterwards.
         */
        var sortBarHeight = 86.dp
    }

    init {
        // Fills the parent's width and takes the height of the inner container, which is
        // sortBarHeight.
        layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
    }

    /**
     * Must be set before setMode or selectPosition is called, otherwise the lateinit access
     * throws.
     */
    lateinit var model: AlbumPageViewModel

    /**
     * When false, the next change to sticky switches the background at once. The sticky setter
     * then sets this back to true, so only one change skips the animation.
     */
    var animatable = true

    lateinit var container: LinearLayout
    var onButtonClickListener: OnButtonClickListener? = null
    lateinit var sortLabel: TextView
    lateinit var countText: TextView
    lateinit var sortToggle: LinearLayout
    lateinit var orderIcon: ImageView
    lateinit var viewingButtons: LinearLayout
    lateinit var editingButtons: LinearLayout
    lateinit var sortButton: LinearLayout
    lateinit var addButton: LinearLayout

    /**
     * The order icon is at 0 degrees when folded and turned to 180 degrees when unfolded. Setting
     * the same value again starts no animation.
     */
    var fold: Boolean = true
        set(value) {
            if (value != field) {
                field = value
                val rotation = if (value) 0f else 180f
                orderIcon.animate()
                    .rotation(rotation)
                    .setDuration(200)
                    .start()
            }
        }

    /**
     * Layer 0 of the TransitionDrawable is the rounded gradient and layer 1 is plain white.
     * startTransition fades to white and reverseTransition fades back.
     */
    var sticky: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                // For example, setting animatable to false and then sticky to true turns the bar
                // white at once. A later change of sticky to false then fades over 200 ms.
                val duration = if (animatable) 200 else 0
                if (value) {
                    (container.background as TransitionDrawable).startTransition(duration)
                } else {
                    (container.background as TransitionDrawable).reverseTransition(duration)
                }

                // This reset sits inside the change check, so setting sticky to its current value
                // leaves animatable unchanged.
                animatable = true
            }
        }

    fun setMode(mode: AlbumMode) {
        when (mode) {
            AlbumMode.VIEWING -> {
                viewingButtons.visibility = View.VISIBLE
                editingButtons.visibility = View.GONE
                // 在查看模式下也显示餐厅数量
                val count = model.poiCount.value ?: 0
                updateCountText(count)
            }
            AlbumMode.EDITING -> {
                viewingButtons.visibility = View.GONE
                editingButtons.visibility = View.VISIBLE
                val poiCount = model.pois.value?.count() ?: 0
                updateCountText(poiCount)
                // An empty pois list, for example, shows "共 0 家餐厅" and hides both editing buttons.
                updateSortAndAddButtons(poiCount)
            }
        }
    }
        
    /**
     * 更新排序和添加按钮的显示状态
     * - 当列表为空时: 排序按钮和添加按钮都隐藏
     * - 当列表不为空时: 排序按钮和添加按钮都显示
     */
    fun updateSortAndAddButtons(count: Int) {
        // A count of zero or below hides both buttons.
        if (count > 0) {
            sortButton.visibility = View.VISIBLE
            addButton.visibility = View.VISIBLE
        } else {
            sortButton.visibility = View.GONE
            addButton.visibility = View.GONE
        }
    }
    
    /** Selects the sort option at [index]; the label follows the model's selection. */
    fun selectPosition(index: Int) {
        // An index outside sortFilters is ignored and leaves the selected filter unchanged.
        model.sortFilters.getOrNull(index)?.let { model.selectedSortFilter.value = it }
    }

    fun updateCountText(count: Int) {
        // A count of 3, for example, shows "共 3 家餐厅".
        countText.text = "共 $count 家餐厅"
    }

    /**
     * This block comes after the property declarations, so the defaults for fold, sticky and
     * animatable are already in place when the views are built. Those defaults are written to the
     * backing fields directly, so the setters do not run.
     */
    init {
        container = linearLayout {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = TransitionDrawable(
                arrayOf(
                    GradientDrawable().apply {
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                        // The gradient goes from a slightly translucent white at the top to opaque
                        // white at the bottom.
                        colors = intArrayOf(0xdfffffff.toInt(), 0xffffffff.toInt())
                        val corners = 30.dp.toFloat()
                        // The values are x/y radius pairs for top-left, top-right, bottom-right
                        // and bottom-left, so only the top two corners are rounded.
                        cornerRadii = floatArrayOf(
                            corners,
                            corners,
                            corners,
                            corners,
                            0f,
                            0f,
                            0f,
                            0f
                        )
                    },
                    GradientDrawable().apply {
                        setColor(Color.WHITE)
                    }
                )
            )

            lparams(matchParent, sortBarHeight) {
                horizontalPadding = 30.dp
            }

            countText = textView {
                setTextColor(context.toContextColors().textColor())
                setFontSize(26)
                setFontWeight(400)
            }.lparams(wrapContent, wrapContent) {
                // A width of 0 with weight 1 lets the count text take the leftover width, which
                // pushes the button group to the right edge.
                width = 0
                height = wrapContent
                weight = 1f
            }

            viewingButtons = linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                lparams(wrapContent, wrapContent)

                // Tapping anywhere on the label or the icon calls onSortClick.
                sortToggle = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL

                    lparams(wrapContent, 60.dp)

                    isFocusable = true
                    isClickable = true
                    setOnClickListener {
                        onButtonClickListener?.onSortClick()
                    }

                    sortLabel = textView {
                        text = "排序"
                        setTextColor(context.toContextColors().textColor())
                        setFontSize(26)
                        setFontWeight(300)
                    }

                    orderIcon = imageView {
                        setImageResource(R.drawable.fold)
                    }.lparams(wrapContent, wrapContent) {
                        width = 20.dp
                        height = 20.dp
                        leftMargin = 4.dp
                    }
                }
            }

            editingButtons = linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                lparams(wrapContent, wrapContent)

                // Starts hidden, so the bar shows viewing buttons until setMode switches it to
                // editing.
                visibility = View.GONE

                sortButton = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL

                    lparams(wrapContent, 60.dp)

                    isFocusable = true
                    isClickable = true
                    // This button calls onEditClick, not onSortClick.
                    setOnClickListener {
                        onButtonClickListener?.onEditClick()
                    }

                    setBackgroundColor(Color.WHITE)
                    // This rounded, outlined drawable replaces the plain white background set just
                    // above it.
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadius = 30.dp.toFloat()
                        setStroke(1.dp, context.toContextColors().borderColor())
                    }

                    textView {
                        text = "调整排序"
                        setTextColor(context.toContextColors().textColor())
                        setFontSize(26)
                        setFontWeight(400)
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = 20.dp
                        rightMargin = 20.dp
                    }
                }

                addButton = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL

                    // The left margin keeps a gap between the add button and the sort button next
                    // to it.
                    lparams(wrapContent, 60.dp) {
                        leftMargin = 20.dp
                    }

                    isFocusable = true
                    isClickable = true
                    setOnClickListener {
                        onButtonClickListener?.onAddClick()
                    }

                    setBackgroundColor(Color.WHITE)
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadius = 30.dp.toFloat()
                        setStroke(1.dp, context.toContextColors().borderColor())
                    }

                    imageView {
                        setImageResource(R.drawable.follow)
                    }.lparams(wrapContent, wrapContent) {
                        width = 24.dp
                        height = 24.dp
                        leftMargin = 20.dp
                    }

                    textView {
                        text = "添加餐厅"
                        setTextColor(context.toContextColors().textColor())
                        setFontSize(26)
                        setFontWeight(400)
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = 6.dp
                        rightMargin = 20.dp
                    }
                }
            }
        }
    }
}
