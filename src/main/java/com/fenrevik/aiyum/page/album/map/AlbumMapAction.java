/*
 * Runs one of four actions on target, which each kind casts to its own type: building the album
 * map page name from the controller's album id, stopping a streaming client and logging it,
 * forcing a map refresh, or collapsing the ranking list. Only kind 0 returns something other than
 * Unit.
 */
package com.fenrevik.aiyum.page.album.map;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.mapv3.MapV3Activity;
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity;
import com.fenrevik.aiyum.page.poi.PageName;

import kotlin.Unit;

// Zero-argument callbacks for map-related screens; kind selects which one runs.
public final class AlbumMapAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object target;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                String albumId = ((AlbumMapController) obj).albumState.getAlbumId();
                return new PageName(PageName.buildName("albumMap", albumId));
            case 1:
                ((com.dianping.sdk.pike.PikeBaseClient) obj).stop();
                LogHelper.log("KnowYouService", "streamReply: client stop");
                return Unit.INSTANCE;
            case 2:
                ((MapV3Activity) obj).refreshMap(true);
                return Unit.INSTANCE;
            default:
                PersonalRankingActivity personalRankingActivity = (PersonalRankingActivity) obj;
                int defaultInt = PersonalRankingActivity.defaultInt;
                personalRankingActivity.collapseAll();
                return Unit.INSTANCE;
        }
    }

    /**
     * Argument order is target first, then kind; a target of the wrong type fails with
     * ClassCastException only when invoke runs.
     */
    public AlbumMapAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
