/*
 * Builds a rating card where the user picks 0 to 3 spoons. It has a duck picture at the top right,
 * a white panel pushed down by PANEL_TOP_OFFSET, a title, and a row of four option cards ordered
 * 3, 2, 1, 0. Each option has two views: an unselected base card in the row, and a selected
 * overlay card added straight to the container. The overlay is moved over its base once layout has
 * run. Every change to currentRating, whether from a tap or set directly, swaps the duck image,
 * shows the matching overlay in place of its base, and then notifies onRatingSelected.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class NoteRatingView(context: Context) : FrameLayout(context) {
    /**
     * -1 means nothing is selected. The setter returns early on an unchanged value, so the
     * callback fires only on real changes. The field is assigned before the refreshes because both
     * of them read currentRating. A value outside 0..3, such as 5, matches no option tag, so every
     * base card stays visible and the duck shows the unknown picture, but the callback still
     * receives 5.
     */
    var currentRating: Int = -1
        set(value) {
            if (field == value) {
                return
            }
            field = value
            LogHelper.log("NoteRatingView", "user selected rating, spoonCount=${value}")
            refreshDuck()
            refreshOptions()
            onRatingSelected.invoke(value)
        }

    var onRatingSelected: (Int) -> Unit = { }
    /**
     * Public because OverlayPositioner measures overlay offsets relative to this container's
     * position in the window.
     */
    lateinit var containerView: FrameLayout
    private lateinit var panelView: LinearLayout
    private lateinit var duckView: ImageView
    private lateinit var optionsView: LinearLayout
    /**
     * These two lists are parallel: the same index refers to the same option. Index 0 is the
     * 3-spoon option because of the loop order below.
     */
    private val spoonViews = mutableListOf<View>()
    private val selectedOverlays = mutableListOf<View>()

    init {
        setBackgroundColor(Color.TRANSPARENT)
        containerView = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                // Radii come as x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. Only the bottom corners are rounded here, and clipToOutline
                // applies that shape to the children.
                cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat())
                setColor(Color.TRANSPARENT)
            }
            clipToOutline = true
        }
        addView(containerView, LayoutParams(-1, CONTAINER_HEIGHT).apply {
            leftMargin = SIDE_MARGIN
            rightMargin = SIDE_MARGIN
        })

        duckView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // The duck is 118 units tall but the panel starts 100 units down. The panel is added after
        // the duck, so it draws over the duck's bottom strip of about 18 units.
        containerView.addView(duckView, LayoutParams(DUCK_WIDTH, DUCK_HEIGHT).apply {
            gravity = Gravity.END or Gravity.TOP
        })

        panelView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            clipChildren = false
            addView(
                FrameLayout(context).apply {
                    background = GradientDrawable().apply {
                        // The white fill rounds only its top corners, and the container's clipped
                        // outline supplies the rounded bottom corners.
                        cornerRadii = floatArrayOf(CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), 0F, 0F, 0F, 0F)
                        setColor(Color.WHITE)
                    }
                },
                LinearLayout.LayoutParams(-1, 0, 1F)
            )
        }
        containerView.addView(panelView, LayoutParams(-1, PANEL_HEIGHT).apply {
            topMargin = PANEL_TOP_OFFSET
        })

        containerView.addView(
            TextView(context).apply {
                text = "这家店是否值得一吃？"
                TextStyleUtil.applyTextStyle(this, 30, 500)
                setTextColor(ContextCompat.getColor(context, R.color.primary_text))
            },
            LayoutParams(LayoutParams.WRAP_CONTENT, TITLE_HEIGHT).apply {
                gravity = Gravity.START or Gravity.TOP
                // The title sits 30 units below the top edge of the panel.
                topMargin = SizeUtils.toPx(30) + PANEL_TOP_OFFSET
                leftMargin = SIDE_MARGIN
            }
        )

        optionsView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        optionsView.layoutParams = LayoutParams(-1, OPTION_HEIGHT).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = SizeUtils.toPx(30)
            leftMargin = SIDE_MARGIN
            rightMargin = SIDE_MARGIN
        }

        // Options are laid out from the highest rating (3 spoons) down to 0
        for (rating in 0..3) {
            // rating is the position in the row and count is the number of spoons, so position 0
            // holds 3 spoons and position 3 holds 0.
            val count = 3 - rating
            val baseSpoon = createOption(count, false)
            spoonViews.add(baseSpoon)
            val overlaySpoon = createOption(count, true).apply { visibility = GONE }
            selectedOverlays.add(overlaySpoon)
            optionsView.addView(
                baseSpoon,
                LinearLayout.LayoutParams(0, OPTION_HEIGHT, if (count > 0) 1f else 0.8f).apply {
                    if (rating > 0) {
                        leftMargin = SPOON_SPACING
                    }
                }
            )
            baseSpoon.setOnClickListener {
                // Only the assignment happens here. The setter does the refreshing and notifying,
                // and it ignores a tap on the option that is already selected.
                currentRating = count
            }
        }

        containerView.addView(optionsView)
        selectedOverlays.forEachIndexed { index, overlay ->
            val base = spoonViews[index]
            // Overlays are added after optionsView so they draw on top of it. The full-size layout
            // params are only placeholders until OverlayPositioner replaces them.
            containerView.addView(overlay, LayoutParams(-1, -1))
            // post delays positioning until after layout, so the base card's window location and
            // size are valid when they are read.
            overlay.post(OverlayPositioner(base, this, overlay))
        }

        // The first refresh runs with rating -1. It shows the unknown duck and every unselected
        // card, and it does not call onRatingSelected.
        refreshDuck()
        refreshOptions()
    }

    /**
     * The card's tag holds the spoon count, and refreshOptions matches it against currentRating.
     * The selected style of the 0-spoon option uses its own near-white fill and grey stroke, while
     * the other counts use the warm palette. setStroke takes a width in pixels, so the border is 1
     * pixel wide.
     */
    private fun createOption(rating: Int, selected: Boolean): View {
        val card = FrameLayout(context).apply {
            tag = rating
            clipToOutline = true
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.toPx(20).toFloat()
                if (selected) {
                    setColor(if (rating == 0) SELECTED_FIRST_BG_COLOR else SELECTED_BG_COLOR)
                    setStroke(1, if (rating == 0) STROKE_COLOR else SELECTED_STROKE_COLOR)
                } else {
                    setColor(UNSELECTED_BG_COLOR)
                }
            }
        }
        // Zero spoons is drawn as one image 44 units wide. Other counts draw that many spoon icons
        // in a centered row, with SPOON_MARGIN between neighbors.
        val iconContainer: View = if (rating == 0) {
            ImageView(context).apply {
                setImageResource(if (selected) R.drawable.note_edit_spoon0 else R.drawable.note_edit_spoon0_unselected)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        } else {
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                setBackgroundColor(Color.TRANSPARENT)
                val iconRes = if (selected) R.drawable.spoon_common else R.drawable.spoon_common_unselect
                repeat(rating) { index ->
                    addView(
                        ImageView(context).apply {
                            setImageResource(iconRes)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        },
                        LinearLayout.LayoutParams(SPOON_WIDTH, SPOON_HEIGHT).apply {
                            if (index > 0) {
                                leftMargin = SPOON_MARGIN
                            }
                        }
                    )
                }
            }
        }
        card.addView(
            iconContainer,
            LayoutParams(if (rating == 0) SizeUtils.toPx(44) else LayoutParams.WRAP_CONTENT, SPOON_HEIGHT).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                topMargin = SizeUtils.toPx(14)
            }
        )
        card.addView(
            ImageView(context).apply {
                setImageResource(
                    when {
                        selected && rating == 0 -> R.drawable.note_edit_spoon0_text_bg
                        selected -> R.drawable.note_edit_spoon_text_bg
                        else -> R.drawable.note_edit_spoon_unselected_text_bg
                    }
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            },
            LayoutParams(-1, SizeUtils.toPx(60)).apply {
                gravity = Gravity.BOTTOM
            }
        )
        card.addView(
            TextView(context).apply {
                // The label is looked up by spoon count. getOrNull gives null for any count
                // outside 0..3, and orEmpty turns that into empty text.
                text = RATING_LABELS.getOrNull(rating).orEmpty()
                TextStyleUtil.applyTextStyle(this, 22, if (selected) 400 else 300)
                if (selected) {
                    // The selected 0-spoon label keeps the theme text color, and the other
                    // selected labels use the warm text color. Unselected labels use the theme
                    // color at 70% opacity.
                    setTextColor(if (rating == 0) context.toContextColors().textColor() else SELECTED_TEXT_COLOR)
                } else {
                    setTextColor(context.toContextColors().textColor())
                    alpha = 0.7f
                }
                gravity = Gravity.CENTER
            },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                bottomMargin = SizeUtils.toPx(16)
                // Only the cards that have spoons get horizontal padding for their longer labels.
                if (rating > 0) {
                    leftMargin = SizeUtils.toPx(12)
                    rightMargin = SizeUtils.toPx(12)
                }
            }
        )
        return card
    }

    private fun refreshDuck() {
        duckView.setImageResource(
            when (currentRating) {
                0 -> R.drawable.duck_spoon0
                1 -> R.drawable.duck_spoon1
                2 -> R.drawable.duck_spoon2
                3 -> R.drawable.duck_spoon3
                else -> R.drawable.duck_spoon_unknown
            }
        )
    }

    private fun refreshOptions() {
        spoonViews.forEachIndexed { index, spoonView ->
            val overlayView = selectedOverlays[index]
            val isSelected = (spoonView.tag as Int) == currentRating
            // A selected base is hidden with alpha 0 rather than GONE. It keeps its space in the
            // row, so the other cards do not shift and the overlay's measured position stays
            // correct. It is also made unclickable while its overlay is showing.
            spoonView.alpha = if (isSelected) 0F else 1F
            spoonView.isClickable = !isSelected
            overlayView.visibility = if (isSelected) VISIBLE else GONE
        }
    }

    companion object {
        private val SIDE_MARGIN = SizeUtils.toPx(30)
        private val CORNER_RADIUS = SizeUtils.toPx(40)
        private val PANEL_HEIGHT = SizeUtils.toPx(276)
        private val PANEL_TOP_OFFSET = SizeUtils.toPx(100)
        /**
         * Public so that a parent can reserve this height: the panel height plus the offset above
         * it.
         */
        val CONTAINER_HEIGHT = PANEL_HEIGHT + PANEL_TOP_OFFSET
        private val TITLE_HEIGHT = SizeUtils.toPx(42)
        private val SPOON_SPACING = SizeUtils.toPx(12)
        private val OPTION_HEIGHT = SizeUtils.toPx(130)
        private val DUCK_WIDTH = SizeUtils.toPx(230)
        private val DUCK_HEIGHT = SizeUtils.toPx(118)
        private val SPOON_WIDTH = SizeUtils.toPx(28)
        private val SPOON_HEIGHT = SizeUtils.toPx(48)
        private val SPOON_MARGIN = SizeUtils.toPx(4)
        private val UNSELECTED_BG_COLOR = Color.parseColor("#F8F8F9")
        private val SELECTED_BG_COLOR = Color.parseColor("#FDF7ED")
        private val SELECTED_FIRST_BG_COLOR = Color.parseColor("#FCFCFD")
        private val SELECTED_TEXT_COLOR = Color.parseColor("#BF7440")
        private val STROKE_COLOR = Color.parseColor("#DEDEE3")
        private val SELECTED_STROKE_COLOR = Color.parseColor("#F0C9AA")
        private val RATING_LABELS = arrayOf("不推荐", "值得顺路去吃", "值得绕路去吃", "值得专程去吃")
    }
}
