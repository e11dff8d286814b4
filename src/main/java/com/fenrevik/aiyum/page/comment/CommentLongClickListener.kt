/*
 * Handles long presses for two kinds of target. For a CommentView, its optional onPressListener
 * decides the outcome. For a PoiCardFragment, the bound card is reported as clicked to the
 * fragment's action listener.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import com.fenrevik.aiyum.page.home.PoiCardFragment

/**
 * mode 0 expects a CommentView and any other mode a PoiCardFragment. A mismatched target throws
 * ClassCastException.
 */
class CommentLongClickListener(val target: Any, val mode: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        when (mode) {
            0 -> {
                // Shadows the pressed-view parameter, which neither branch reads.
                val view = target as CommentView
                val pressListener = view.onPressListener
                if (pressListener != null) {
                    // The listener's result becomes the consumed flag; with no listener the press
                    // is not consumed.
                    return pressListener.invoke(view.model)
                }
                return false
            }
            else -> {
                val fragment = target as PoiCardFragment
                val poiVO = fragment.poiCard
                // Without a bound card the press is left unconsumed and no action listener call is
                // made.
                if (poiVO != null) {
                    fragment.actionListener.onCardClick(poiVO, fragment.cardPosition)
                    return true
                }
                return false
            }
        }
    }
}
