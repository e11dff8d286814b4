/*
 * Shows a FilterTabBar floating over a container, lined up under an anchor view, and removes it
 * again on dismiss. positionAndShow waits until the anchor has been measured. It then places the
 * bar inside this overlay and inserts the overlay into the container. dismiss detaches the overlay
 * and fires its listener once.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class DismissibleOverlay(context: Context) : FrameLayout(context) {
    var onDismissListener: (() -> Unit)? = null

    /**
     * Always returns false, so touches go on to the children, such as the tab bar, instead of
     * being taken by the overlay.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean =
        false

    fun dismiss() {
        // If the overlay is detached, nothing happens and the listener does not fire.
        if (parent == null) return
        val holder = parent as? ViewGroup
        holder?.removeView(this)
        // The listener is cleared after it runs, so a second dismiss does not call it again unless
        // it is set anew.
        onDismissListener?.invoke()
        onDismissListener = null
    }

    companion object {
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun positionAndShow(
            tabBar: FilterTabBar,
            anchor: View,
            container: ViewGroup,
            overlay: DismissibleOverlay,
            insertBefore: View,
        ) {
            // An attached tab bar is left alone; adding a view that already has a parent would
            // throw.
            if (tabBar.parent != null) return
            val anchorWidth = anchor.width
            // A width of zero or less means the anchor has not been laid out yet, so the call is
            // posted to retry later.
            if (anchorWidth <= 0) {
                anchor.post {
                    positionAndShow(tabBar, anchor, container, overlay, insertBefore)
                }
                return
            }
            val anchorLoc = IntArray(2)
            val containerLoc = IntArray(2)
            anchor.getLocationOnScreen(anchorLoc)
            container.getLocationOnScreen(containerLoc)
            val offsetX = anchorLoc[0] - containerLoc[0]
            val anchorLoc2 = IntArray(2)
            val containerLoc2 = IntArray(2)
            anchor.getLocationOnScreen(anchorLoc2)
            container.getLocationOnScreen(containerLoc2)
            val anchorScreenY = anchorLoc2[1]
            val halfHeight = anchor.height / 2
            // Vertical center of the anchor relative to the container, e.g. anchor top 300, height
            // 80, container top 200 gives 300 + 40 - 200 = 140.
            val offsetY = (anchorScreenY + halfHeight) - containerLoc2[1]
            val layoutParams = FrameLayout.LayoutParams(anchorWidth, -2)
            // Negative offsets, from an anchor above or left of the container, are clamped to 0.
            layoutParams.leftMargin = if (offsetX < 0) 0 else offsetX
            layoutParams.topMargin = if (offsetY < 0) 0 else offsetY
            overlay.addView(tabBar, layoutParams)
            // Taking the index of insertBefore puts the overlay just below that view in drawing
            // order; if it is not a child, the overlay goes to the bottom.
            val insertIndex = container.indexOfChild(insertBefore)
            container.addView(
                overlay,
                if (insertIndex >= 0) insertIndex else 0,
                FrameLayout.LayoutParams(-1, -1),
            )
            // With zero elevation and translationZ, drawing order follows child index only.
            overlay.elevation = 0f
            overlay.translationZ = 0f
        }
    }
}
