/*
 * Gson type token for a list of LocationHistory.HistoryItem entries.
 */
package com.fenrevik.aiyum.page.locationselection;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class TierListTypeToken extends TypeToken<List<? extends LocationHistory.HistoryItem>> {
}
