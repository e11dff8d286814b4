/*
 * Returns the model of an item that must be a PinMarkerHolder; any other item type fails the cast.
 */
package com.fenrevik.aiyum.page.mapv3

import com.fenrevik.aiyum.page.map.component.PinMarkerHolder

object MarkerItemMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return (item as PinMarkerHolder).model
    }
}
