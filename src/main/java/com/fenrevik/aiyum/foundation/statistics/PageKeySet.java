/*
 * Wraps one insertion-ordered set of page keys that ignores duplicates.
 */
package com.fenrevik.aiyum.foundation.statistics;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

public final class PageKeySet {
    @NotNull
    public final LinkedHashSet pageKeys = new LinkedHashSet();
}
