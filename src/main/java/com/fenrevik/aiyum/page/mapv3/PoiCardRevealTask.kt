/*
 * Prepares the POI detail card for entry: it binds the pin state with the map's current centre,
 * shows the card pushed down by its own height and fully transparent, then posts a follow-up
 * runnable on the card.
 */
package com.fenrevik.aiyum.page.mapv3

import android.view.View
import com.fenrevik.aiyum.page.map.model.MapPinState

internal class PoiCardRevealTask(private val activity: MapV3Activity, private val pinState: MapPinState) : Runnable {
    override fun run() {
        val card = activity.poiDetailCard
        card.bind(pinState, activity.currentCenter())
        card.visibility = View.VISIBLE
        card.translationY = card.height.toFloat()
        card.alpha = 0f
        card.post(com.meituan.passport.onekeylogin.DelayedActionRunnable(activity, 6))
    }
}
