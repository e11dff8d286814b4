package com.fenrevik.aiyum.page.search;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.fenrevik.aiyum.foundation.storage.UserStorage;

import kotlin.collections.EmptyList;

public final class SearchHistoryStore {
    @NotNull
    public static final SearchHistoryStore INSTANCE = new SearchHistoryStore();

    @NotNull
    public final List<String> getSearchHistory() {
        // A missing key yields Kotlin's read-only EmptyList, so callers must not add to the
        // result.
        List result = UserStorage.INSTANCE.getObject("search_history", new SearchHistoryTypeToken());
        return (List<String>) (result != null ? result : EmptyList.INSTANCE);
    }

    private SearchHistoryStore() {
    }
}
