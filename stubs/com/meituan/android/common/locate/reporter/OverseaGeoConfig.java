package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK reverse-geocoding source config (its values come from the maker's config service, unreachable here): the defaults. */
public final class OverseaGeoConfig {
    private static final OverseaGeoConfig INSTANCE = new OverseaGeoConfig();

    /** Whether addresses come from the network service (else from the system geocoder). */
    public boolean useMtGeo = true;
    /** Whether network-provider fixes go to the location collector, and whether they are published. */
    public boolean collectNlpLocation = false;
    public boolean publishNlpLocation = true;

    private OverseaGeoConfig() {
    }

    public static OverseaGeoConfig getInstance(Context context) {
        return INSTANCE;
    }
}
