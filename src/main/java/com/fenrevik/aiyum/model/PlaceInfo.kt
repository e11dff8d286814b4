/*
 * A mutable, open data holder for a place. It carries identity, display strings, coordinates,
 * price, score and review count, plus optional state holders for tags, promotion and reservation.
 * Defaults are empty strings, zeros and nulls.
 */
package com.fenrevik.aiyum.model

import com.fenrevik.aiyum.operation.CountStateHolder
import com.fenrevik.aiyum.operation.WishStateHolder

open class PlaceInfo(
    var id: String = "",
    var name: String = "",
    var image: String = "",
    var category: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var city: String = "",
    var region: String = "",
    var distance: String = "",
    var price: String = "",
    var score: Int = 0,
    var reviewCount: Int = 0,
    var tagInfo: WishStateHolder? = null
) {
    /**
     * Not constructor parameters, so they stay null until they are assigned after construction.
     */
    var promotion: WishStateHolder? = null
    var reservation: CountStateHolder? = null
    companion object
}
