package com.fenrevik.aiyum.page.knowyou

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.data.PersonalProgressionDTO
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The tier card of the KnowYou dialog: the shown tier's background, icon, title and credit, a dot
 * per tier and the level progress. Tapping a level or swiping left/right picks another tier,
 * which the delegate is told of.
 */
@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class KnowYouPresenter(context: Context) : FrameLayout(context) {

    /** How a tier relates to the user's own: passed, current, or still ahead. */
    enum class TierState { OLD, CURRENT, NEW }

    var delegate: KnowYouPresenterDelegate? = null
    @JvmField
    var progression: PersonalProgressionDTO? = null

    @JvmField
    val backgroundView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    @JvmField
    val iconView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    val titleView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.toContextColors().textPrimary)
        TextStyleUtil.applyTextStyle(this, 36, 600)
    }
    val creditView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.toContextColors().textSecondary)
        TextStyleUtil.applyTextStyle(this, 24, 400)
    }
    val levelView = LevelProgressView(context)
    @JvmField
    val tierAdapter = TierDots(context)

    init {
        addView(backgroundView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, SizeUtils.rpx(40), 0, SizeUtils.rpx(30))
        }
        column.addView(iconView, LinearLayout.LayoutParams(SizeUtils.rpx(220), SizeUtils.rpx(220)))
        column.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.rpx(16)
        })
        column.addView(creditView)
        column.addView(tierAdapter, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.rpx(24)).apply {
            topMargin = SizeUtils.rpx(20)
        })
        column.addView(levelView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.rpx(30)
        })
        addView(column, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        levelView.onTapLevelIndex = { index -> delegate?.didSelectTier(index) }
        val detector = GestureDetector(context, KnowYouSwipeListener(this))
        setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    /** Shows the tier's title and, when given, a credit line. */
    fun showTierInfo(title: String?, credit: Int?) {
        titleView.text = title.orEmpty()
        creditView.text = if (credit != null) "$credit 积分" else ""
        creditView.visibility = if (credit != null) View.VISIBLE else View.GONE
    }

    /** Binds the tier at [index] of the progression (nothing outside the list). */
    fun bindTier(index: Int) {
        val progression = progression ?: return
        val tier = progression.tierList.getOrNull(index) ?: return
        val current = progression.tierList.indexOfFirst { it.tier == progression.currentTier }.coerceAtLeast(0)
        val state = when {
            index < current -> TierState.OLD
            index == current -> TierState.CURRENT
            else -> TierState.NEW
        }
        iconView.loadImage(tier.tierIcon)
        when (state) {
            TierState.OLD -> {
                backgroundView.loadImage(tier.tierBackground)
                showTierInfo(tier.tierTitle, null)
            }
            TierState.CURRENT -> {
                backgroundView.loadImage(tier.tierBackground)
                showTierInfo(tier.tierTitle, progression.currentCredit)
            }
            TierState.NEW -> {
                backgroundView.setImageDrawable(null)
                showTierInfo(tier.tierTitle, tier.tierCredit)
            }
        }
        tierAdapter.count = progression.tierList.size
        tierAdapter.bindTier(index)
        levelView.setCurrentIndex(index)
    }

    /** One dot per tier, the shown one filled. */
    class TierDots(context: Context) : LinearLayout(context) {
        var count = 0

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
        }

        fun bindTier(index: Int) {
            removeAllViews()
            val size = SizeUtils.rpx(12)
            for (i in 0 until count) {
                addView(View(context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(if (i == index) Color.parseColor("#FF8000") else Color.parseColor("#DDDDDD"))
                    }
                }, LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
            }
        }
    }
}
