package com.fenrevik.aiyum.data.taste

/**
 * The user's taste test state from the server: status is "ready" (not taken; testUrl opens it),
 * "testing" (results being worked out) or "done".
 */
data class TasteTestStatusDTO(
    var status: String? = null,
    var testUrl: String? = null
)
