/*
 * Applies compass heading changes to the add-restaurant map. It stores the heading on the activity
 * and sends the last user location, with that heading as its bearing, to the map's location
 * listener. It swaps the user marker icon when the heading crosses 180 degrees, and the marker tag
 * records which half the current icon was drawn for.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import android.graphics.Bitmap;
import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

public final class CompassListener implements com.sankuai.meituan.mapsdk.maps.business.a {
    public final AddRestaurantMapActivity activity;

    public CompassListener(AddRestaurantMapActivity addRestaurantMapActivity) {
        this.activity = addRestaurantMapActivity;
    }

    @Override
    public final void onCompassChanged(float f) {
        this.activity.heading = f;
        com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.OnLocationChangedListener locationListener = this.activity.locationListener;
        // No location update goes out until both a location listener and a user location exist.
        if (locationListener != null) {
            Location userLocation = this.activity.userLocation;
            if (userLocation != null) {
                locationListener.onLocationChanged(new LocationWithBearing(userLocation, f));
            }
        }
        boolean lowHeading = this.activity.heading < 180.0f;
        Marker userMarker = this.activity.userMarker;
        Object tag = userMarker != null ? userMarker.getTag() : null;
        Boolean lastLowHeading = tag instanceof Boolean ? (Boolean) tag : null;
        boolean current = true;
        // With no Boolean tag, current ends up as the opposite of lowHeading, so the first reading
        // always redraws; a heading of 90 gives lowHeading true and current false.
        if (lastLowHeading != null) {
            current = lastLowHeading.booleanValue();
        } else if (lowHeading) {
            current = false;
        }
        // Redraw the marker only when the heading crossed the 180 degree boundary
        if (lowHeading != current) {
            // Example: with tag TRUE from a heading of 170, a new heading of 190 gives lowHeading
            // false, so the icon is rebuilt and the tag set to FALSE, while a move to 175 leaves
            // the marker as it is.
            Bitmap bitmapCreateSelfMarkerBitmap = this.activity.createSelfMarkerBitmap(this.activity.heading);
            if (this.activity.userMarker != null) {
                this.activity.userMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapCreateSelfMarkerBitmap));
            }
            if (this.activity.userMarker != null) {
                this.activity.userMarker.setTag(Boolean.valueOf(lowHeading));
            }
        }
    }

    @Override
    public final void onCompassAccuracyChange(int i) {
    }
}
