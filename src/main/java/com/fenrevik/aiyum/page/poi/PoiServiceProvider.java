/*
 * Stateless singleton factory whose invoke returns a PoiActivity.PoiService obtained from
 * YumNetworkService.createWithLocation.
 */
package com.fenrevik.aiyum.page.poi;

import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import kotlin.jvm.functions.Function0;

public final class PoiServiceProvider implements Function0 {
    public static final PoiServiceProvider INSTANCE = new PoiServiceProvider();
    @Override public Object invoke() {
        PoiActivity.Companion companion = PoiActivity.Companion;
        return YumNetworkService.createWithLocation(PoiActivity.PoiService.class);
    }
}
