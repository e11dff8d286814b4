/*
 * Wraps one downstream message whose type string decides how its JSON data string is decoded with
 * Gson into the Card, Text or Error variant of the sealed Data class. parseData is the only
 * decoding path, and callers branch on the variant it returns.
 */
package com.fenrevik.aiyum.page.knowyou

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * 下游返回的消息
 */
data class KnowYouDownstreamMessage(
    @SerializedName("type") private val type: String,
    @SerializedName("data") private val data: String
) {
    // 解析data
    fun parseData(): Data? {
        return try {
            val gson = Gson()
            // Only "card", "text" and "error" map to a variant; any other type gives null. The !!
            // turns a null result from fromJson into an exception, which the catch below handles.
            when (type) {
                "card" -> Data.Card(gson.fromJson(data, CardData::class.java)!!)
                "text" -> Data.Text(gson.fromJson(data, TextData::class.java)!!)
                "error" -> Data.Error(gson.fromJson(data, ErrorData::class.java)!!)
                else -> null
            }
        } catch (e: Exception) {
            // Malformed JSON and null results both end here, so callers get null, just as they do
            // for an unknown type.
            null
        }
    }
    
    // 解析后的数据
    sealed class Data {
        data class Card(val data: CardData) : Data()

        data class Error(val data: ErrorData) : Data()

        data class Text(val data: TextData) : Data()
    }

    // 卡片数据
    data class CardData(
        @SerializedName("title") val title: String = "",
        @SerializedName("descContent") val descContent: String = "",
        @SerializedName("descAppend") private val descAppend: String = "",
        @SerializedName("finished") val finished: Boolean = false
    )
    
    // 文本数据
    data class TextData(
        @SerializedName("content") val content: String = "",
        @SerializedName("append") private val append: String = "",
        @SerializedName("finished") val finished: Boolean = false
    )
    
    // 错误数据
    data class ErrorData(
        @SerializedName("message") val message: String = ""
    )
}
