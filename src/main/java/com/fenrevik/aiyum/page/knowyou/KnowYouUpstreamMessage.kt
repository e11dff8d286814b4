/*
 * Describes an outgoing message whose type, data string and accept map are serialized under the
 * shown JSON keys.
 */
package com.fenrevik.aiyum.page.knowyou

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class KnowYouUpstreamMessage(
    @SerializedName("type") private val type: String,
    @SerializedName("data") private val data: String,
    @SerializedName("accept") private val accept: Map<String, Int>
) {
    /**
     * Fixes the type to "query", so callers supply only data and accept.
     */
    constructor(data: String, accept: Map<String, Int>) : this("query", data, accept)
    
    data class Data(
        @SerializedName("content") private val content: String,
        @SerializedName("newSession") private val newSession: Boolean
    )
    
    companion object {
        val gson = Gson()
    }
}
