package com.fenrevik.aiyum.page.poi

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.extension.ColorExtensions

/**
 * 作用：为 [PoiTopImageView] 的 top image horizontal list 提供滚动同步 indicator 的 listener。
 * 输入 / 输出：监听 view scroll state， IDLE 下取 snap view 的 position 并同步 indicator color。
 * 边界条件：layout manager 或 snap view 缺失、position out of range 或 position 未变化时均直接 return。
 */
class PoiIndicatorScrollListener(private val owner: PoiTopImageView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only a settled scroll updates the indicator, so a fling across several pages changes it
        // once.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lm = owner.recyclerView.layoutManager as? LinearLayoutManager ?: return
            val snapView = owner.snapHelper.findSnapView(lm) ?: return
            val newPosition = lm.getPosition(snapView)
            // The bounds check keeps currentIndex inside the adapter range, and the inequality
            // check makes onPageSelected fire only when the page actually changes.
            if (newPosition >= 0 && newPosition < owner.imageAdapter.itemCount && owner.currentIndex != newPosition) {
                owner.currentIndex = newPosition
                // Highlight the indicator of the current page (0.8 active, 0.4 others).
                val childCount = owner.indicatorLayout.getChildCount()
                for (i in 0 until childCount) {
                    val child = owner.indicatorLayout.getChildAt(i)
                    // Indicator children whose background is not a GradientDrawable keep their
                    // color.
                    val drawable = child.background as? GradientDrawable ?: continue
                    drawable.setColor(ColorExtensions.withAlpha(Color.WHITE, if (i == owner.currentIndex) 0.8f else 0.4f))
                }
                owner.onPageSelected(newPosition)
            }
        }
    }
}
