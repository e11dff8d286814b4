/*
 * Opens a POI page when a ranking item is tapped, after logging a click statistics event. The
 * link's refer value names the category ranking page, using the rank id or, when that is empty,
 * the city id. Taps on an item with no POI id are logged and then ignored.
 */
package com.fenrevik.aiyum.page.category.ranking;

import android.view.View;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.poi.PageName;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class PoiItemClickListener implements View.OnClickListener {
    public final RankingAdapter.ItemViewHolder holder;
    public final String poiId;
    public final RankingAdapter adapter;

    public PoiItemClickListener(String str, RankingAdapter.ItemViewHolder itemViewHolder, RankingAdapter rankingAdapter) {
        this.poiId = str;
        this.holder = itemViewHolder;
        this.adapter = rankingAdapter;
    }

    @Override
    public final void onClick(View view) {
        String str = this.poiId;
        RankingAdapter.ItemViewHolder itemViewHolder = this.holder;
        RankingAdapter rankingAdapter = this.adapter;
        // Without a POI id there is nothing to open, so the tap stops before any statistics or
        // navigation.
        if (str == null || str.length() == 0) {
            LogHelper.log("CategoryRankingActivity", "点击榜单 item 失败: poiId 为空");
            return;
        }
        Pair[] pairs = new Pair[2];
        pairs[0] = new Pair<>("poi_id", str);
        // The module index is the holder's adapter position. RecyclerView returns -1 (NO_POSITION)
        // when the holder is not currently bound.
        pairs[1] = new Pair<>("module_index", itemViewHolder.getAdapterPosition());
        Map map = MapsKt.mutableMapOf(pairs);
        StatisticsReporter.reportPageEvent(rankingAdapter.activity, "b_yum_yng5tmwl_mc", map, false);
        CategoryRankingActivity categoryRankingActivity = rankingAdapter.activity;
        String str2 = categoryRankingActivity.rankId;
        // An empty rank id is turned into null so that the next line falls back to the city id.
        // For example, rankId "" with cityId "10" builds the name from "10".
        String str3 = str2.length() > 0 ? str2 : null;
        String refer = PageName.buildName("categoryRanking", str3 == null ? categoryRankingActivity.cityId : str3);
        // The link carries the POI id and the refer name as query parameters, and is turned into a
        // URI that the portal dispatches.
        PortalLink portalLink = new PortalLink(PortalLink.Route.POI);
        portalLink.addParam(PortalLink.QueryKey.POI_ID, str);
        portalLink.addParam(PortalLink.QueryKey.REFER, refer);
        YumPortal.dispatch(rankingAdapter.activity, portalLink.toUri());
    }
}
