/*
 * Singleton that reads and writes the list of past search keywords in user storage under the key
 * "search_history".
 */
package com.fenrevik.aiyum.page.search;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.fenrevik.aiyum.foundation.storage.UserStorage;

import kotlin.collections.EmptyList;

public final class SearchHistoryStore {
    @NotNull
    public static final SearchHistoryStore INSTANCE = new SearchHistoryStore();

    @NotNull
    public final List<String> getSearchHistory() {
        // Missing or unreadable stored data gives null, which is replaced by an empty list.
        // Callers therefore never get null.
        List result = UserStorage.INSTANCE.getObject("search_history", new SearchHistoryTypeToken());
        return (List<String>) (result != null ? result : EmptyList.INSTANCE);
    }

    /**
     * The working copy that the history board edits; writeBackToKV stores it.
     */
    @NotNull
    public final ArrayList<String> historyItems = new ArrayList<>();

    public final void writeBackToKV() {
        // A copy of historyItems is stored, so later edits to the working list do not alter what
        // was passed to storage.
        UserStorage.INSTANCE.setObject("search_history", new ArrayList<>(historyItems), new SearchHistoryTypeToken());
    }

    /**
     * Drops the first entry equal to keyword from the stored history.
     */
    public final void removeSearchHistory(String keyword) {
        // The working list is reloaded from storage first, so any entries that were not written
        // back are replaced by the stored list before the keyword is removed.
        historyItems.clear();
        historyItems.addAll(getSearchHistory());
        historyItems.remove(keyword);
        writeBackToKV();
    }

    private SearchHistoryStore() {
    }
}
