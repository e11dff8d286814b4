package com.fenrevik.aiyum.page.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.meituan.android.common.locate.MtLocation;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The POI page's route button opens the navigation page; routes of every mode and the guide bubble show; a map app gets the route. */
@RunWith(RobolectricTestRunner.class)
public class PoiNavigationActivityTest {

    @Test
    public void routeButtonShowsRoutesAndHandsThemToAMapApp() throws Exception {
        PoiNavigationActivity nav = openNavigationToP1();
        AppStart.await(() -> !nav.routeCards.isEmpty());
        assertFalse(nav.drivingRoutes.isEmpty());
        assertFalse(nav.transitRoutes.isEmpty());
        assertFalse(nav.walkingRoutes.isEmpty());
        // the guide info (photos and reviews of p1) turns the destination's name bubble on
        AppStart.await(() -> nav.showNameBubble);
        assertEquals("铜锅羊肉鲜嫩，麻酱地道。", nav.guideInfo.reviews.get(0).content);

        nav.startNavButton.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, chooser.getListView().getCount());
        chooser.getListView().performItemClick(null, 0, 0);
        AppStart.await(() -> true);
        String uri = String.valueOf(shadowOf(nav).getNextStartedActivity().getData());
        assertTrue(uri, uri.startsWith("amapuri://route/plan/?slat=39.930000&slon=116.400000"));
        assertTrue(uri, uri.contains("dlat=39.937000&dlon=116.403000"));
    }

    @Test
    public void routePlanSendsDotDecimalsUnderACommaLanguage() throws Exception {
        Locale device = Locale.getDefault();
        // a device language that writes 116,4 for 116.4
        Locale.setDefault(Locale.GERMANY);
        try {
            PoiNavigationActivity nav = openNavigationToP1();

            AppStart.await(() -> !nav.routeCards.isEmpty() || nav.isOutOfRange);
            assertFalse(nav.isOutOfRange);
            assertFalse(nav.drivingRoutes.isEmpty());
            // the stand-in echoes the request's lnglatStart / lnglatEnd as each route's origin and destination
            assertEquals("116.400000,39.930000", nav.drivingRoutes.get(0).originLocation);
            assertEquals("116.403000,39.937000", nav.drivingRoutes.get(0).destinationLocation);
        } finally {
            Locale.setDefault(device);
        }
    }

    /** A located user (39.930, 116.400) taps the route button on p1's POI page. */
    private static PoiNavigationActivity openNavigationToP1() throws Exception {
        EntryActivity entry = AppStart.agree();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.930);
        here.setLongitude(116.400);
        here.setTime(System.currentTimeMillis());
        // the device's fix, as the locate SDK hands it to the app's locator (a JVM-wide one)
        YumLocationManager.locationClient.onLocationGot(new MtLocation(here));

        YumPortal.dispatch(entry, Uri.parse("iyum://poi?poiId=p1"));
        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        AppStart.await(() -> poi.poiInfo != null);
        // the page may have scrolled to the reviews: the user scrolls back up to the header's route button
        poi.views.getListView().scrollToPosition(0);
        AppStart.await(() -> AppStart.find(poi.getWindow().getDecorView(), TextView.class, "导航") != null);
        AppStart.find(poi.getWindow().getDecorView(), TextView.class, "导航").performClick();
        Intent intent = shadowOf(poi).getNextStartedActivity();
        assertEquals(PoiNavigationActivity.class.getName(), intent.getComponent().getClassName());

        return Robolectric.buildActivity(PoiNavigationActivity.class, intent).setup().get();
    }
}
