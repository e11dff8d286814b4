/*
 * Maps one value according to the kind fixed at construction. Kind 0 casts the argument to Byte
 * and formats it as two lowercase hex digits. Every other kind casts it to MapPinState and returns
 * its POI id. The two companion instances cover both kinds, so callers can share them instead of
 * building new ones.
 */
package com.fenrevik.aiyum.feature.media

import com.fenrevik.aiyum.page.map.model.MapPinState

public class HexOrPoiMapper(
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(raw: Any?): Any? {
        when (kind) {
            0 -> {
                val value = raw as Byte
                return String.format("%02x", value)
            }

            else -> {
                // A non-MapPinState argument makes this cast throw.
                val state = raw as MapPinState
                return state.poi.id
            }
        }
    }

    public companion object {
        @JvmField
        public val hexFormatter = HexOrPoiMapper(0)

        @JvmField
        public val poiMapper = HexOrPoiMapper(1)
    }
}
