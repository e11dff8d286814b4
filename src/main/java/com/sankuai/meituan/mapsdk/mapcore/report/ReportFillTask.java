/*
 * Runs on the report executor to complete a request's metric parameters before sending them. It
 * creates the string map if absent, adds mapVersion from the manager, and builds mapID from the
 * app id and map key when mapID is missing or empty. It then submits the report, sampled by the
 * request's weight. request.raptor is changed in place.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.meituan.msi.lib.map.utils.report.Report;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapsdk.mapcore.MapSdkInitializer;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapKeys;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

public final class ReportFillTask implements Runnable {

    public final ReportManager manager;

    public final ReportRequest request;

    public ReportFillTask(ReportManager manager, ReportRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        if (request.raptor.stringParams == null) {
            request.raptor.stringParams = new ArrayMap<>();
        }
        // A mapVersion the caller already supplied is kept; only a missing key is filled.
        if (!request.raptor.stringParams.containsKey("mapVersion")) {
            request.raptor.stringParams.put("mapVersion", manager.getVersion());
        }
        // Example: with app id 10 and a valid mapKey "abc", mapID becomes "10_abc"; an invalid or
        // missing mapKey is replaced by the app's own key before joining.
        if (!request.raptor.stringParams.containsKey("mapID") || TextUtils.isEmpty(request.raptor.stringParams.get("mapID"))) {
            int appCode = MapsInitializer.getCatAppId();
            String mapKey = request.raptor.stringParams.get("mapKey");
            // Fall back to the app's own map key when the reported one is not usable
            if (!MapKeys.isValidKey(mapKey)) {
                mapKey = MapKeys.getMapKey(MapSdkInitializer.appContext);
            }
            request.raptor.stringParams.put("mapID", appCode + "_" + mapKey);
        }
        Report report = new Report(request.raptor.stringParams, request.raptor.floatParams);
        DataCollector.reportSampled(report, request.raptor.weight);
    }
}
