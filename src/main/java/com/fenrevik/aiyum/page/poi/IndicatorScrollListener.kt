/*
 * Keeps a page indicator in step with a snapping RecyclerView. Once scrolling stops, the listener
 * asks the host's snap helper which item is centred and saves that position as the host's current
 * index. It then repaints the dots and notifies the host. Nothing happens while the list is moving
 * or when the snapped item is already current.
 */
package com.fenrevik.aiyum.page.poi

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.extension.withAlpha

class IndicatorScrollListener(
    private val indicator: PoiIndicatorHost
) : RecyclerView.OnScrollListener() {
    
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            (indicator.recyclerView.layoutManager as? LinearLayoutManager)?.let { lm ->
                val centerView = indicator.snapHelper.findSnapView(lm)
                centerView?.let { view ->
                    val position = lm.getPosition(view)
                    // This rejects a negative position and any position at or past the adapter's
                    // item count.
                    if (position >= 0 && position < indicator.adapter.itemCount) {
                        // If the list settles on the same page again, this check stops the dots
                        // from being repainted and the callbacks from firing again.
                        if (indicator.currentIndex != position) {
                            indicator.currentIndex = position
                            for (i in 0 until indicator.indicatorContainer.childCount) {
                                val dot = indicator.indicatorContainer.getChildAt(i)
                                val background = dot.background as? GradientDrawable
                                // Only the current dot gets 0.8 white alpha. For example, with
                                // three dots and position 1, dots 0 and 2 drop to 0.4.
                                background?.setColor(Color.WHITE.withAlpha(if (i == indicator.currentIndex) 0.8f else 0.4f))
                            }
                            indicator.onPositionChanged(position)
                            indicator.onPageSelected(position)
                        }
                    }
                }
            }
        }
    }
}
