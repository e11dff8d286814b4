package com.fenrevik.aiyum.feature.taste

/** Where the taste test was opened from; value is the "source" sent to the server and the page. */
enum class TasteEntrySource(val value: String) {
    OTHER("other")
}
