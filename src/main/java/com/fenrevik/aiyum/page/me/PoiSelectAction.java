package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.PoiListItemDTO;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Forwards a POI item to the listener behind the adapter's item callback.
 */
public final class PoiSelectAction implements Function0 {
    public final MePoiAdapter.PoiItemCallback callback;
    public final PoiListItemDTO poi;

    public PoiSelectAction(MePoiAdapter.PoiItemCallback callback, PoiListItemDTO poi, int ignored) {
        this.callback = callback;
        this.poi = poi;
    }

    @Override
    public Object invoke() {
        MePoiAdapter.PoiItemCallback cb = callback;
        PoiListItemDTO p = poi;
        if (cb != null) {
            // The callback is the tab controller's PageCallbackForwarder; the POI's review opens
            // for editing.
            new EditPoiRunnable(((PageCallbackForwarder) cb).host, p, 0).run();
        }
        return Unit.INSTANCE;
    }
}
