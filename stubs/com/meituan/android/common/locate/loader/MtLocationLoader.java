package com.meituan.android.common.locate.loader;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;

/** Stand-in for the maker's locate SDK location loader: a BaseLoader that hands each location to its listener; a one-shot strategy stops after the first. */
public class MtLocationLoader extends BaseLoader<MtLocation> {
    public int lastStatusCode;

    public MtLocationLoader(Context context, NamedLoader strategy) {
        super(context);
        this.strategy = strategy;
    }

    public void reload() {
        stopLoading();
        startLoading();
    }

    public void deliverLocation(MtLocation location, MtLocation raw, boolean keepLoading) {
        lastFixTime = System.currentTimeMillis();
        deliverResult(location);
        if (!keepLoading) stopLoading();
    }
}
