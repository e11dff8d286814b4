/*
 * Horizontal, transparent strip of filter items. The constructor sets up the layout manager, item
 * spacing and adapter in one pass. The adapter sends item events to an AlbumUpdateDispatcher bound
 * to this view with kind 4. The selected filter and the selection callback are public nullable
 * fields that callers set after construction.
 */
package com.fenrevik.aiyum.page.category.map;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.page.album.map.AlbumItemDecoration;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;
import com.fenrevik.aiyum.page.album.model.FilterItem;
import com.fenrevik.aiyum.page.album.AlbumUpdateDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryFilterRecyclerView extends RecyclerView {
    public AlbumListAdapter filterAdapter;
    @Nullable
    public AlbumPageViewModel selectedFilter;
    @Nullable
    public Function1<? super FilterItem, Unit> onFilterSelectedListener;

    public CategoryFilterRecyclerView(@NotNull Context context) {
        super(context, null);
        getContext();
        // With reverseLayout false, items run left to right from the first position.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new AlbumItemDecoration());
        // The dispatcher keeps a reference to this view, so the adapter's callbacks can act on
        // this view's state.
        AlbumUpdateDispatcher albumUpdateDispatcher = new AlbumUpdateDispatcher(this, 4);
        AlbumListAdapter albumListAdapter = new AlbumListAdapter((kotlin.jvm.functions.Function1) albumUpdateDispatcher);
        this.filterAdapter = albumListAdapter;
        setAdapter(albumListAdapter);
        // A colour value of 0 is fully transparent, so the parent's background shows through.
        setBackgroundColor(0);
    }

    /**
     * Casts the stored listener, declared with a wildcard parameter type, to the exact FilterItem
     * type for Java callers.
     */
    @Nullable
    public final Function1<FilterItem, Unit> getOnFilterSelectedListener() {
        return (Function1<FilterItem, Unit>) this.onFilterSelectedListener;
    }

    public final void setOnFilterSelectedListener(@Nullable Function1<? super FilterItem, Unit> listener) {
        this.onFilterSelectedListener = listener;
    }
}
