/*
 * Builds a dropdown sheet of food-filter options over a dimmed backdrop. A translucent black layer
 * sits under a white panel with square top corners and rounded bottom corners, and the panel holds
 * one 88dp row per MapPoint.OPTIONS entry. Each row shows the option label, an optional chip and a
 * hidden tick; the chip is an icon for NOT_RECOMMENDED and a row of spoon images for the other
 * non-ALL options. Tapping a row stores it in selectedOption, restyles all rows through
 * refreshSelection and applySelectionStyle, then notifies onOptionSelected. hide() fades the whole
 * popup and slides the panel up by its height before removing the popup from its parent.
 */
package com.fenrevik.aiyum.page.me.map

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils.dp
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil.applyTextStyle
import kotlin.math.max

class FoodFilterPopup(context: Context) : FrameLayout(context) {

    /**
     * Current choice; it starts as ALL, so the ALL row is the one styled as selected when init
     * builds the rows. Assigning it directly does not restyle any row until refreshSelection is
     * called.
     */
    var selectedOption: MapPoint = MapPoint.ALL

    /**
     * Invoked after a row tap, once selectedOption and the row styles have already been updated.
     */
    var onOptionSelected: ((MapPoint) -> Unit)? = null
    var onWillShow: (() -> Unit)? = null
    var onWillHide: (() -> Unit)? = null

    var offset: Float = 0f

    private lateinit var backgroundView: View
    lateinit var surfaceView: View
    lateinit var contentView: FrameLayout
    lateinit var optionsStackView: LinearLayout

