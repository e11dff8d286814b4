package com.dianping.nvnetwork.tnold;

import com.dianping.nvtunnelkit.codec.Codec;
import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;

import java.util.ArrayList;

public abstract class RoutePath<C, R> implements Codec {
    public Object data;

    public RoutePath(Object o) {
        data = o;
    }

    /** As a tunnel codec (data is its tunnel): a connection starts or finishes using it. */
    public void onStart(C connection) {
    }

    public void onFinish(C connection) {
    }

    /** Encodes a request for the connection; the plain codec passes it on as it is. */
    public Object encode(C connection, R request) throws Exception {
        return request;
    }

    /**
     * data must hold lists of [lng, lat] number pairs. Any other type throws ClassCastException.
     */
    public final ArrayList<ArrayList<LatLngPoint>> toLatLngPaths() {
        ArrayList<ArrayList<LatLngPoint>> latLngPaths = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<Double>>> paths = (ArrayList<ArrayList<ArrayList<Double>>>) data;
        if (paths == null) return latLngPaths;
        for (ArrayList<ArrayList<Double>> path : paths) {
            ArrayList<LatLngPoint> latLngPoints = new ArrayList<>();
            for (ArrayList<Double> latLng : path) {
                if (latLng != null && latLng.size() >= 2) {
                    // 坐标顺序为 [经度, 纬度]
                    double lng = latLng.get(0);
                    double lat = latLng.get(1);
                    // The pair is passed as (lat, lng), swapping the stored order.
                    latLngPoints.add(new LatLngPoint(lat, lng));
                } else {
                    // A null or short point ends this path early, and later points are dropped.
                    // The truncated path is still added.
                    break;
                }
            }
            latLngPaths.add(latLngPoints);
        }
        return latLngPaths;
    }
}
