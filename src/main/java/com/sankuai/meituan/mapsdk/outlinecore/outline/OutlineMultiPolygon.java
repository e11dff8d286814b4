/*
 * Wraps a three-level nested list of doubles as a RoutePath by passing it straight to the
 * superclass constructor.
 */
package com.sankuai.meituan.mapsdk.outlinecore.outline;

import com.dianping.nvnetwork.tnold.RoutePath;

import java.util.ArrayList;

public final class OutlineMultiPolygon extends RoutePath {
    public OutlineMultiPolygon(ArrayList<ArrayList<ArrayList<Double>>> multipolygon) {
        super(multipolygon);
    }
}
