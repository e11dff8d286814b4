/*
 * Shared stateless supplier that returns the map PageName value, built by calling forMap with
 * null.
 */
package com.fenrevik.aiyum.page.me.map;

import com.fenrevik.aiyum.page.poi.PageName;

import kotlin.jvm.functions.Function0;

public final class PoiDataSupplier implements Function0<Object> {
    public static final PoiDataSupplier INSTANCE = new PoiDataSupplier();

    @Override
    public final Object invoke() {
        return PageName.forMap(null);
    }
}
