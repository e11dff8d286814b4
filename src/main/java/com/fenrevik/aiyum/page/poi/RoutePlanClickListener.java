/*
 * Click handler for one route card: it reports a page statistics event for the card, then tells
 * the activity to select that route.
 */
package com.fenrevik.aiyum.page.poi;

import android.view.View;

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.poi.dto.RoutePlanInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 路线规划卡片点击监听器 - 上报点击埋点并选中对应路线
 */
public final class RoutePlanClickListener implements View.OnClickListener {
    public final PoiNavigationActivity activity;
    public final int position;
    public final List routeList;

    public RoutePlanClickListener(PoiNavigationActivity activity, int position, List routeList) {
        this.activity = activity;
        this.position = position;
        this.routeList = routeList;
    }

    @Override
    public final void onClick(View view) {
        PoiNavigationActivity activity = this.activity;
        int position = this.position;
        List routeList = this.routeList;

        HashMap<String, Object> valLab = new HashMap<>();
        // Reported 1-based; e.g. the first card (position 0) reports num 1.
        valLab.put("num", position + 1);
        valLab.put("type", activity.getTransportTypeCode());
        // position must be a valid index into routeList, or get throws before selectRoute runs.
        valLab.put("time", ((RoutePlanInfo) routeList.get(position)).duration);
        StatisticsReporter.reportPageEvent(activity, "b_yum_u8x3pkws_mc", valLab, false);

        activity.selectRoute(position);
    }
}
