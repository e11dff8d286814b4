/*
 * Adds a square live-photo badge to the bottom-start corner of a FrameLayout. It can pulse the
 * badge by fading it from full opacity to 0.3 over one second, then starting the fade again for as
 * long as pulsing stays enabled.
 */
package com.fenrevik.aiyum.feature.media

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils

public object LivePhotoBadge {
    @JvmStatic
    @JvmOverloads
    public fun createBadge(
        host: FrameLayout,
        size: Int = SizeUtils.dp(56),
        allowPlay: Boolean = false,
        leftMargin: Int = SizeUtils.dp(12),
        bottomMargin: Int = SizeUtils.dp(12),
    ): ImageView {
        val badge = ImageView(host.context)
        badge.setImageResource(R.drawable.live_photo_badge)
        badge.scaleType = ImageView.ScaleType.FIT_CENTER
        val lp = FrameLayout.LayoutParams(size, size)
        lp.gravity = Gravity.START or Gravity.BOTTOM
        lp.leftMargin = leftMargin
        lp.bottomMargin = bottomMargin
        host.addView(badge, lp)
        // With the defaults, the badge is a 56dp square with 12dp margins and does not pulse.
        animateBadge(badge, allowPlay)
        return badge
    }

    // The tag records whether the badge is currently meant to pulse.
    public fun animateBadge(badge: ImageView, allowPlay: Boolean) {
        badge.setTag(allowPlay)
        // Cancelling drops the running fade, and the end action of a cancelled animation does not
        // run, so repeated calls never stack loops.
        badge.animate().cancel()
        // A call with false stops the loop and leaves the badge fully opaque.
        if (!allowPlay) {
            badge.alpha = 1.0f
            return
        }
        badge.alpha = 1.0f
        badge.animate().alpha(0.3f).setDuration(1000L).withEndAction {
            // While the badge is still meant to pulse, the fade starts again from full opacity.
            if (badge.tag == true) animateBadge(badge, true)
        }.start()
    }
}
