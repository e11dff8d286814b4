/*
 * Empty callback implementation that only keeps the filter view holder it was built with.
 */
package com.fenrevik.aiyum.page.home.adapter;

import com.fenrevik.aiyum.app.EmptyCallback;

public final class HomeAdapterCallback implements EmptyCallback {
    public final FilterViewHolder holder;

    public HomeAdapterCallback(FilterViewHolder holder) {
        this.holder = holder;
    }
}
