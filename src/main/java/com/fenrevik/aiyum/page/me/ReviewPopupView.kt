/*
 * Builds a full-screen popup entirely in code: a dimmed overlay and a centred white card showing
 * three counts from InfluencePopupData, which is later removed through an animated dismiss. The
 * constructor stacks the card vertically as a title, a divider, three icon, label and value rows,
 * and a button. Every size comes from a value passed through SizeUtils.scale in the companion. The
 * card is kept as a field because dismiss shrinks it while fading the whole view. The popup must
 * already sit inside a ViewGroup for dismiss to do anything.
 */
package com.fenrevik.aiyum.page.me

import android.animation.Animator
import android.animation.AnimatorSet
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
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * ReviewPopupView - 好评与想去弹窗
 *
 * 尺寸规范：
 * - 弹窗白色背景：502x600px，圆角30px，居中显示
 * - 获得想去数/好评数/去过餐厅数：文字大小28px，数字大小32px
 * - 我知道了：402x80px，圆角40px，文字32px
 */
class ReviewPopupView(popupData: InfluencePopupData, context: Context) : FrameLayout(context) {
    val card = LinearLayout(context)

    init {
        val overlay = View(context)
        overlay.setBackgroundColor(Color.argb(77, 0, 1, 3))
        overlay.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        card.orientation = LinearLayout.VERTICAL
        card.gravity = Gravity.CENTER_HORIZONTAL
        card.setBackgroundColor(Color.WHITE)
        // This drawable replaces the plain white colour set on the line above; with clipToOutline,
        // children are clipped to its rounded corners.
        card.background = GradientDrawable().apply { cornerRadius = CORNER_RADIUS.toFloat(); setColor(Color.WHITE) }
        card.clipToOutline = true
        card.setPadding(0, 0, 0, 0)
        // The height is fixed at 600 before scaling, while the stacked content adds up to 584 plus
        // the one-pixel divider (40+44, 40+1, 48+54, 40+54, 40+54, 48+80+42), so the remainder
        // stays empty below the button.
        card.layoutParams = LayoutParams(CARD_WIDTH, CARD_HEIGHT).apply {
            gravity = Gravity.CENTER
        }

        // Title
        val titleView = TextView(context).apply {
            text = "好评与想去"
            TextStyleUtil.applyTextStyle(this, 38, 400)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, TITLE_HEIGHT
            ).apply { topMargin = TITLE_TOP_MARGIN }
        }

