package com.fenrevik.aiyum.page.mapv3.pin

import android.view.View
import android.widget.TextView
import com.fenrevik.aiyum.component.OutlinedTextView
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * Helper object for measuring and sizing pin views.
 */
object PinMeasureHelper {

    var sharedLabel: OutlinedTextView? = null

    /**
     * Applies sizes to the root, circle and callout views.
     */
    fun applySizes(
        root: View,
        circle: View,
        callout: View,
        pinWidth: Int,
        pinHeight: Int,
        iconHeight: Int,
    ) {
        // Root and circle take the icon height only, while the callout takes the full pin height.
        setViewSize(root, pinWidth, iconHeight)
        setViewSize(circle, pinWidth, iconHeight)
        setViewSize(callout, pinWidth, pinHeight)
    }

    /** Max label width — used by both PinLabelView and measureLabel(). */
    val labelMaxWidth: Int
        get() = SizeUtils.dp(160)

    /**
     * Measures a TextView label and returns its size (single line or multi-line).
     */
    fun measureLabel(label: TextView): LabelMeasure {
        // AT_MOST caps the width at labelMaxWidth so long text wraps. The UNSPECIFIED height lets
        // the label take as many lines as it needs.
        label.measure(
            View.MeasureSpec.makeMeasureSpec(labelMaxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return LabelMeasure(label.measuredWidth, label.measuredHeight)
    }

    /**
     * Measured width/height of a TextView label.
     */
    data class LabelMeasure(val width: Int, val height: Int)

    /**
     * Updates the size of a view if provided layout params differ.
     */
    private fun setViewSize(view: View, width: Int, height: Int) {
        /**
         * A view without layout params is left unchanged.
         */
        val params = view.layoutParams ?: return
        var changed = false
        if (params.width != width) {
            params.width = width
            changed = true
        }
        if (params.height != height) {
            params.height = height
            changed = true
        }
        /**
         * When the size is unchanged, no layout pass is requested.
         */
        if (!changed) return
        /**
         * The params are reassigned so the view picks up the new size.
         */
        view.layoutParams = params
        view.requestLayout()
    }
}
