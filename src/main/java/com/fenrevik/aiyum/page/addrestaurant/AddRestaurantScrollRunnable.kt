/*
 * Does one of two scroll jobs chosen by kind: moving a view out from under the keyboard in the
 * activity's scroll view, or passing a list position to the find-user fragment. offset holds the
 * keyboard height in the first case and the position in the second.
 */
package com.fenrevik.aiyum.page.addrestaurant

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.finduser.FindUserFragment

/**
 * Scrolls a view above the keyboard (kind 0) or scrolls a find-user list to a position (other kinds).
 */
class AddRestaurantScrollRunnable(
    val target: Any,
    val container: Any,
    val offset: Int,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val view = target as View
                val activity = container as YumAddRestaurantActivity
                val keyboardHeight = offset
                val rect = android.graphics.Rect()
                view.getGlobalVisibleRect(rect)
                val screenHeight = activity.resources.displayMetrics.heightPixels
                val visibleBottom = screenHeight - keyboardHeight
                if (rect.bottom > visibleBottom) {
                    // Scrolls by the overlap plus a 10 dp gap. For example, a 2000 px screen and
                    // an 800 px keyboard put visibleBottom at 1200, so a view ending at 1300
                    // scrolls 100 px plus 10 dp; a view above that line does not scroll.
                    val scrollY = rect.bottom - visibleBottom + SizeUtils.dp(10)
                    activity.scrollView.smoothScrollBy(0, scrollY)
                }
            }
            else -> {
                val fragment = target as FindUserFragment
                val recyclerView = container as RecyclerView
                val position = offset
                // The fragment does the scrolling, given the list and the position.
                fragment.scrollCategoryTo(recyclerView, position)
            }
        }
    }
}
