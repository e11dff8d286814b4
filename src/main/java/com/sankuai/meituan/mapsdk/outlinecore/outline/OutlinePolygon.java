/*
 * Builds a RoutePath from a three-level nested list of doubles, passing it to the superclass
 * exactly as OutlineMultiPolygon does.
 */
package com.sankuai.meituan.mapsdk.outlinecore.outline;

import com.dianping.nvnetwork.tnold.RoutePath;

import java.util.ArrayList;

public final class OutlinePolygon extends RoutePath {
    public OutlinePolygon(ArrayList<ArrayList<ArrayList<Double>>> multipolygon) {
        super(multipolygon);
    }
}
