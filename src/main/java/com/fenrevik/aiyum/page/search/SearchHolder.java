package com.fenrevik.aiyum.page.search;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton with no state or behavior; its only instance is INSTANCE, and the private constructor
 * prevents others.
 */
public final class SearchHolder {
    @NotNull
    public static final SearchHolder INSTANCE = new SearchHolder();

    private SearchHolder() {
    }
}
