/*
 * A RecyclerView header row built entirely in code: a white full-width RelativeLayout with 30 dp
 * side and 18 dp bottom padding, holding a fixed caption and an icon to its right. The companion
 * creates the root before the superclass constructor runs, because a ViewHolder needs its item
 * view at construction. The init block then adds the children. Nothing is bound later, so every
 * instance looks the same.
 */
package com.fenrevik.aiyum.page.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class RecommendHeaderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(createRootView(parent.context)) {
    companion object {
        private fun createRootView(context: Context): View {
            return RelativeLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundColor(context.getColor(R.color.white))
                setPadding(
                    SizeUtils.dp(30),
                    SizeUtils.dp(0),
                    SizeUtils.dp(30),
                    SizeUtils.dp(18)
                )
            }
        }
    }

    init {
        val root = itemView as RelativeLayout
        val context = root.context
        val headerText = TextView(context).apply {
            // A generated id is required because the image's RIGHT_OF and ALIGN_BOTTOM rules point
            // to this view by its id.
            id = View.generateViewId()
            text = "以下是鸭觅小伙伴推荐的好味道"
            TextStyleUtil.applyTextStyle(this, 26, 300)
            setTextColor(context.getColor(R.color.secondary_text))
            // In a 54 dp tall box, bottom gravity drops the text down to line up with the lower
            // part of the 54 dp icon.
            gravity = Gravity.BOTTOM
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                SizeUtils.dp(54)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }
        root.addView(headerText)

        val headerImage = ImageView(context).apply {
            setImageResource(R.drawable.home_user_recommend)
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = RelativeLayout.LayoutParams(SizeUtils.dp(54), SizeUtils.dp(54)).apply {
                addRule(RelativeLayout.RIGHT_OF, headerText.id)
                addRule(RelativeLayout.ALIGN_BOTTOM, headerText.id)
                // The negative 2 dp bottom margin pushes the icon slightly below the bottom edge
                // of the caption box.
                setMargins(SizeUtils.dp(6), 0, 0, -SizeUtils.dp(2))
            }
        }
        root.addView(headerImage)
    }
}
