/*
 * Unchecked comparator for sorting pin holders; both arguments are cast to PinMarkerHolder.
 */
package com.fenrevik.aiyum.page.album.map;

import java.util.Comparator;

import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;

// Orders pin holders by descending offset.
public final class MarkerScoreComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Passing the second holder first reverses the order: offsets 2 and 5 sort as 5, then 2.
        return kotlin.comparisons.ComparisonsKt.compareValues(((PinMarkerHolder) obj2).offset, ((PinMarkerHolder) obj).offset);
    }
}
