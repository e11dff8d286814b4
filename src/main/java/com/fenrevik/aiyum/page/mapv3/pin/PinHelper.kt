/*
 * Shared map-pin helpers: an accent color, and a check that is true only for a visited shop pin.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import android.graphics.Color
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.map.model.MapPinState

val accentColor = Color.parseColor("#9FC9FF")

val MapPinState.isShopPin: Boolean
    get() = poiType == PoiType.SHOP && hasVisited
