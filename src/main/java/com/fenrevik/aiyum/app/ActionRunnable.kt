/*
 * Runs one deferred action chosen by kind, casting target to the type that action needs, so a
 * target of any other type makes the cast throw ClassCastException. Kinds 0 to 3 switch a
 * MainActivity to tab 3, clear a logout callback owner's session, or hide an album mask or a shop
 * gallery. Kind 4 shows the home feed tip with an entrance animation, and any other kind passes
 * the taste tag recommend list to postLayout.
 */
package com.fenrevik.aiyum.app

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.fenrevik.aiyum.feature.LogoutCallback
import com.fenrevik.aiyum.foundation.size.dpInt
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment

class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as MainActivity).selectTab(3)
            }
            1 -> {
                val callback = target as LogoutCallback
                // The session is cleared before logoutInProgress is reset, so the flag only drops
                // after clearing has returned.
                callback.owner.clearLocalSession()
                callback.owner.logoutInProgress = false
            }

            2 -> {
                ((target) as AlbumActivity).maskView.visibility = View.GONE
            }

            3 -> {
                ((target) as CategoryMapController).shopGallery.visibility = View.GONE
            }

            4 -> {
                (target as HomeFeedFragment).pendingTask = null
                val frame = (target as HomeFeedFragment).contentFrame
                val tipView = (target as HomeFeedFragment).tipController
                if (frame != null && tipView != null) {
                    val topMargin = 12.dpInt
                    tipView.dismissing = false
                    tipView.animate().cancel()
                    // The tip is detached from any other parent first, since addView throws for a
                    // view that already has one.
                    if (tipView.parent !== frame) {
                        (tipView.parent as? ViewGroup)?.removeView(tipView)
                        frame.addView(tipView)
                    }
                    tipView.bringToFront()

                    // Scale the image width to the target height, keeping the aspect ratio
                    val drawable = tipView.imageView.drawable
                    val intrinsicWidth = drawable?.intrinsicWidth ?: 0
                    val intrinsicHeight = drawable?.intrinsicHeight ?: 0
                    // Width keeps the aspect ratio at iconSizePx() height. A 200x100 drawable with
                    // iconSizePx() 48 gives 200 × 0.48 = 96. Without a drawable or an intrinsic
                    // height the factor is 1.
                    val imageWidth = (intrinsicWidth * (if (intrinsicHeight > 0) tipView.iconSizePx().toFloat() / intrinsicHeight else 1f)).toInt()
                    val imageHeight = tipView.iconSizePx()
                    val padding = 10.dpInt
                    val params = FrameLayout.LayoutParams(
                        imageWidth + padding * 2,
                        padding * 2 + imageHeight,
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    )
                    params.topMargin = topMargin
                    tipView.layoutParams = params
                    tipView.imageView.layoutParams = FrameLayout.LayoutParams(imageWidth, imageHeight, Gravity.CENTER)

                    // Start state for the entrance is raised by 40.dpInt, shrunk to 30% and
                    // transparent. It then animates back to rest over 250 ms with deceleration.
                    tipView.translationY = -(40.dpInt.toFloat())
                    tipView.scaleX = 0.3f
                    tipView.scaleY = 0.3f
                    tipView.alpha = 0f
                    tipView.visibility = View.VISIBLE
                    tipView.animate().translationY(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(250L)
                        .setInterpolator(DecelerateInterpolator()).start()
                }
            }

            else -> {
                val fragment = (target as TasteTagFragment)
                // A recycler with no positive width yet is skipped, so postLayout only runs once
                // it has been laid out.
                if (fragment.recommendRecyclerView.width <= 0) return
                // Fails early when the layout manager has not been initialized yet
                fragment.recommendLayoutManager
                fragment.postLayout(fragment.recommendRecyclerView)
            }
        }
    }
}
