package com.fenrevik.aiyum.page.mapv3

import android.view.View
import com.fenrevik.aiyum.page.map.model.MapPinState

/**
 * Start action of the detail card's entrance: shows the card below its place, transparent, so the
 * animation slides and fades it in for [state].
 */
class PoiDetailStartAction(
    private val activity: MapV3Activity,
    private val state: MapPinState
) : Runnable {
    override fun run() {
        val card = activity.poiDetailCard
        card.translationY = card.height.toFloat()
        card.alpha = 0f
        card.visibility = View.VISIBLE
        card.tag = state.poi.id
    }
}
