/*
 * Runs on the main thread after IntegerResultConsumer. It applies a result to a FilterPopup only
 * while the popup exists, has a context, still has the captured generation and shows its main
 * panel. The location label is updated from whether the value is positive, and one or two view
 * events go to the popup's statistics page.
 */
package com.fenrevik.aiyum.app;

import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 弹层仍处于同一轮次且面板可见时，按结果值刷新展示并上报曝光埋点
 */
public final class VisibilityStatsTask implements Runnable {

    public final WeakReference pageRef;
    public final long token;
    public final Integer value;

    public VisibilityStatsTask(WeakReference pageRef, long token, Integer value) {
        this.pageRef = pageRef;
        this.token = token;
        this.value = value;
    }

    @Override
    public final void run() {
        FilterPopup popup = (FilterPopup) pageRef.get();
        if (popup != null && popup.context != null &&
            popup.popupGeneration == token &&
            popup.mainPanel != null &&
            popup.mainPanel.getVisibility() == 0) {

            // The value is unboxed and must be non-null.
            popup.updateLocationLabel(value > 0);
            boolean positive = value > 0;
            StatisticsPage statisticsPage = popup.getStatisticsFragment();
            // Without a statistics page the label still updates, but nothing is reported.
            if (statisticsPage != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", popup.getLocationType());
                StatisticsReporter.reportClick(statisticsPage, "b_yum_u8fyd2jf_mv", map);
                // The status event follows the type event only for a positive value: value 0
                // reports one event and value 1 reports two.
                if (positive) {
                    // A fresh map is used, so the map already passed to the first report is not
                    // changed.
                    map = new HashMap<>();
                    map.put("type", popup.getLocationStatus());
                    StatisticsReporter.reportClick(statisticsPage, "b_yum_g4dw8dsm_mv", map);
                }
            }
        }
    }
}
