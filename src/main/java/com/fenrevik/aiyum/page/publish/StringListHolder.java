/*
 * Mutable holder for a list of strings. The list starts as Kotlin's shared empty list and is
 * annotated non-null.
 */
package com.fenrevik.aiyum.page.publish;

import java.util.List;

import kotlin.collections.EmptyList;

import org.jetbrains.annotations.NotNull;

public final class StringListHolder {
    @NotNull
    public List<String> items = (List) EmptyList.INSTANCE;
}
