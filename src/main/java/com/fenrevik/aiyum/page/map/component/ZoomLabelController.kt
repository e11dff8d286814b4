/*
 * Holds one process-wide zoom level and shows a label only at zoom 9 or above; the default of 13
 * passes.
 */
package com.fenrevik.aiyum.page.map.component

import android.view.View

object ZoomLabelController {
    @JvmField
    var zoomLevel: Float = 13f

    fun applyLabelVisibility(label: View) {
        label.visibility = if (isLabelVisible()) View.VISIBLE else View.GONE
    }

    fun isLabelVisible(): Boolean {
        return zoomLevel >= 9
    }
}
