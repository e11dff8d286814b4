package com.meituan.android.common.locate.loader;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.PermissionUtil;

import java.util.HashMap;

/** Stand-in for the maker's locate SDK location loader: a BaseLoader that hands each location to its listener; a one-shot strategy stops after the first; each delivered location is logged. */
public class MtLocationLoader extends BaseLoader<MtLocation> {
    public int lastStatusCode;
    public boolean hasPermission;
    public int resultType;
    public int reportCounter;
    public final HashMap extraInfo = new HashMap();
    public final LoaderLogReporter logReporter = new LoaderLogReporter();
    public LocationResultHandler resultHandler;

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

    /** Logs the location with this loader's state, then delivers it. */
    public void notifyLocation(MtLocation location, boolean keepLoading) {
        hasPermission = PermissionUtil.hasLocationPermission(getContext());
        long now = System.currentTimeMillis();
        new LocationReportTask(this, location, false, now - startLoadingTime, -1L, location.getTime()).run();
        deliverLocation(location, location, keepLoading);
    }
}
