/*
 * Binds the dialog's poi into poiMetaView once, after its first layout. It uses the measured
 * width, or SizeUtils.toPx(250) while the width is still 0.
 */
package com.fenrevik.aiyum.page.album

import android.view.ViewTreeObserver
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class PoiMetaLayoutListener(private val owner: RecommendationEditDialog) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first ensures later layout passes do not bind again.
        owner.poiMetaView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = owner.poiMetaView.width
        if (width > 0) owner.poiMetaView.bind(owner.poiModel.poi, width)
        else owner.poiMetaView.bind(owner.poiModel.poi, SizeUtils.toPx(250))
    }
}
