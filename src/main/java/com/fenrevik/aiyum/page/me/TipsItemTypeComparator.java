/*
 * Orders TipsDisplayItemDTO items by ascending itemType using Kotlin's compareValues. Both
 * arguments are cast, so other element types throw ClassCastException.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.TipsDisplayItemDTO;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator for TipsDisplayItem ordering by item type.
 */
public final class TipsItemTypeComparator<T> implements Comparator<T> {
    public TipsItemTypeComparator() {
    }

    @Override
    public int compare(T a, T b) {
        return ComparisonsKt.compareValues(((TipsDisplayItemDTO) a).itemType, ((TipsDisplayItemDTO) b).itemType);
    }
}
