package com.fenrevik.aiyum.page.map.model

/**
 * Stage of the map search overlay: STANDBY and COMPLETE hide it, READY shows the history,
 * category and place sections, TEXTING and SELECTING show the result list.
 */
enum class SearchState {
    STANDBY,
    READY,
    TEXTING,
    SELECTING,
    COMPLETE
}
