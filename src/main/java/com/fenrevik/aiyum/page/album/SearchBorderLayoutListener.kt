/*
 * Gives the search field a rounded, outlined background sized to its current height, and rebuilds
 * it only when the height changes between layout passes.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.drawable.GradientDrawable
import android.view.ViewTreeObserver
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import kotlin.jvm.internal.Ref

class SearchBorderLayoutListener(
    private val dialog: RestaurantSearchDialog,
    private val currentHeight: Ref.IntRef
) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val h = dialog.searchEditText.height
        if (h == currentHeight.element) {
            return
        }

        // Recording the height first means the next layout pass with the same height returns
        // early. For example, a height of 80px gives a 40px corner radius, which makes the ends
        // fully rounded.
        currentHeight.element = h
        val drawable = GradientDrawable().apply {
            cornerRadius = h / 2f
            setStroke(SizeUtils.dpToPx(1), dialog.context.getColor(R.color.separate_line))
        }
        dialog.searchEditText.background = drawable
    }
}
