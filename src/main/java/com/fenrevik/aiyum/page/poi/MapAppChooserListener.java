/*
 * Handles a tap in the map-app chooser dialog. The tapped index selects a package name, and the
 * start and end points and their names come from the activity's direction state. A route URI in
 * that app's format is then built and launched. If the package matches no case, or launching
 * throws, the activity opens the app store for that package instead.
 */
package com.fenrevik.aiyum.page.poi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * 地图应用选择列表点击监听器 - 根据用户选择的应用构建对应 URI 并启动地图导航
 */
public final class MapAppChooserListener implements DialogInterface.OnClickListener {
    public final PoiNavigationActivity activity;
    /**
     * Must be in the same order as the dialog items, because onClick indexes it with which.
     */
    public final List packageNames;

    public MapAppChooserListener(PoiNavigationActivity activity, List packageNames) {
        this.activity = activity;
        this.packageNames = packageNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PoiNavigationActivity activity = this.activity;
        String packageName = (String) this.packageNames.get(which);
        // Locale.US keeps a '.' decimal separator on any device locale; e.g. 31.2304, 121.4737
        // gives "31.230400,121.473700".
        String originStr = String.format(Locale.US, "%.6f,%.6f", activity.getStartLatitude(), activity.getStartLongitude());
        String destStr = String.format(Locale.US, "%.6f,%.6f", activity.getEndLatitude(), activity.getEndLongitude());

        // When isReversed, the POI is the start. Otherwise the start is the selected point's name
        // if a point is chosen, else the literal "我的位置".
        String startName = activity.isReversed
                ? activity.poiName
                : (activity.hasSelectedPoint ? activity.selectedName : "我的位置");
        // A null name becomes an empty string, so encode never receives null.
        String demoName = startName != null ? startName : "";
        // URL encode names for map apps
        String encodedOriginName;
        String encodedDestName;
        try {
            // Form encoding turns spaces into '+' and non-ASCII and reserved characters into UTF-8
            // percent escapes. If encoding throws, the raw name is used.
            encodedOriginName = URLEncoder.encode(demoName, "UTF-8");
        } catch (Exception e) {
            encodedOriginName = demoName;
        }

        // Mirror of the start name: reversed trips end at the selected point or the
        // device-location label, and normal trips end at the POI.
        String endName = activity.isReversed
                ? (activity.hasSelectedPoint ? activity.selectedName : "我的位置")
                : activity.poiName;
        String endNameText = endName != null ? endName : "";
        try {
            encodedDestName = URLEncoder.encode(endNameText, "UTF-8");
        } catch (Exception e) {
            encodedDestName = endNameText;
        }

        double originLat = activity.getStartLatitude();
        double originLng = activity.getStartLongitude();
        double destLat = activity.getEndLatitude();
        double destLng = activity.getEndLongitude();

        // Build map app URI
        Intent mapIntent = null;
        // Determine if both coordinates are available for from/to mode
        boolean hasStart = !(!activity.isReversed && !activity.hasSelectedPoint && activity.currentLocation == null);
        // A side is missing only when it should be the device location and currentLocation is
        // null. hasStart covers the normal direction and hasEnd the reversed one, so at most one
        // of them is false.
        boolean hasEnd = !(activity.isReversed && !activity.hasSelectedPoint && activity.currentLocation == null);

        switch (packageName) {
            case "com.autonavi.minimap":
                // transportType 0 to 3 maps to this app's t values, with 2 and 3 swapped to "3"
                // and "2"; any other value keeps "0".
                String amapType = "0";
                switch (activity.transportType) {
                    case 0: amapType = "0"; break;
                    case 1: amapType = "1"; break;
                    case 2: amapType = "3"; break;
                    case 3: amapType = "2"; break;
                }
                // 输入几何点: from/to 全部提供时用 from&to 模式，否则退化为单端规划
                Uri amapUri;
                if (hasStart && hasEnd) {
                    amapUri = Uri.parse(String.format(Locale.US, "amapuri://route/plan/?slat=%.6f&slon=%.6f&sname=%s&dlat=%.6f&dlon=%.6f&dname=%s&dev=0&t=%s",
                            originLat, originLng, encodedOriginName, destLat, destLng, encodedDestName, amapType));
                } else if (hasStart) {
                    // Start only: the destination parameters are left out.
                    amapUri = Uri.parse(String.format(Locale.US, "amapuri://route/plan/?slat=%.6f&slon=%.6f&sname=%s&dev=0&t=%s",
                            originLat, originLng, encodedOriginName, amapType));
                } else {
                    // Reached when hasStart is false, which implies hasEnd is true, so a
                    // destination-only plan is requested.
                    amapUri = Uri.parse(String.format(Locale.US, "amapuri://route/plan/?dlat=%.6f&dlon=%.6f&dname=%s&dev=0&t=%s",
                            destLat, destLng, encodedDestName, amapType));
                }
                mapIntent = activity.buildMapIntent(amapUri, packageName);
                break;

            case "com.tencent.map":
                String qqMode = "drive";
                switch (activity.transportType) {
                    case 0: qqMode = "drive"; break;
                    case 1: qqMode = "bus"; break;
                    case 2: qqMode = "bike"; break;
                    case 3: qqMode = "walk"; break;
                }
                // This format only checks hasStart. With a start it sends both ends; without one
                // it sends only the destination.
                Uri qqUri = hasStart
                        ? Uri.parse(String.format(Locale.US, "qqmap://map/routeplan?type=%s&from=%s&fromcoord=%.6f,%.6f&to=%s&tocoord=%s&referer=aiyum",
                                qqMode,
                                encodedOriginName,
                                originLat, originLng,
                                encodedDestName,
                                destStr))
                        : Uri.parse(String.format("qqmap://map/routeplan?type=%s&to=%s&tocoord=%s&referer=aiyum",
                                qqMode,
                                encodedDestName,
                                destStr));
                mapIntent = activity.buildMapIntent(qqUri, packageName);
                break;

            case "com.baidu.BaiduMap":
                String baiduMode = "driving";
                switch (activity.transportType) {
                    case 0: baiduMode = "driving"; break;
                    case 1: baiduMode = "transit"; break;
                    case 2: baiduMode = "riding"; break;
                    case 3: baiduMode = "walking"; break;
                }
                Uri baiduUri;
                // Coordinates go in as the combined "lat,lng" strings built above, unlike the
                // separate lat/lon parameters of the first case.
                if (hasStart && hasEnd) {
                    baiduUri = Uri.parse(String.format("baidumap://map/direction?origin=%s&origin_name=%s&destination=%s&destination_name=%s&mode=%s&coord_type=gcj02&src=aiyum",
                                    originStr, encodedOriginName,
                                    destStr, encodedDestName,
                                    baiduMode));
                } else if (hasStart) {
                    baiduUri = Uri.parse(String.format("baidumap://map/direction?origin=%s&origin_name=%s&mode=%s&coord_type=gcj02&src=aiyum",
                                    originStr, encodedOriginName, baiduMode));
                } else {
                    baiduUri = Uri.parse(String.format("baidumap://map/direction?destination=%s&destination_name=%s&mode=%s&coord_type=gcj02&src=aiyum",
                                    destStr, encodedDestName, baiduMode));
                }
                mapIntent = activity.buildMapIntent(baiduUri, packageName);
                break;
        }

        // A null intent means the package matched no case or buildMapIntent returned null, and
        // both lead to the app store.
        if (mapIntent != null) {
            try {
                if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(mapIntent);
                } else {
                    // Started even when no activity resolves
                    activity.startActivity(mapIntent);
                }
            } catch (Exception e) {
                // Any launch failure, such as no matching activity, is logged and then falls back
                // to the app store page.
                LogHelper.log("PoiNavigationActivity", new StringBuilder("启动地图应用失败: ").append(e.getMessage()).toString());
                activity.openAppStore(packageName);
            }
        } else {
            activity.openAppStore(packageName);
        }
    }
}