    /**
     * Rows kept in the same order as MapPoint.OPTIONS; refreshSelection relies on this to pair
     * each row with its option by index.
     */
    private val optionRows = ArrayList<View>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)

        // Added as the first child, so it is drawn beneath the white panel added later; it takes
        // FrameLayout's default full-size params.
        backgroundView = View(context).apply {
            setBackgroundColor(Color.parseColor("#66000000"))
            addView(this)
        }

        surfaceView = View(context).apply {
            setBackgroundColor(Color.WHITE)
            addView(this)
        }

        contentView = FrameLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
                // so the top corners stay square and only the bottom two are rounded by 20dp.
                cornerRadii = floatArrayOf(
                    0f, 0f, 0f, 0f,
                    dp(20).toFloat(), dp(20).toFloat(), dp(20).toFloat(), dp(20).toFloat()
                )
            }
            this@FoodFilterPopup.addView(this)
        }

        optionsStackView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            contentView.addView(this)
        }

        // One row per option, built in list order; the when below picks the chip: nothing for ALL,
        // a single icon for NOT_RECOMMENDED, and spoons for every other option.
        MapPoint.OPTIONS.forEach { option ->
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(Color.WHITE)
                setPadding(dp(30), 0, dp(30), 0)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(88)
                )
            }

            val titleView = TextView(context).apply {
                text = option.label
                applyTextStyle(this, 28, 300)
                setTextColor(context.getColor(R.color.primary_text))
                gravity = Gravity.CENTER_VERTICAL
            }
            row.addView(titleView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            when (option) {
                MapPoint.ALL -> {
                    // 只有标题，无标签
                }
                MapPoint.NOT_RECOMMENDED -> {
                    // 添加"不推荐"图标容器
                    val chipView = FrameLayout(context).apply {
                        // Tag 999 marks chips; applySelectionStyle only looks for tag 1000, so
                        // chips are untouched when the selection changes.
                        tag = 999
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = dp(8).toFloat()
                            setColor(context.getColor(R.color.label_background))
                        }
                    }
                    row.addView(chipView, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        dp(36)
                    ).apply { leftMargin = dp(10) })

                    val chipIconView = ImageView(context).apply {
                        setImageResource(R.drawable.icon_butuijian)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                    chipView.addView(chipIconView, FrameLayout.LayoutParams(dp(28), dp(28)).apply {
                        gravity = Gravity.CENTER
                        leftMargin = dp(7)
                        rightMargin = dp(7)
                        topMargin = dp(4)
                        bottomMargin = dp(4)
                    })
                }
                else -> {
                    val chipView = FrameLayout(context).apply {
                        tag = 999
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = dp(8).toFloat()
                            setColor(Color.parseColor("#F9F1E2"))
                        }
                    }

                    val spoonHeight = 16
                    val spoonSpacing = 2
                    val chipHorizontalPadding = 10
                    val tokens = option.spoonCount
                    val iconWidths = tokens * dp(spoonHeight)
                    val spacingWidth = max(0, tokens - 1) * dp(spoonSpacing)
                    // The fixed chip width fits the spoons exactly, plus 10dp of padding per side.
                    // For example, spoonCount 3 gives 3×dp(16) + 2×dp(2) + 2×dp(10), about 72dp.
                    // With 0 spoons, max keeps the spacing at 0 and only the padding remains.
                    val rowWidth = iconWidths + spacingWidth + dp(chipHorizontalPadding) * 2
                    row.addView(chipView, LinearLayout.LayoutParams(
                        rowWidth,
                        dp(36)
                    ).apply { leftMargin = dp(10) })

                    val spoonsContainer = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    chipView.addView(spoonsContainer, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp(28)
                    ).apply {
                        gravity = Gravity.CENTER
                        // These margins equal the padding counted in rowWidth, so the spoons fill
                        // exactly the chip's inner width.
                        leftMargin = dp(chipHorizontalPadding)
                        rightMargin = dp(chipHorizontalPadding)
                        topMargin = dp(4)
                        bottomMargin = dp(4)
                    })

                    repeat(tokens) { spoonIndex ->
                        val imageView = ImageView(context).apply {
                            setImageResource(R.drawable.cellspoon)
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }
                        spoonsContainer.addView(imageView, LinearLayout.LayoutParams(dp(spoonHeight), dp(28)).apply {
                            // Spacing goes only between spoons, never before the first, matching
                            // the tokens − 1 gaps counted in spacingWidth.
                            if (spoonIndex > 0) leftMargin = dp(spoonSpacing)
                        })
                    }
                }
            }

            // The weight-1 spacer takes the leftover width and pushes the tick to the row's right
            // edge.
            val spacerView = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            }
            row.addView(spacerView)

            val tickView = ImageView(context).apply {
                setImageResource(R.drawable.tick)
                // Tag 1000 is the marker applySelectionStyle uses to show or hide the tick; it
                // starts GONE so unselected rows reserve no space for it.
                tag = 1000
                visibility = View.GONE
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            row.addView(tickView, LinearLayout.LayoutParams(dp(30), dp(30)))

            // State and styles change before the callback, so a listener reading selectedOption
            // sees the new value.
            row.setOnClickListener {
                selectedOption = option
                refreshSelection()
                onOptionSelected?.invoke(option)
            }

            if (option == selectedOption) {
                applySelectionStyle(row, true)
            }

            optionsStackView.addView(row)
            optionRows.add(row)
        }

        // A backdrop tap only fires onWillHide; it does not itself run the hide animation.
        backgroundView.setOnClickListener {
            onWillHide?.invoke()
        }

        contentView.setOnClickListener {
            // 内部点击不应穿透到遮罩，保持空实现
        }
    }

    /**
     * Pairs optionRows[idx] with MapPoint.OPTIONS[idx], so only rows whose option equals
     * selectedOption get the bold text and the tick.
     */
    fun refreshSelection() {
        optionRows.forEachIndexed { idx: Int, row: View ->
            applySelectionStyle(row, MapPoint.OPTIONS[idx] == selectedOption)
        }
    }

    fun hide() {
        val parentGroup = parent as? ViewGroup ?: run {
            (this.parent as? ViewGroup)?.removeView(this)
            return
        }

        // Listeners are told about the hide before any animation starts.
        onWillHide?.invoke()

        // Translating by minus the panel height moves the panel fully above its own top. If the
        // panel was never laid out, its height is 0 and it does not move, but removal still
        // follows when the animation ends.
        val sheetHeight = contentView.height
        val finalTranslation = -sheetHeight - 0

        val hideImportedAnim = ObjectAnimator.ofFloat(this, "alpha", alpha, 0f)
        val hideChipsAnim = ObjectAnimator.ofFloat(contentView, "translationY", contentView.translationY, finalTranslation.toFloat())

        hideImportedAnim.duration = 250
        hideChipsAnim.duration = 250

        // Prevents a second removal, since a cancelled Animator reports onAnimationCancel and then
        // onAnimationEnd.
        var removedInternal = false

        // Only the slide animation removes the view; the fade runs alongside it with the same
        // 250ms duration.
        hideChipsAnim.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationCancel(animation: android.animation.Animator) {
                if (!removedInternal) {
                    parentGroup.removeView(this@FoodFilterPopup)
                    removedInternal = true
                }
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                if (!removedInternal) {
                    parentGroup.removeView(this@FoodFilterPopup)
                    removedInternal = true
                }
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {}
            override fun onAnimationStart(animation: android.animation.Animator) {}
        })

        hideImportedAnim.start()
        hideChipsAnim.start()
    }

    /**
     * Selected rows get weight 500 text and a visible tick; the others get weight 300 and a GONE
     * tick. The text size stays 28 either way, and a row that is not a ViewGroup is left as is.
     */
    private fun applySelectionStyle(row: View, selected: Boolean) {
        if (row !is ViewGroup) return
        for (index in 0 until row.childCount) {
            val child = row.getChildAt(index)
            if (child is TextView) {
                val weight = if (selected) 500 else 300
                applyTextStyle(child, 28, weight)
            }
        }
        for (index in 0 until row.childCount) {
            val child = row.getChildAt(index)
            if (child.tag == 1000) {
                child.visibility = if (selected) View.VISIBLE else View.GONE
            }
        }
    }
}