        // Divider
        val dividerView = View(context).apply {
            setBackgroundColor(DIVIDER_COLOR)
            // The height is one raw pixel and is not scaled, so the line stays that thin on every
            // screen; MATCH_PARENT spans the full card width.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT
            ).apply { topMargin = DIVIDER_MARGIN }
        }

        // Three item rows
        val row1 = createRow(R.drawable.mepagehaopingflag, "去过餐厅数", popupData.visitedCount).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT
            ).apply {
                topMargin = ROW_TOP_MARGIN; leftMargin = ROW_SIDE_MARGIN; rightMargin = ROW_SIDE_MARGIN
            }
        }
        val row2 = createRow(R.drawable.mepagehaopingheart, "获得想去数", popupData.wishCount).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT
            ).apply {
                topMargin = ROW_GAP; leftMargin = ROW_SIDE_MARGIN; rightMargin = ROW_SIDE_MARGIN
            }
        }
        val row3 = createRow(R.drawable.mepagehaopingspoon, "获得好评数", popupData.reviewCount).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT
            ).apply {
                topMargin = ROW_GAP; leftMargin = ROW_SIDE_MARGIN; rightMargin = ROW_SIDE_MARGIN
            }
        }

        // Confirm button
        val btnView = TextView(context).apply {
            text = "我知道了"
            TextStyleUtil.applyTextStyle(this, 32, 600)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                cornerRadius = BUTTON_CORNER_RADIUS.toFloat()
                setColor(context.getColor(R.color.brand_highlight))
            }
            layoutParams = LinearLayout.LayoutParams(
                BUTTON_WIDTH, BUTTON_HEIGHT
            ).apply { topMargin = SizeUtils.scale(48); bottomMargin = BUTTON_BOTTOM_MARGIN }
            setOnClickListener(com.meituan.android.yoda.fragment.face.FaceActionClickListener(this@ReviewPopupView, 11))
        }

        card.addView(titleView)
        card.addView(dividerView)
        card.addView(row1)
        card.addView(row2)
        card.addView(row3)
        card.addView(btnView)

        // The overlay is added first so the card is drawn above it.
        addView(overlay)
        addView(card)

        overlay.setOnClickListener(com.meituan.passport.ActionClickListener4(this, 9))
    }

    /**
     * Lays out one row as a fixed square icon, a label with zero width and weight 1, and a
     * fixed-width, left-aligned value. Of the card's 502 before scaling, less 60 on each side, 382
     * remain, so the label gets 382 - 54 icon - 24 - 24 margins - 120 value = 160.
     */
    private fun createRow(iconRes: Int, label: String, value: String): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            addView(ImageView(context).apply {
                setImageResource(iconRes)
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LinearLayout.LayoutParams(ICON_SIZE, ICON_SIZE)
            })
            addView(TextView(context).apply {
                text = label
                TextStyleUtil.applyTextStyle(this, 28, 400)
                setTextColor(context.getColor(R.color.primary_text))
                layoutParams = LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                ).apply { leftMargin = LABEL_LEFT_MARGIN }
            })
            addView(TextView(context).apply {
                // The value string is shown as given, with no formatting, and is bounded by
                // VALUE_WIDTH.
                text = value
                TextStyleUtil.applyDigitalFont(this, 32, 700)
                setTextColor(context.getColor(R.color.primary_text))
                gravity = Gravity.LEFT
                layoutParams = LinearLayout.LayoutParams(
                    VALUE_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { leftMargin = VALUE_LEFT_MARGIN }
            })
        }
    }

    /**
     * Fades the whole popup to transparent while shrinking only the card to 90%, with all three
     * animations running together over 200 ms. The view is detached from its parent when the set
     * ends. If the view has no ViewGroup parent, it returns at once without animating.
     */
    fun dismiss() {
        // The parent is captured now, so the end listener removes the view from the container it
        // had when dismiss was called.
        val parent = parent as? ViewGroup ?: return
        val fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = 200
        }
        val scaleOut = ObjectAnimator.ofFloat(card, "scaleX", 1f, 0.9f).apply {
            duration = 200
        }
        val scaleOut2 = ObjectAnimator.ofFloat(card, "scaleY", 1f, 0.9f).apply {
            duration = 200
        }
        AnimatorSet().apply {
            playTogether(fadeOut, scaleOut, scaleOut2)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    parent.removeView(this@ReviewPopupView)
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    companion object {
        /**
         * Each value is computed once, when the companion is first initialized, and reused by
         * every popup instance.
         */
        private val CARD_WIDTH = SizeUtils.scale(502)
        private val CARD_HEIGHT = SizeUtils.scale(600)
        private val CORNER_RADIUS = SizeUtils.scale(30)
        private val TITLE_TOP_MARGIN = SizeUtils.scale(40)
        private val TITLE_HEIGHT = SizeUtils.scale(44)
        private val DIVIDER_MARGIN = SizeUtils.scale(40)
        private val DIVIDER_HEIGHT = 1
        private val DIVIDER_COLOR = Color.parseColor("#80D9D9D9") // 50% opacity #D9D9D9
        private val ROW_TOP_MARGIN = SizeUtils.scale(48)
        private val ROW_SIDE_MARGIN = SizeUtils.scale(60)
        private val ROW_HEIGHT = SizeUtils.scale(54)
        private val ICON_SIZE = SizeUtils.scale(54)
        private val LABEL_LEFT_MARGIN = SizeUtils.scale(24)
        private val VALUE_WIDTH = SizeUtils.scale(120)
        private val VALUE_LEFT_MARGIN = SizeUtils.scale(24)
        private val ROW_GAP = SizeUtils.scale(40)
        private val BUTTON_WIDTH = SizeUtils.scale(402)
        private val BUTTON_HEIGHT = SizeUtils.scale(80)
        private val BUTTON_CORNER_RADIUS = SizeUtils.scale(40)
        private val BUTTON_BOTTOM_MARGIN = SizeUtils.scale(42)
    }
}
