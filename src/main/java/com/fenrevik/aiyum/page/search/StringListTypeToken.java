/*
 * Gson type token for a list of strings. It declares the same generic type as
 * SearchHistoryTypeToken and lets Gson recover the element type at runtime.
 */
package com.fenrevik.aiyum.page.search;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<? extends String>> {
}
