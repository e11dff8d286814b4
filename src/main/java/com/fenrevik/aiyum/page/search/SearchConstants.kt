package com.fenrevik.aiyum.page.search

/**
 * The result tabs of the search page, in tab order (the ordinal is the reported tab index).
 */
object SearchConstants {
    enum class SearchType {
        ALL,
        POI,
        ALBUM,
        USER,
        INTENT,
    }
}
