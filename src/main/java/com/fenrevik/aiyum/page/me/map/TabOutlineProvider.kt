package com.fenrevik.aiyum.page.me.map

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Pill outline of a spoon tab button: both ends fully round, so its shadow follows the background.
 */
class TabOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        if (view.width <= 0 || view.height <= 0) return
        outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
    }
}
