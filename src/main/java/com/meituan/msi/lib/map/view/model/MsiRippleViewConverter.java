/*
 * Turns one JSON ripple description into an MsiRippleView on the map and tracks it in a
 * SparseArray keyed by integer id, which the caller supplies and may share. convertJsonToMap
 * validates the id, rejects ids already present and invalid coordinates, fills in default colors,
 * starts the ripple and reports success. removeRippleViews and removeAllRippleView tear ripples
 * down and drop them from the same array.
 */
package com.meituan.msi.lib.map.view.model;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MapCallbackContext;
import com.meituan.msi.lib.map.utils.LatLngUtils;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class MsiRippleViewConverter implements IMapElementConverter {

    private final MTMap mtMap;

    private final MapCallbackContext msiContext;

    private final SparseArray<MsiRippleView> rippleViewSparseArray;
    private final JsonObject rippleObj;

    public MsiRippleViewConverter(MTMap mtMap, MapCallbackContext msiContext, JsonObject rippleObj, SparseArray<MsiRippleView> rippleViewSparseArray) {
        this.mtMap = mtMap;
        this.msiContext = msiContext;
        this.rippleViewSparseArray = rippleViewSparseArray;
        this.rippleObj = rippleObj;
    }

    @Override
    public void convertJsonToMap() {
        if (rippleObj == null) {
            return;
        }

        if (!rippleObj.has("id")) {
            msiContext.reportError("id is required");
            return;
        }
        // A duplicate id is rejected before anything is drawn, so an existing ripple is never
        // replaced.
        int id = rippleObj.get("id").getAsInt();
        if (rippleViewSparseArray.get(id) != null) {
            msiContext.reportError("id 重复了");
            return;
        }
        // 经纬度校验
        LatLng latLng = LatLngUtils.parseLatLng(rippleObj);
        if (latLng == null) {
            msiContext.reportError("经纬度无效");
            return;
        }
        // An absent iconPath becomes empty, which makes handleRipples draw the circles without
        // waiting for an image.
        String iconPath = rippleObj.has("iconPath") ? rippleObj.get("iconPath").getAsString() : "";
        String outerFillColor = rippleObj.has("outerFillColor") ? rippleObj.get("outerFillColor").getAsString() : "#D2DAF9";
        String middleFillColor = rippleObj.has("middleFillColor") ? rippleObj.get("middleFillColor").getAsString() : "#0F385DFF";
        String insideFillColor = rippleObj.has("insideFillColor") ? rippleObj.get("insideFillColor").getAsString() : "#2E385DFF";
        MsiRippleView rippleView = new MsiRippleView(mtMap);
        rippleView.setColors(outerFillColor, middleFillColor, insideFillColor);
        rippleView.handleRipples(latLng, iconPath, msiContext);
        // Registered right away even while the icon is still loading, so a removal before the load
        // finishes still finds it, and its generation check discards the late callback.
        rippleViewSparseArray.put(id, rippleView);
        msiContext.reportSuccess(null);
    }

    public void removeAllRippleView() {
        int length = rippleViewSparseArray.size();
        // walk backwards so removals do not shift the indices still to be visited
        for (int i = length - 1; i >= 0; i--) {
            int id = rippleViewSparseArray.keyAt(i);
            // Tears down the map elements before the entry is dropped from the array.
            rippleViewSparseArray.get(id).removeRippleView();
            rippleViewSparseArray.remove(id);
        }
    }

    public void removeRippleViews(MapCallbackContext msiContext) {
        // Reads ids from this converter's JSON; ids with no ripple are skipped, and success is
        // reported through the context passed in rather than the stored one.
        if (!rippleObj.has("ids")){
            return;
        }
        JsonArray rippleIds = rippleObj.get("ids").getAsJsonArray();
        if (rippleIds != null) {
            MsiRippleView msiRippleView;
            for (int i = 0; i < rippleIds.size(); i++) {
                int id = rippleIds.get(i).getAsInt();
                msiRippleView = rippleViewSparseArray.get(id);
                if (msiRippleView != null) {
                    msiRippleView.removeRippleView();
                }
                rippleViewSparseArray.remove(id);
            }
            msiContext.reportSuccess(null);
        }

    }
}
