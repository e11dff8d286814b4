/*
 * Wraps a marker's view in a FrameLayout that never takes touches and tags it with its Marker for
 * hit-testing. Once the container is attached, a posted task strips touch and click handling from
 * its parent. The nested runnable and listener make that cleanup happen whether or not the
 * container is already attached.
 */
package com.fenrevik.aiyum.extension

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sankuai.meituan.mapsdk.maps.model.Marker

open class MarkerContainerView(context: Context) : FrameLayout(context) {

    init {
        clipChildren = false
        clipToPadding = false
    }

    companion object {
        fun attachMarker(view: View, marker: Marker): MarkerContainerView {
            // An existing container is reused when it is the view itself or the view's parent.
            // Otherwise the view is wrapped in a new one, and addView throws if the view already
            // has a different parent.
            val container = view as? MarkerContainerView
                ?: (view.parent as? MarkerContainerView)
                ?: MarkerContainerView(view.context).apply {
                    addView(view)
                }

            container.tag = marker
            // Posting defers the parent cleanup to a later message-loop pass. A container that is
            // not attached waits for attachment first.
            if (container.isAttachedToWindow) container.post(ClearParentTouchRunnable(container))
            else container.addOnAttachStateChangeListener(ClearTouchOnAttachListener(container))
            return container
        }

        class ClearParentTouchRunnable(private val target: View) : Runnable {
            override fun run() {
                (target.parent as? ViewGroup)?.apply {
                    setOnTouchListener(null)
                    setOnClickListener(null)
                    isClickable = false
                    isLongClickable = false
                }
            }
        }

        class ClearTouchOnAttachListener(private val target: View) :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // The listener removes itself first, so the cleanup is posted only on the first
                // attachment.
                target.removeOnAttachStateChangeListener(this)
                view.post(ClearParentTouchRunnable(view))
            }

            override fun onViewDetachedFromWindow(view: View) {}
        }
    }

    // Touches pass through; marker clicks are resolved from map clicks instead
    final override fun dispatchTouchEvent(event: MotionEvent): Boolean = false
}
