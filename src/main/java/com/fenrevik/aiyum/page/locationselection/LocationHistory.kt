/*
 * Reads the saved location-selection history from user storage, deserializing it through a Gson
 * type token, and returns only the newest entries.
 */
package com.fenrevik.aiyum.page.locationselection

import com.fenrevik.aiyum.foundation.storage.UserStorage

object LocationHistory {

    data class HistoryItem(
        @JvmField val name: String,
        @JvmField val latitude: Double,
        @JvmField val longitude: Double,
        @JvmField val isPoi: Boolean
    )

    fun getHistory(): List<HistoryItem> {
        HistoryItemTypeToken().type
        val list = UserStorage.INSTANCE.getObject<List<HistoryItem>>("locationSelectionHistory", HistoryItemListToken())
        /**
         * Keeps the last two stored items, and returns an empty list when nothing is stored.
         */
        return list?.takeLast(2) ?: emptyList()
    }
}
