/*
 * Runnable that starts a nearby search around currentTarget, first cancelling any call still in
 * flight so only the newest one's callback changes the list.
 */
package com.fenrevik.aiyum.page.locationselection

import com.fenrevik.aiyum.operation.MapV3Client

class NearbySearchTask(
    private val activity: LocationSelectionActivity,
    private val city: String,
    private val showEmpty: Boolean
) : Runnable {
    override fun run() {
        val a = activity
        val kw = keyword
        val ct = city
        val se = showEmpty
        a.nearbyCall?.cancel()
        val target = a.currentTarget
        a.nearbyCall = MapV3Client.instance.nearbySearch(
            kw,
            "%.6f".format(target.latitude),
            "%.6f".format(target.longitude),
            ct,
            null,
            a.keyword.ifEmpty { null }
        )
        a.nearbyCall?.enqueue(NearbySearchCallback(a, se, se))
    }

    private val keyword = ""
}
