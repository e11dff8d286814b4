package com.fenrevik.aiyum.page.mapv3.pin

import com.fenrevik.aiyum.page.map.model.MapPinState

/**
 * 命中任一商户图钉类型（shop、心愿、勺子、buddy）时为 true。
 */
val MapPinState.isHighlighted: Boolean
    get() = isShopPin || isWished || isSpoon || isBuddy
