/*
 * Moves the relocate button to the bottom margin that computeBottomMargin returns and caches that
 * margin in cachedBottomMargin. When animate is set, the button slides from its old place:
 * translationY starts at the offset and eases to 0. Every path ends with refreshRelocateButton.
 */
package com.fenrevik.aiyum.page.mapv3

import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import kotlin.math.abs

class MapV3RelocateAction(
    val activity: MapV3Activity,
    val animate: Boolean,
) : () -> Unit {

    override fun invoke() {
        val self = activity
        // With no cached margin, the current layout margin is the starting point.
        val desired = self.computeBottomMargin(); val lp = self.relocateButton.layoutParams as FrameLayout.LayoutParams; val prev = self.cachedBottomMargin ?: lp.bottomMargin
        // margin 未变化时只更新布局参数，不播放动画
        if (prev == desired) { lp.bottomMargin = desired; self.relocateButton.layoutParams = lp; self.cachedBottomMargin = desired; if (!animate) { self.relocateButton.animate().cancel(); self.relocateButton.translationY = 0f }; self.refreshRelocateButton(); return }
        // Any running animation is cancelled before the new margin is applied, so it cannot
        // overwrite the starting translation set below.
        self.relocateButton.animate().cancel(); lp.bottomMargin = desired; self.relocateButton.layoutParams = lp
        // 位置变化不小于 1px 时才播放位移动画
        val delta = (desired - prev).toFloat()
        // Example: prev 200 and desired 120 give delta -80, so translationY starts at -80 and eases
        // to 0 over 300 ms.
        if (animate && abs(delta) >= 1f) {
            self.relocateButton.translationY = delta; self.relocateButton.animate().translationY(0f).setDuration(300).setInterpolator(PathInterpolator(0.22f, 0f, 0.2f, 1f)).start()
        } else { self.relocateButton.translationY = 0f }
        self.cachedBottomMargin = desired; self.refreshRelocateButton()
    }
}
