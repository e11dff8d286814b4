/*
 * Orders polyline segment texts by ascending start index, so sorting with it puts earlier-starting
 * segments first.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import java.util.Comparator;

/**
 * 按起始索引对 SegmentText 排序
 */
public final class SegmentTextComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((PolylineOptions.SegmentText) obj).getStartIndex() - ((PolylineOptions.SegmentText) obj2).getStartIndex();
    }
}
