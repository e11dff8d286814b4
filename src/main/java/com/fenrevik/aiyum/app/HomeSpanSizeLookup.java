/*
 * Tells the GridLayoutManager how wide each tabItems entry is, so String entries form full-width
 * rows between cells that take one column each.
 */
package com.fenrevik.aiyum.app;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 让 String 项占满整行（3 列），其余项占 1 列
 */
public final class HomeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final FilterPopup owner;

    public HomeSpanSizeLookup(FilterPopup owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {
        // The position indexes owner.tabItems directly, so that list must match the adapter's
        // items; a span of 3 fills a row only while the grid has 3 spans.
        return owner.tabItems.get(position) instanceof String ? 3 : 1;
    }
}
