/*
 * A mutable holder for a badge's type, key, name and icon.
 */
package com.fenrevik.aiyum.model

class Badge(var type: PoiType = PoiType.NONE,
            var key: String = "",
            var name: String = "",
            var icon: String = ""){

    companion object
}
