/*
 * Every field is nullable and starts null, so an unset value differs from 0 or false.
 */
package com.fenrevik.aiyum.data

data class PoiInteractionVO(
    var wished: Boolean? = null,
    var notedCount: Int? = null,
    var spoonCount: Int? = null,
    var noteContent: String? = null
)
