/*
 * Gson type token that captures the generic type List of LocationHistory.HistoryItem for
 * deserialization.
 */
package com.fenrevik.aiyum.page.locationselection

import com.google.gson.reflect.TypeToken

class HistoryItemListToken : TypeToken<List<LocationHistory.HistoryItem>>()
