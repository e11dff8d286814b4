package com.fenrevik.aiyum.page.home

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The view holder for a placeholder view that is displayed in a list when there are no matching items to show.
 *
 * @param parent The parent view group; its context is used to create the placeholder view.
 */
class EmptyListViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(createEmptyLayout(parent.context)) {

    /**
     * The layout is built in the companion because the superclass constructor argument is
     * evaluated before this instance exists, so it cannot use instance members.
     */
    companion object {
        /**
         * Creates a new placeholder view.
         *
         * @param context The context to use for creating the view.
         * @return The new placeholder view.
         */
        private fun createEmptyLayout(context: Context): LinearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Full width so the placeholder spans the list; height wraps the image, the text and
            // the padding.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(context.getColor(R.color.white))
            setPadding(0, SizeUtils.toPx(60), 0, SizeUtils.toPx(34))

            val imageView = ImageView(context).apply {
                setImageResource(R.drawable.note_draft_empty)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // A fixed 200 by 200 square; FIT_CENTER keeps the drawable's aspect ratio inside
                // it.
                val params = LinearLayout.LayoutParams(SizeUtils.toPx(200), SizeUtils.toPx(200)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    setMargins(0, 0, 0, 0)
                }
                layoutParams = params
            }
            addView(imageView)
            val textView = TextView(context).apply {
                text = "没有符合条件的金勺子餐厅哦~"
                TextStyleUtil.applyTextStyle(this, 26, 400)
                setTextColor(context.getColor(R.color.primary_text))
                gravity = Gravity.CENTER
                // Full width with centered gravity lets the message wrap and stay centered between
                // the 30 side margins.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(SizeUtils.toPx(30), SizeUtils.toPx(20), SizeUtils.toPx(30), SizeUtils.toPx(10))
                }
                layoutParams = params
            }
            addView(textView)
        }
    }
}
