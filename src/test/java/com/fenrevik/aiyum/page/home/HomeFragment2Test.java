package com.fenrevik.aiyum.page.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.feature.CityCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J07: the home feed (MainActivity tab 0, HomeFragment2) shows its cards and a paged POI list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {

    @Test
    public void homeShowsCardsAndPois() throws Exception {
        AppStart.login("home");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Logged in, the launcher's startup flow locates the device and caches the home frame.
        Robolectric.buildActivity(EntryActivity.class).setup();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.937);
        here.setLongitude(116.403);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppStart.await(() -> CityCache.getFrameData() != null);

        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeFragment2 home = (HomeFragment2) main.fragments[0];
        assertNotNull(home.adapter);
        AppStart.await(() -> home.adapter.poiCards != null && !home.adapter.poiCards.isEmpty());
        assertFalse(home.adapter.cards == null || home.adapter.cards.isEmpty());
        assertTrue(home.recyclerView.getAdapter().getItemCount() > home.adapter.poiCards.size());
        controller.destroy();
    }
}
