/*
 * Marker view for the user's own position, showing a fixed 62x109dp image. It is its own callout
 * component: it reports itself as both label and callout, and it is always visible.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.dp
import org.jetbrains.anko.imageView

class MapSelfView(
    context: Context
) : FrameLayout(context), CalloutComponent {
    init {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        imageView {
            layoutParams = LayoutParams(62.dp, 109.dp)
            setImageResource(R.drawable.map_self_left)
        }
    }

    override fun getFrame(): CalloutFrame {
        // The frame uses the measured size, so it only means something after a measure pass has
        // run.
        return CalloutFrame(measuredWidth, measuredHeight, 0, 12)
    }

    override fun isCalloutVisible(): Boolean {
        return true
    }

    override fun getLabel(): View {
        return this
    }

    override fun getCallout(): View {
        return this
    }
}
