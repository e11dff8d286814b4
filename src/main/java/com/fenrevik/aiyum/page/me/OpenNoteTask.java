/*
 * Handles opening the note of a POI list item. It first reports a click event, then dispatches a
 * note link built from the item's noteId through YumPortal, using the fragment's context. The
 * event is sent only when the holder's adapter has page info, and navigation happens only when the
 * callback is present; each step runs without the other.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;

import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class OpenNoteTask implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final boolean isFirst;
    public final MePoiAdapter.PoiItemCallback holder;
    public final PoiCellViewHolder page;
    /**
     * Must be non-null, since its poiId and noteId are read without a check.
     */
    public final PoiListItemDTO poi;

    public OpenNoteTask(PoiCellViewHolder poiCellViewHolder, MePoiAdapter.PoiItemCallback poiItemCallback, PoiListItemDTO poiListItemDTO, int i, boolean z) {
        this.page = poiCellViewHolder;
        this.holder = poiItemCallback;
        this.poi = poiListItemDTO;
        this.index = i;
        this.isFirst = z;
    }

    @Override
    public final Object invoke() {
        PoiCellViewHolder poiCellViewHolder = this.page;
        MePoiAdapter.PoiItemCallback poiItemCallback = this.holder;
        PoiListItemDTO poiListItemDTO = this.poi;
        int i = this.index;
        boolean z = this.isFirst;
        StatisticsPage statisticsPage = poiCellViewHolder.adapter.pageInfo;
        if (statisticsPage != null) {
            // isFirst selects which of two event identifiers is reported; the other parameters are
            // the same for both.
            String str = z ? "c_yum_uhkqx4zf" : "c_yum_h5gjhrh1";
            Pair[] pairs = new Pair[3];
            // from_tab_name is a fixed label; a null poiId is sent as an empty string.
            pairs[0] = new Pair("from_tab_name", "去过");
            String str2 = poiListItemDTO.poiId;
            if (str2 == null) {
                str2 = "";
            }
            pairs[1] = new Pair("poi_id", str2);
            pairs[2] = new Pair("index", String.valueOf(i));
            HashMap params = MapsKt.hashMapOf(pairs);
            StatisticsReporter.submitEvent(statisticsPage.getPageInfoKey(), str, "b_yum_4rmqt6qr_mc", params, true);
        }
        if (poiItemCallback != null) {
            PortalLink portalLink = PortalLinks.note(poiListItemDTO.noteId, null, null);
            // The callback must be a PageCallbackForwarder, whose TabController's host fragment
            // supplies the context.
            Context context = ((PageCallbackForwarder) poiItemCallback).host.host.getContext();
            YumPortal.dispatch(context, portalLink.toUri());
        }
        return Unit.INSTANCE;
    }
}
