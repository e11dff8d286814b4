/*
 * Runs on the given Looper and turns incoming messages into listener calls on a MapImpl, choosing
 * the action by message.what. Code 1 delivers a screenshot bitmap, 3 a POI click and 4 an AOI
 * click. Codes 10 and 11 forward the WeakReference in obj to MapImpl.dispatchCallback, and code 10
 * also fills in and reports first-frame timing. Payloads travel in the message Bundle under fixed
 * keys. Each listener is read from MapImpl when the message is handled, so a listener cleared
 * before then drops the event. Any other code is ignored.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.core.render.egl.FirstFrameTimeRecord;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapAoi;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;

import java.lang.ref.WeakReference;

public final class MessageHandler extends Handler {
    /**
     * Every listener field and all timing state come from this object at handling time.
     */
    private MapImpl mapImpl;

    public MessageHandler(MapImpl mapImpl, Looper looper) {
        // Binding to the passed looper makes handleMessage run on that looper's thread.
        super(looper);
        this.mapImpl = mapImpl;
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        // The checks are nested: a code other than 1 tests 3, then 4, then 10 and 11, and code 1
        // falls through to the final else.
        if (i != 1) {
            if (i == 3) {
                if (this.mapImpl.onMapPoiClickListener != null) {
                    Bundle data = message.getData();
                    MapPoi mapPoi = (MapPoi) data.getParcelable("map_poi");
                    // A missing map_poi entry skips the callback silently.
                    if (mapPoi != null) {
                        this.mapImpl.onMapPoiClickListener.onMapPoiClick(mapPoi);
                    }
                }
            } else if (i != 4) {
                if (i == 10) {
                    // The time is taken before dispatchCallback runs, so toMainThreadTime leaves
                    // out the callback's own duration. totalConsumeTime reads the clock
                    // again later, so it includes that duration.
                    long currentTimeMillis = System.currentTimeMillis();
                    MapImpl.dispatchCallback(this.mapImpl, (WeakReference) message.obj, 10);
                    MapImpl mapImpl3 = this.mapImpl;
                    if (message.getData() != null && mapImpl3.mapView != null) {
                        Bundle data = message.getData();
                        Parcelable parcelable = data.getParcelable("record_first_frame_time_tag");
                        if (parcelable instanceof FirstFrameTimeRecord) {
                            FirstFrameTimeRecord record = (FirstFrameTimeRecord) parcelable;
                            long switchStartTime = data.getLong("switch_threads_start_time_tag", 0L);
                            // Example: a switch start time of 1000 and a handling time of 1035
                            // give toMainThreadTime 35; a start time of zero or an absent one
                            // leaves the field as it was.
                            if (switchStartTime > 0L && currentTimeMillis > 0L) {
                                record.toMainThreadTime = (int) (currentTimeMillis - switchStartTime);
                            }
                            long onResumeStartTime = mapImpl3.mapView.getOnResumeStartTime();
                            if (onResumeStartTime > 0L) {
                                // A positive resume time from the view replaces the record's own;
                                // otherwise the value already in the record is kept.
                                record.onResumeStartTime = onResumeStartTime;
                            }
                            if (record.onResumeStartTime > 0L) {
                                // Example: a resume time of 5000 and a clock reading of 5800 give
                                // totalConsumeTime 800.
                                record.totalConsumeTime = (int) (System.currentTimeMillis() - record.onResumeStartTime);
                            }
                            MapViewImpl mapView = mapImpl3.mapView;
                            boolean renderReady = mapImpl3.isRenderReady();
                            MapViewImpl currentView = mapImpl3.mapView;
                            // true only when the view differs from the previously recorded one
                            boolean viewChanged = true;
                            int lastHash;
                            // No view, no earlier hash (-1) or a matching hash all count as an
                            // unchanged view.
                            if (currentView == null || (lastHash = mapImpl3.lastMapViewHash) == -1
                                    || lastHash == currentView.hashCode()) {
                                viewChanged = false;
                            }
                            record.reportFirstFrameTime(mapView, renderReady, viewChanged, mapImpl3.getPlatform(),
                                    mapImpl3.firstFrameTag, mapImpl3.firstFrameExtra);
                        }
                    }
                } else if (i == 11) {
                    MapImpl.dispatchCallback(this.mapImpl, (WeakReference) message.obj, 11);
                }
            } else if (this.mapImpl.onMapAoiClickListener != null) {
                Bundle data2 = message.getData();
                MapAoi mapAoi = (MapAoi) data2.getParcelable("map_aoi");
                Bundle data3 = message.getData();
                // The click position may be null; only the AOI must be present before the listener
                // is called.
                LatLng latLng = (LatLng) data3.getParcelable("map_aoi_click_lat_lng");
                if (mapAoi != null) {
                    this.mapImpl.onMapAoiClickListener.onMapAoiClick(mapAoi, latLng);
                }
            }
        } else {
            MapImpl mapImpl2 = this.mapImpl;
            Bundle data4 = message.getData();
            Bitmap bitmap = (Bitmap) data4.getParcelable("map_bitmap");
            MTMap.OnMapScreenShotListener onMapScreenShotListener = mapImpl2.onMapScreenShotListener;
            if (onMapScreenShotListener != null) {
                // Passes 1 or 0 for success, and the bitmap is null when map_bitmap is absent.
                onMapScreenShotListener.onMapScreenShot(bitmap, mapImpl2.screenShotSucceeded ? 1 : 0);
                // The one-argument callback fires only on success, and the listener field is read
                // again because the first callback may have cleared it.
                if (mapImpl2.screenShotSucceeded && mapImpl2.onMapScreenShotListener != null) {
                    mapImpl2.onMapScreenShotListener.onMapScreenShot(bitmap);
                }
            }
        }
    }
}
