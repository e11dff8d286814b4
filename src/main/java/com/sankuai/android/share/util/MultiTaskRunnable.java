/*
 * Runs one of three jobs chosen by taskType, with target, payload and extra carrying that job's
 * arguments as plain Objects that each branch casts to the types it needs. Type 0 checks whether a
 * shared WeChat webpage link is blocked: it requests a redirect endpoint and reports a monitoring
 * event when the reply points somewhere else. Type 1 attaches a callout to a marker on the map
 * activity. Any other value frames the navigation map around the selected route and two points,
 * widening the bounds so both marker icons stay visible. ShareHelper.checkWechatBanned starts type
 * 0 on its own thread, so that network call is off the caller's thread.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareHornConfig;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.page.map.component.CalloutComponent;
import com.fenrevik.aiyum.page.mapv3.MapV3Activity;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.poi.dto.PoiSegTempDTO;
import com.fenrevik.aiyum.page.poi.dto.RoutePlanInfo;
import com.fenrevik.aiyum.page.poi.dto.Segment;
import com.fenrevik.aiyum.page.poi.util.BitmapLruCache;
import com.fenrevik.aiyum.page.poi.util.MarkerIconFactory;
import com.fenrevik.aiyum.page.poi.util.PolylineDecoder;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MultiTaskRunnable implements Runnable {

    /**
     * What these hold depends on taskType: for 0, the media object, a Context and a ShareBaseBean;
     * for 1, a MapV3Activity, a Marker and a CalloutComponent; otherwise a PoiNavigationActivity
     * and two LatLng points. Passing other types makes run throw ClassCastException.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final int taskType;

    public MultiTaskRunnable(Object target, Object payload, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                WXMediaMessage.IMediaObject mediaObject = (WXMediaMessage.IMediaObject) target;
                Context context = (Context) payload;
                ShareBaseBean shareBaseBean = (ShareBaseBean) extra;
                // Only webpage media are checked, and only while the wechatOrgSensorEnable config
                // flag is on; any other media object returns at once.
                if (!(mediaObject instanceof WXWebpageObject) || !ShareHornConfig.wechatOrgSensorEnable) {
                    return;
                }
                // A null bean counts as an empty URL, so no request is made.
                String url = shareBaseBean != null ? shareBaseBean.getUrl() : "";
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // A redirect to another location means WeChat has blocked the shared link
                try {
                    // Uri.encode escapes the shared URL so its own query characters stay inside
                    // the url parameter. Any exception from connecting or reading ends the check
                    // with no report.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("https://mp.weixinbridge.com/mp/wapredirect?url=" + Uri.encode(url)).openConnection();
                    // Redirects are not followed, so the 302 status and Location header of the
                    // first reply can be read here instead of being replaced by the target's
                    // reply.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.connect();
                    // Only a 302 whose Location differs from the shared URL counts as blocked; a
                    // 302 straight back to the same URL reports nothing.
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP && !TextUtils.equals(httpURLConnection.getHeaderField("location"), url)) {
                        HashMap hashMap = new HashMap();
                        Uri parse = Uri.parse(url);
                        String str = "";
                        if (parse != null) {
                            // The address is the host followed by the path, with no scheme or
                            // query.
                            str = parse.getHost() + parse.getPath();
                        }
                        hashMap.put("url", url);
                        hashMap.put("address", str);
                        hashMap.put("bu_name", ShareConstants.getBuName(context, shareBaseBean));
                        hashMap.put("cid", ShareConstants.getCid(shareBaseBean));
                        SkyeyeMonitorProvider.reportEventWithDescribe("biz_share", "share_wechat_org_perception", "share_wechat_org_perception_banned", "分享链接被微信封禁", hashMap);
                    }
                } catch (Exception e) {
                }
                return;
            // Marker and callout pass straight to the activity; this branch adds nothing else.
            case 1:
                ((MapV3Activity) target).attachCallout((Marker) payload, (CalloutComponent) extra);
                return;
            // Any taskType other than 0 or 1 lands here.
            default:
                PoiNavigationActivity poiNavigationActivity = (PoiNavigationActivity) target;
                LatLng latLng = (LatLng) payload;
                LatLng latLng2 = (LatLng) extra;
                // Without a map there is no camera to move, so nothing is computed.
                if (poiNavigationActivity.map == null) {
                    return;
                }
                // b is the 12dp gap kept between the route and overlapping views. b2 and b3 are
                // the right and left insets, b4 and b5 the top and bottom insets, as the width and
                // height arithmetic below uses them.
                int b = SizeUtils.dp2px(12);
                int b2 = SizeUtils.dp2px(50);
                int b3 = SizeUtils.dp2px(50);
                // Visibility 0 is View.VISIBLE. When the panel shows, the top inset is its bottom
                // edge plus the gap; at 3x density a bottom of 300px gives 300 + 36 = 336px.
                // Hidden, it is a flat 60dp.
                int b4 = poiNavigationActivity.panelLayout.getVisibility() != 0 ? SizeUtils.dp2px(60) : poiNavigationActivity.panelLayout.getBottom() + b;
                // A visible route container sets the bottom inset to the distance from its top to
                // the map's bottom plus the gap: map height 2000, top 1600, gap 36 gives 436.
                int b5 = poiNavigationActivity.routeContainer.getVisibility() != 0 ? SizeUtils.dp2px(50) : poiNavigationActivity.mapView.getHeight() - poiNavigationActivity.routeContainer.getTop() + b;
                // Map controls widen the right inset only when the search panel reports a negative
                // half-height edge; the larger of 50dp and the controls' span wins.
                if (poiNavigationActivity.mapControlsLayout.getVisibility() == 0 && poiNavigationActivity.searchPanel.getHalfTopEdgeY() < 0) {
                    b2 = Math.max(b2, poiNavigationActivity.mapView.getWidth() - poiNavigationActivity.mapControlsLayout.getLeft() + b);
                }
                int halfTopEdgeY = poiNavigationActivity.searchPanel.getHalfTopEdgeY();
                // A non-negative half edge means the search panel covers the map from that y down,
                // so the bottom inset grows to clear it.
                if (halfTopEdgeY >= 0) {
                    b5 = Math.max(b5, poiNavigationActivity.mapView.getHeight() - halfTopEdgeY + b);
                }
                // Points come from the selected route's coordinates when present; otherwise every
                // non-null segment polyline is decoded and appended in order. An index past the
                // end leaves the list empty.
                ArrayList routePlans = (ArrayList) poiNavigationActivity.getCurrentRoutes();
                List arrayList;
                if (poiNavigationActivity.selectedRouteIndex >= routePlans.size()) {
                    arrayList = new ArrayList();
                } else {
                    RoutePlanInfo routePlanInfo = (RoutePlanInfo) routePlans.get(poiNavigationActivity.selectedRouteIndex);
                    List<LatLng> coordinates = routePlanInfo.coordinates;
                    if (coordinates != null && !coordinates.isEmpty()) {
                        arrayList = new ArrayList(routePlanInfo.coordinates);
                    } else {
                        arrayList = new ArrayList();
                        List<PoiSegTempDTO> segments = routePlanInfo.segments;
                        if (segments != null) {
                            for (PoiSegTempDTO poiSegTempDTO : segments) {
                                List<Segment> segmentList = poiSegTempDTO.segment;
                                if (segmentList == null) {
                                    continue;
                                }
                                for (Segment segment : segmentList) {
                                    String polyline = segment.polyline;
                                    if (polyline != null) {
                                        arrayList.addAll(PolylineDecoder.parseCoordinates(polyline));
                                    }
                                }
                            }
                        }
                    }
                }
                // Both endpoints are always added, so the builder gets at least two points even
                // with no route data.
                arrayList.add(latLng);
                arrayList.add(latLng2);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    builder.include((LatLng) it.next());
                }
                LatLngBounds build = builder.build();
                double d = build.southwest.latitude;
                double d2 = build.northeast.latitude;
                double d3 = build.southwest.longitude;
                double d4 = build.northeast.longitude;
                // Pixel size of the map area left after the four insets.
                int height = (poiNavigationActivity.mapView.getHeight() - b4) - b5;
                int width = (poiNavigationActivity.mapView.getWidth() - b3) - b2;
                // Icon padding is skipped when the bounds have no latitude or longitude span, for
                // example identical endpoints with no route, or when the insets leave no room; the
                // raw bounds are then used.
                if (!(d2 - d <= 0.0d || d4 - d3 <= 0.0d || height <= 0 || width <= 0)) {
                    // b6 is a 9dp margin added on every side.
                    int b6 = SizeUtils.dp2px(9);
                    double[] dArr = {latLng.latitude, latLng2.latitude};
                    double[] dArr2 = {latLng.longitude, latLng2.longitude};
                    BitmapLruCache iconCache = MarkerIconFactory.bitmapCache;
                    Bitmap bitmap = BitmapFactory.decodeResource(poiNavigationActivity.getResources(), R.drawable.filteritemdownarrow);
                    MarkerIconFactory.MarkerBadge markerBadge = new MarkerIconFactory.MarkerBadge(bitmap, poiNavigationActivity.poiName, poiNavigationActivity.showNameBubble);
                    // One row per endpoint, giving the pixel reach of its icon as left, right, up,
                    // down. The first icon is 41dp to each side and 98dp up with none below; the
                    // second uses the badge half widths, 72dp up, and 8dp plus 20dp plus the text
                    // height below.
                    int[][] iArr = {new int[]{SizeUtils.dp2px(41), SizeUtils.dp2px(41), SizeUtils.dp2px(98), 0}, new int[]{markerBadge.baseHalfWidth, markerBadge.maxHalfWidth, SizeUtils.dp2px(72), SizeUtils.dp2px(8) + (SizeUtils.dp2px(40) / 2) + markerBadge.textHeight}};
                    // d5 and d6 bound a factor that turns icon pixels into degrees, searched
                    // between 1e-9 and 1.
                    double d5 = 1.0E-9d;
                    double d6 = 1.0d;
                    // If the largest factor is already rejected, the bisection is skipped and the
                    // raw bounds stay.
                    if (poiNavigationActivity.fitsWithinSpan(d6, d2, d, d4, d3, dArr, dArr2, iArr, b6, height, width)) {
                        // narrow the scale factor by bisection
                        for (int i = 0; i < 80; i++) {
                            // Each step halves the interval and keeps d6 on the accepted side; 80
                            // halvings shrink it to about 8e-25, so d6 ends as the smallest factor
                            // fitsWithinSpan accepts.
                            double d7 = (d5 + d6) / 2.0d;
                            if (poiNavigationActivity.fitsWithinSpan(d7, d2, d, d4, d3, dArr, dArr2, iArr, b6, height, width)) {
                                d6 = d7;
                            } else {
                                d5 = d7;
                            }
                        }
                        // Each edge moves out to cover the margin and both icons' reach. With d =
                        // 30.0, b6 = 27px, d6 = 1e-5 and a 60px downward reach at latitude 30.0,
                        // the margin gives 29.99973, the icon gives 29.9994, and the smaller value
                        // wins.
                        d = Math.min(d - (b6 * d6), Math.min(dArr[1] - (iArr[1][3] * d6), dArr[0] - (iArr[0][3] * d6)));
                        d2 = Math.max(d2 + (b6 * d6), Math.max(dArr[0] + (iArr[0][2] * d6), dArr[1] + (iArr[1][2] * d6)));
                        d3 = Math.min(d3 - (b6 * d6), Math.min(dArr2[1] - (iArr[1][0] * d6), dArr2[0] - (iArr[0][0] * d6)));
                        d4 = Math.max(d4 + (d6 * b6), Math.max(dArr2[0] + (iArr[0][1] * d6), dArr2[1] + (iArr[1][1] * d6)));
                        // The southwest corner is (d, d3) and the northeast corner is (d2, d4).
                        build = new LatLngBounds(new LatLng(d, d3), new LatLng(d2, d4));
                    }
                }
                arrayList.size();
                String.format("%.5f,%.5f", Double.valueOf(build.southwest.latitude), Double.valueOf(build.southwest.longitude));
                String.format("%.5f,%.5f", Double.valueOf(build.northeast.latitude), Double.valueOf(build.northeast.longitude));
                String.format("%.5f,%.5f", Double.valueOf(latLng.latitude), Double.valueOf(latLng.longitude));
                String.format("%.5f,%.5f", Double.valueOf(latLng2.latitude), Double.valueOf(latLng2.longitude));
                // The insets are passed again, so the camera fits the bounds inside the area left
                // uncovered by the panels.
                poiNavigationActivity.map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(build, b3, b2, b4, b5));
                return;
        }
    }
}
