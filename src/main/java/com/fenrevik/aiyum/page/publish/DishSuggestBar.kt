package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.AlbumActionLambda
import com.fenrevik.aiyum.page.album.AlbumFactoryFunction
import com.fenrevik.aiyum.page.album.AlbumLambdaAction
import com.fenrevik.aiyum.page.album.AlbumUiLambda
import com.fenrevik.aiyum.page.category.ranking.RankingClickDispatcher

/**
 * The bar over the keyboard while a note is written: "猜你在写" and the dish names that match what
 * was just typed, "更多" to pick from all the restaurant's dishes, and "完成" to close the keyboard.
 */
class DishSuggestBar(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onMoreDishesClick()
        fun onDismiss()
        fun onDishSelected(dishName: String)
    }

    var listener: Listener? = null

    private val promptView by lazy { AlbumUiLambda(this, 5).invoke() as View }
    private val chipRow by lazy { AlbumLambdaAction(this, 3).invoke() as LinearLayout }
    private val moreButton by lazy { AlbumActionLambda(this, 4).invoke() as TextView }
    private val doneButton by lazy { AlbumFactoryFunction(this, 4).invoke() as TextView }
    private val scroll = HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false }

    init {
        setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)
        }
        bar.addView(promptView, LinearLayout.LayoutParams(SizeUtils.dp(180), ViewGroup.LayoutParams.MATCH_PARENT))
        scroll.addView(chipRow)
        bar.addView(scroll, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        moreButton.text = "更多"
        moreButton.setOnClickListener { listener?.onMoreDishesClick() }
        bar.addView(moreButton)
        doneButton.setOnClickListener { listener?.onDismiss() }
        bar.addView(doneButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            leftMargin = SizeUtils.dp(20)
        })
        addView(bar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        submitList(emptyList())
    }

    /** Shows [names] as chips; with none, only the prompt, "更多" and "完成" stay. */
    fun submitList(names: List<String>) {
        chipRow.removeAllViews()
        for (name in names) {
            val chip = createView(true).apply {
                text = name
                setOnClickListener(RankingClickDispatcher(this@DishSuggestBar, name, 2))
            }
            chipRow.addView(chip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp(56)).apply {
                rightMargin = SizeUtils.dp(16)
            })
        }
        scroll.scrollTo(0, 0)
    }

    /** A rounded chip; [suggestion] chips are filled, the "更多" one is outlined. */
    fun createView(suggestion: Boolean): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(SizeUtils.dp(24), 0, SizeUtils.dp(24), 0)
        setTextColor(context.getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 26, 400)
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(28).toFloat()
            if (suggestion) setColor(0xFFF3F4F6.toInt()) else setStroke(SizeUtils.dp(1), 0xFFDDDDDD.toInt())
        }
    }

    companion object {
        val HEIGHT = SizeUtils.dp(96)

        /** The row the suggestion chips go in. */
        @JvmStatic
        fun createView(bar: DishSuggestBar): LinearLayout = LinearLayout(bar.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        /** A chip was tapped: the dish goes to the listener. */
        @JvmStatic
        fun onSuggestionClick(bar: DishSuggestBar, dishName: String) {
            bar.listener?.onDishSelected(dishName)
        }
    }
}
