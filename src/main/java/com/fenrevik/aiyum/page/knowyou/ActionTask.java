/*
 * Runs one of two deferred click actions, chosen by type, over the two objects and the index set
 * in the constructor. Type 0 treats first as a tier list and second as a KnowYouDialog. It reports
 * a click statistic whose severity level is the number of the tier at index. Any other type treats
 * first as a PoiIndicatorHost and second as a spot. It selects the spot at index on the host, then
 * opens that spot's note through the portal.
 */
package com.fenrevik.aiyum.page.knowyou;

import android.content.Context;

import com.fenrevik.aiyum.data.PersonalProgressionDTO;
import com.fenrevik.aiyum.data.PoiLightSpotDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.poi.PoiIndicatorHost;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ActionTask implements Function0 {
    public final int type;
    public final Object first;
    public final int index;
    public final Object second;

    public ActionTask(Object first, int index, Object second, int type) {
        this.type = type;
        this.first = first;
        this.index = index;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0: {
                List list = (List) this.first;
                int index = this.index;
                KnowYouDialog dialog = (KnowYouDialog) this.second;
                // The tier number is sent as a decimal string in the statistic's parameter map.
                String level = String.valueOf(((PersonalProgressionDTO.LevelingTier) list.get(index)).getTier());
                StatisticsReporter.reportClick(dialog, "b_yum_fbvfqnhi_mv", MapsKt.mapOf(new Pair<>("severity_level", level)));
                return Unit.INSTANCE;
            }
            default: {
                PoiIndicatorHost host = (PoiIndicatorHost) this.first;
                int index = this.index;
                PoiLightSpotDTO spot = (PoiLightSpotDTO) this.second;
                PoiIndicatorHost.selectSpot(host, index);
                String noteId = spot.noteId;
                // A null, empty or whitespace-only note id skips navigation, but the spot has
                // already been selected.
                if (noteId != null && !StringsKt.isBlank(noteId)) {
                    PortalLink link = PortalLinks.note(noteId, null, null);
                    Context context = host.getContext();
                    YumPortal.dispatch(context, link.toUri());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
