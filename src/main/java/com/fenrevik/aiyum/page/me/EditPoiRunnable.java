/*
 * Reports a re-edit button press for one restaurant, under the same event identifier as the delete
 * action but with a different button_name. It then asks the controller to edit that restaurant's
 * note.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

/**
 * 编辑备注点击回调类
 */
public final class EditPoiRunnable implements Runnable {
    public final MeFragment.TabController presenter;
    public final PoiListItemDTO poi;
    public final int position;

    public EditPoiRunnable(MeFragment.TabController presenter, PoiListItemDTO poi, int position) {
        this.presenter = presenter;
        this.poi = poi;
        this.position = position;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("button_name", "重新编辑");
        params.put("poi_id", poi.poiId);
        // The row index is sent as a string, so 3 becomes "3".
        params.put("module_index", String.valueOf(position));

        StatisticsReporter.reportPageEvent(presenter.host, "b_yum_jgxzm6z8_mc", params, false);
        presenter.editNote(poi);
    }
}
