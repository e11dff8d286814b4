package com.fenrevik.aiyum.page.personalranking

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.meituan.passport.MultiPageClickListener

/**
 * The bar above the ranked restaurants: "共 N 家餐厅" and the current sort, which opens the sort
 * sheet. The arrow points down while the sheet is folded away.
 */
class SortHeaderView(context: Context) : LinearLayout(context) {

    /** Run when the sort button is tapped. */
    var orderButtonListener: (() -> Any?)? = null

    val countText = TextView(context).apply {
        setTextColor(context.getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 26, 300)
    }
    val orderText = TextView(context).apply {
        setTextColor(context.getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 26, 400)
    }
    private val arrow = TextView(context).apply {
        text = "›"
        rotation = 90f
        setTextColor(context.getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 26, 400)
    }

    var isFold: Boolean = true
        set(value) {
            field = value
            arrow.rotation = if (value) 90f else -90f
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(SizeUtils.dp(30), SizeUtils.dp(20), SizeUtils.dp(30), SizeUtils.dp(20))
        addView(countText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val button = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(orderText)
            addView(arrow)
            setOnClickListener(MultiPageClickListener(this@SortHeaderView, 8))
        }
        addView(button)
    }
}
