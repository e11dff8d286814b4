/*
 * Formats a Byte as two lowercase hex digits, so -1 becomes ff.
 */
package com.fenrevik.aiyum.feature.media

object HexByteFormatter : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any {
        return String.format("%02x", value as Byte)
    }
}
