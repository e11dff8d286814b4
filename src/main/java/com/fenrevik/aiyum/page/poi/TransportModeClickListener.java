/*
 * Click handler for one transport tab: it selects the tab, then, when a listener is set, switches
 * the navigation page to that mode, reports the change and redraws the routes.
 */
package com.fenrevik.aiyum.page.poi;

import android.view.View;

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.poi.dto.RoutePlanInfo;
import com.fenrevik.aiyum.page.poi.util.DurationFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransportModeClickListener implements View.OnClickListener {
    public final TransportModeSelector tabBar;
    public final int index;
    public TransportModeClickListener(TransportModeSelector tabBar, int index) {
        this.tabBar = tabBar;
        this.index = index;
    }
    @Override public void onClick(View v) {
        // Runs even with no listener, so the tab highlights without any route change.
        tabBar.setSelectedIndex(index);
        TransportModeSelector.OnTransportModeChangedListener listener = tabBar.listener;
        if (listener != null) {
            // 监听器持有所属的导航页
            PoiNavigationActivity navActivity =
                    (PoiNavigationActivity) ((com.meituan.android.yoda.fragment.DelegatingCallback) listener).target;
            // Old overlays are cleared before the type changes, and the route index resets to 0 so
            // the new mode starts on its first route.
            navActivity.clearRouteOverlays();
            navActivity.transportType = index;
            navActivity.selectedRouteIndex = 0;
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", navActivity.getSelectedDuration());
            params.put("type", navActivity.getTransportTypeCode());
            // Sent after the type and route index are set, so time and type are read for the newly
            // chosen mode.
            StatisticsReporter.reportPageEvent(navActivity, "b_yum_h7ye0tqz_mc", params, false);
            navActivity.drawRoutes();
            navActivity.refreshRouteCards();
            ArrayList<RoutePlanInfo> routes = (ArrayList) navActivity.getCurrentRoutes();
            // With no routes the tab keeps its current value; otherwise it shows the first route's
            // duration and is marked available.
            if (!routes.isEmpty()) {
                navActivity.transportModeBar.setTabValue(index,
                        DurationFormatter.formatDuration(routes.get(0).duration), true);
            }
        }
    }
}
