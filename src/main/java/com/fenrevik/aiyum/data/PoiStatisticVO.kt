/*
 * Groups three nullable counters, wishes and positive counts, each null by default.
 */
package com.fenrevik.aiyum.data

data class PoiStatisticVO(
    var wishCount: Int? = null,
    var epicurePositiveCount: Int? = null,
    var totalPositiveCount: Int? = null
)
