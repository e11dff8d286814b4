/*
 * RecyclerView holder that keeps its MapPoiCardView as a typed field, so binding code needs no
 * cast of itemView.
 */
package com.fenrevik.aiyum.page.map.component;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    public final MapPoiCardView item;

    public ItemViewHolder(@NotNull MapPoiCardView item) {
        super(item);
        this.item = item;
    }
}
