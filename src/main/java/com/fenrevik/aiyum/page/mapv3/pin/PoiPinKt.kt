/*
 * Derives pin categories from a MapPinState, and wished, spoon and buddy apply only to SHOP-type
 * pins. pinType returns the first match in the order wish, spoon, buddy, then location, or null.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.hasLocation

/** 是否为商户心愿。 */
val MapPinState.isWished: Boolean
    get() = poiType == PoiType.SHOP && this.selfWished

/** 是否为商户勺子推荐。 */
val MapPinState.isSpoon: Boolean
    get() = poiType == PoiType.SHOP && this.poiSpoonCount != null

/** 是否为商户 buddy 图钉。 */
val MapPinState.isBuddy: Boolean
    get() {
        if (poiType != PoiType.SHOP) return false
        // Buddy is the leftover SHOP case: a pin that is not a shop pin, not wished and not a
        // spoon.
        return !isShopPin && !isWished && !isSpoon
    }

/** 根据图钉状态得出图钉类型。 */
val MapPinState.pinType: PoiPinView.PinType?
    get() =
        when {
            this.isWished -> PoiPinView.PinType.WISH
            this.isSpoon -> PoiPinView.PinType.SPOON
            isBuddy -> PoiPinView.PinType.BUDDY
            poiType.hasLocation -> PoiPinView.PinType.LOCATION
            else -> null
        }
