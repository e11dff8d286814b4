package com.fenrevik.aiyum.page.personalranking

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PersonalRankingDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/** The column of sort options in the order sheet. */
class SortOptionList(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
    }

    /** One sort option; the picked one is shown bold and highlighted. */
    class SortOptionView(context: Context) : LinearLayout(context) {
        var model: PersonalRankingDTO.SortOption = PersonalRankingDTO.SortOption()
        /** Told of this row's option when it is tapped. */
        var clickListener: ((PersonalRankingDTO.SortOption) -> Unit)? = null
        val titleText = TextView(context).apply {
            setTextColor(context.getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 30, 400)
        }
        var orderSelected: Boolean = false
            set(value) {
                field = value
                TextStyleUtil.setTypefaceStyle(titleText, if (value) 600 else 400)
                titleText.setTextColor(if (value) Color.parseColor("#FF8000") else context.getColor(R.color.primary_text))
            }

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(40), 0, SizeUtils.dp(40), 0)
            addView(titleText, LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp(100)).apply {
                gravity = Gravity.CENTER_VERTICAL
            })
            titleText.gravity = Gravity.CENTER_VERTICAL
        }
    }
}
