/*
 * A second Gson type token for the same generic List of HistoryItem type.
 */
package com.fenrevik.aiyum.page.locationselection

import com.google.gson.reflect.TypeToken

class HistoryItemTypeToken : TypeToken<List<LocationHistory.HistoryItem>>()
