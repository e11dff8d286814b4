/*
 * Handles a route-plan response for PoiNavigationActivity. It rebuilds the activity's driving,
 * transit, riding and walking lists from the body, and shows the out-of-range state if the request
 * failed or produced no plans. Otherwise it picks the transport type to show, resets the
 * selection, refreshes cards and map, and reports one statistics event per type that has routes.
 * It reads and writes the activity's fields directly.
 */
package com.fenrevik.aiyum.page.poi;

import android.app.Activity;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.poi.dto.PoiRouteDrivingDTO;
import com.fenrevik.aiyum.page.poi.dto.RoutePlanInfo;
import com.fenrevik.aiyum.page.poi.util.PolylineDecoder;

import java.util.HashMap;
import java.util.List;

/**
 * 路线规划响应 Task - 解析路线规划结果并更新 UI
 */
public final class RoutePlanResponseTask implements ThreadUtil.ActivityCallback {
    public final Response response;

    public RoutePlanResponseTask(Response response) {
        this.response = response;
    }

    @Override
    public final void onActivity(Activity activity) {
        Response response = this.response;
        PoiNavigationActivity poiActivity = (PoiNavigationActivity) activity;
        // A failed status and a missing body are treated the same as having no routes.
        if (!response.isSuccessful() || response.body() == null) {
            poiActivity.showOutOfRange();
            return;
        }

        PoiNavigationClient.RoutePlanResponse routePlan =
                (PoiNavigationClient.RoutePlanResponse) response.body();
        // Cleared before refilling so plans from an earlier response don't linger and new plan
        // indices start at 0.
        poiActivity.drivingRoutes.clear();
        poiActivity.transitRoutes.clear();
        poiActivity.ridingRoutes.clear();
        poiActivity.walkingRoutes.clear();
        addPlans(poiActivity.drivingRoutes, routePlan.driving);
        addPlans(poiActivity.transitRoutes, routePlan.transit);
        addPlans(poiActivity.ridingRoutes, routePlan.riding);
        addPlans(poiActivity.walkingRoutes, routePlan.walking);

        boolean hasAnyRoute = false;
        if (!poiActivity.drivingRoutes.isEmpty()
                || !poiActivity.transitRoutes.isEmpty()
                || !poiActivity.ridingRoutes.isEmpty()
                || !poiActivity.walkingRoutes.isEmpty()) {
            hasAnyRoute = true;
        }

        if (!hasAnyRoute) {
            poiActivity.showOutOfRange();
            return;
        }

        // Titles for all four modes are refreshed, including empty ones, using indices 0 to 3 that
        // match transportType.
        poiActivity.hideOutOfRange();
        poiActivity.updateTransportModeTitle(0, poiActivity.drivingRoutes);
        poiActivity.updateTransportModeTitle(1, poiActivity.transitRoutes);
        poiActivity.updateTransportModeTitle(2, poiActivity.ridingRoutes);
        poiActivity.updateTransportModeTitle(3, poiActivity.walkingRoutes);

        int preferredType = poiActivity.transportType;
        // 当前用户的出行方式没有路线时，用优先级挑一个有数据的（开车>地铁>骑行>步行）
        if (!poiActivity.hasRoutesForType(preferredType)) {
            if (!poiActivity.drivingRoutes.isEmpty()) {
                preferredType = 0;
            } else if (poiActivity.hasVehicleSegment2(poiActivity.transitRoutes)) {
                preferredType = 1;
            } else if (!poiActivity.ridingRoutes.isEmpty()) {
                preferredType = 2;
            } else if (!poiActivity.walkingRoutes.isEmpty()) {
                preferredType = 3;
            }
        }
        poiActivity.transportType = preferredType;
        // Reset so the cards and drawn routes start from the first plan of the chosen type instead
        // of an index into the previous result.
        poiActivity.selectedRouteIndex = 0;
        poiActivity.transportModeBar.setSelectedIndex(preferredType);
        poiActivity.refreshRouteCards();
        poiActivity.drawRoutes();

        // 每种已规划的方式上报一次 B 位
        int[] transportTypes = {0, 1, 2, 3};
        for (int i = 0; i < transportTypes.length; i++) {
            int type = transportTypes[i];
            if (poiActivity.hasRoutesForType(type)) {
                List routes;
                switch (type) {
                    case 0: routes = poiActivity.drivingRoutes; break;
                    case 1: routes = poiActivity.transitRoutes; break;
                    case 2: routes = poiActivity.ridingRoutes; break;
                    case 3: routes = poiActivity.walkingRoutes; break;
                    default: routes = poiActivity.walkingRoutes; break;
                }
                if (!routes.isEmpty()) {
                    HashMap<String, Object> valLab = new HashMap<>();
                    // Reports the first plan's duration; e.g. plans of 900 and 1200 report time
                    // 900.
                    valLab.put("time", ((RoutePlanInfo) routes.get(0)).duration);
                    int typeCode;
                    switch (type) {
                        // Reported codes are one above the type index: 0 becomes 1, up to 3
                        // becoming 4.
                        case 0: typeCode = 1; break;
                        case 1: typeCode = 2; break;
                        case 2: typeCode = 3; break;
                        case 3: typeCode = 4; break;
                        default: typeCode = 4; break;
                    }
                    valLab.put("type", typeCode);
                    StatisticsReporter.reportClick(poiActivity, "b_yum_h7ye0tqz_mv", valLab);
                }
            }
        }
    }

    /**
     * Converts DTOs to RoutePlanInfo, skipping a null list and null entries. Each plan's index is
     * the target's size at that moment, so after the clear the added plans are numbered 0, 1, 2
     * with no gaps left by skipped nulls. Duration is cast to int.
     */
    private static void addPlans(List<RoutePlanInfo> target, List<PoiRouteDrivingDTO> routes) {
        if (routes == null) return;
        for (PoiRouteDrivingDTO route : routes) {
            if (route == null) continue;
            RoutePlanInfo plan = new RoutePlanInfo(target.size(), (int) route.duration);
            plan.price = route.price;
            plan.trafficLights = route.trafficLights;
            // Optional fields are copied only when present; otherwise the RoutePlanInfo values
            // stay as constructed.
            if (route.origin != null) plan.originLocation = route.origin;
            if (route.destination != null) plan.destinationLocation = route.destination;
            if (route.polylineOrigin != null) plan.polylineOrigin = route.polylineOrigin;
            if (route.polylineDestination != null) plan.polylineDestination = route.polylineDestination;
            // The encoded polyline is decoded into the plan's coordinates with no null check here.
            plan.coordinates = PolylineDecoder.parseCoordinates(route.polyline);
            if (route.segments != null) plan.segments = route.segments;
            target.add(plan);
        }
    }
}
