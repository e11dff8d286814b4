/*
 * Maps a level name string to its enum; null, empty or unmatched names all give UNKNOWN.
 */
package com.fenrevik.aiyum.data.map

enum class AggregationLevel(val value: String) {
    NO_AGGREGATION("none"),
    REGION("region"),
    DISTRICT("district"),
    CITY("city"),
    UNKNOWN("unknown");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): AggregationLevel {
            if (value.isNullOrEmpty()) {
                return UNKNOWN
            }
            // The match is exact and case-sensitive, so "City" gives UNKNOWN.
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
