package com.fenrevik.aiyum.page.poi;

import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import kotlin.jvm.functions.a;

public final class PoiServiceProvider implements a {
    public static final PoiServiceProvider INSTANCE = new PoiServiceProvider();
    @Override public Object a() {
        PoiActivity.Companion companion = PoiActivity.Companion;
        return YumNetworkService.createWithLocation(PoiActivity.PoiService.class);
    }
}
