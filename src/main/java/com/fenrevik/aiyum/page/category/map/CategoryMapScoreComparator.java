/*
 * Orders pin marker holders by their offset value, highest first.
 */
package com.fenrevik.aiyum.page.category.map;

import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CategoryMapScoreComparator<T> implements Comparator {
    // Sorts in descending order.
    @Override
    public final int compare(Object left, Object right) {
        // The arguments are swapped to reverse the order. compareValues puts null before non-null,
        // so after the swap pins with a null offset sort last.
        return ComparisonsKt.compareValues(((PinMarkerHolder) right).offset, ((PinMarkerHolder) left).offset);
    }
}
