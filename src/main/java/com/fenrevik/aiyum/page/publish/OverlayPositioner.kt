package com.fenrevik.aiyum.page.publish

import android.view.View
import android.widget.FrameLayout

// Places the target view exactly over the source view, in the rating view's container coordinates
class OverlayPositioner(val source: View, val overlay: NoteRatingView, val target: View) : Runnable{
    /**
     * Window-coordinate difference gives the offset inside the container, e.g. source at x=300 and
     * container at x=30 give leftMargin 270. Target must sit in a FrameLayout.
     */
    override fun run(){
        val locationA = IntArray(2)
        val locationB = IntArray(2)
        source.getLocationInWindow(locationA)
        overlay.containerView.getLocationInWindow(locationB)
        val params = target.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = locationA[0] - locationB[0]
        params.topMargin = locationA[1] - locationB[1]
        params.width = source.width
        params.height = source.height
        target.layoutParams = params
    }
}
