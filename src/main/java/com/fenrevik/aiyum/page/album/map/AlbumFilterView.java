/*
 * Horizontal, transparent RecyclerView of filter items whose adapter is created once in the
 * constructor with an OperationCallback bound to this view. The selection listener and view model
 * are nullable fields that the constructor leaves unset, so callers assign them after
 * construction.
 */
package com.fenrevik.aiyum.page.album.map;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.fenrevik.aiyum.operation.OperationCallback;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;
import com.fenrevik.aiyum.page.album.model.FilterItem;

import kotlin.Unit;

public final class AlbumFilterView extends RecyclerView {

    @Nullable
    public kotlin.jvm.functions.Function1<? super FilterItem, Unit> filterSelectedListener;

    public AlbumFilterAdapter filterAdapter;

    @Nullable
    public AlbumPageViewModel state;

    public AlbumFilterView(@NotNull Context context) {
        super(context, null);
        getContext();
        // Orientation 0 is RecyclerView.HORIZONTAL, and false keeps items in normal, non-reversed
        // order.
        setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        addItemDecoration(new AlbumItemDecoration());
        AlbumFilterAdapter albumFilterAdapter = new AlbumFilterAdapter((kotlin.jvm.functions.Function1) new OperationCallback(this, 1));
        setAdapter(albumFilterAdapter);
        this.filterAdapter = albumFilterAdapter;
        // Color 0 is fully transparent, so the parent's background shows through.
        setBackgroundColor(0);
    }

    @Nullable
    public final kotlin.jvm.functions.Function1<FilterItem, Unit> getOnFilterSelectedListener() {
        // Narrows the stored listener's wildcard type with an unchecked cast.
        return (kotlin.jvm.functions.Function1) this.filterSelectedListener;
    }

    public final void setOnFilterSelectedListener(@Nullable kotlin.jvm.functions.Function1<? super FilterItem, Unit> listener) {
        this.filterSelectedListener = listener;
    }
}
