/*
 * Androidx Observer whose type selects the target. Type 0 routes a picked map entry in
 * LocationSelectionActivity. Places and suggestions with coordinates select that location,
 * suggestions without coordinates run a text search, and bare map items search by their POI id.
 * Any other type passes a boolean to a PoiPinView's applyState.
 */
package com.fenrevik.aiyum.page.locationselection;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.fenrevik.aiyum.model.PlaceInfo;
import com.fenrevik.aiyum.page.map.model.MapItem;
import com.fenrevik.aiyum.page.map.model.MapPlaceItem;
import com.fenrevik.aiyum.page.map.model.MapSuggestion;
import com.fenrevik.aiyum.page.mapv3.pin.PoiPinView;

public final class LocationResultObserver implements Observer {
    public final int type;
    public final Object target;

    @Override
    public final void onChanged(Object item) {
        switch (type) {
            case 0: {
                LocationSelectionActivity activity = (LocationSelectionActivity) this.target;
                if (item == null) {
                    // A null value reruns the activity's search through its default-argument
                    // helper.
                    LocationSelectionActivity.runSearch$default(activity, false, 6);
                } else if (item instanceof MapPlaceItem) {
                    PlaceInfo place = (MapPlaceItem) item;
                    // A zero latitude or longitude is treated as having no location, so a short
                    // toast is shown instead.
                    if (place.getLatitude() == 0.0 || place.getLongitude() == 0.0) {
                        Toast.makeText(activity, "该地点暂无位置信息", Toast.LENGTH_SHORT).show();
                    } else {
                        LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
                        String id = place.getId();
                        // An empty id is passed on as null.
                        activity.selectLocation(latLng, id.length() > 0 ? id : null);
                    }
                } else if (item instanceof MapSuggestion) {
                    MapSuggestion suggestion = (MapSuggestion) item;
                    Double localLatitude = suggestion.getLatitude();
                    Double localLongitude = suggestion.getLongitude();
                    if (localLatitude != null && localLongitude != null) {
                        LatLng latLng = new LatLng(localLatitude.doubleValue(), localLongitude.doubleValue());
                        String poiId = suggestion.getLocationPoiId();
                        activity.selectLocation(latLng, poiId.length() > 0 ? poiId : null);
                    } else if (suggestion.getSuggestion().length() > 0) {
                        activity.searchSuggestions(suggestion.getSuggestion());
                    } else {
                        Toast.makeText(activity, "请选择具体地点", Toast.LENGTH_SHORT).show();
                    }
                } else if ((item instanceof MapItem) && ((MapItem) item).getPoiId().length() > 0) {
                    activity.searchSuggestions(((MapItem) item).getPoiId());
                }
                return;
            }
            default: {
                PoiPinView controller = (PoiPinView) this.target;
                // The value must be a non-null Boolean for this unboxing to succeed.
                boolean booleanValue = (Boolean) item;
                controller.applyState(booleanValue, true, false);
                return;
            }
        }
    }

    public LocationResultObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
