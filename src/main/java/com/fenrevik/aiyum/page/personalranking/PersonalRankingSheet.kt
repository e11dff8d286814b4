package com.fenrevik.aiyum.page.personalranking

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The sort sheet over the personal ranking: its options (built from the ranking's sortOptionList)
 * under a dimmed backdrop. Picking a different option completes the sheet; tapping the backdrop
 * cancels it.
 */
class PersonalRankingSheet(context: Context) : FrameLayout(context) {

    var model: PersonalRankingModel = PersonalRankingModel()
    var onCompleteListener: ((PersonalRankingModel) -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null

    /** The option rows, in the order shown. */
    val optionViews = ArrayList<SortOptionList.SortOptionView>()
    val optionContainer = SortOptionList(context)

    init {
        setBackgroundColor(0x80000000.toInt())
        setOnClickListener { onCancelListener?.invoke() }
        val panel = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(context.getColor(R.color.white))
                cornerRadii = FloatArray(8) { i -> if (i >= 4) SizeUtils.dp(30).toFloat() else 0f }
            }
            isClickable = true
        }
        val title = TextView(context).apply {
            text = "排序方式"
            setTextColor(context.getColor(R.color.gray_text))
            TextStyleUtil.applyTextStyle(this, 26, 400)
            setPadding(SizeUtils.dp(40), SizeUtils.dp(24), 0, 0)
        }
        panel.addView(title)
        panel.addView(optionContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp(70)
            bottomMargin = SizeUtils.dp(24)
        })
        addView(panel, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }
}
