package com.fenrevik.aiyum.page.locationselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs;
import com.fenrevik.aiyum.feature.privacy.LocationManager2;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J08: the location picker (iyum://locationSelection, as the home area filter opens it) lists the
 * places near the map's centre; a chosen place, confirmed, goes back to the caller as the app's
 * located position.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectionActivityTest {

    @Test
    public void choosingPlaceReturnsIt() throws Exception {
        AppStart.login("place");
        LocationManager2.cachedLocation = null;
        Uri uri = new Uri.Builder().scheme("iyum").authority("locationSelection")
                .appendQueryParameter("initialAreaName", "北京")
                .appendQueryParameter("shouldAnchorToUserLocation", "false").build();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, uri);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(LocationSelectionActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LocationSelectionActivity> controller =
                Robolectric.buildActivity(LocationSelectionActivity.class, intent).setup();
        LocationSelectionActivity page = controller.get();
        SuggestionAdapter adapter = page.getAdapter();
        // The page searches 300 ms after the map settles: the clock moves on while waiting.
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return adapter.getItems().size() == 4;
        });

        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) page.getSheet()).getChildAt(0);
        int chosen = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if ("胡同涮肉".equals(adapter.getItems().get(i).getName())) chosen = i;
        }
        MapV3DTOs.NearbySearchSuggestionDTO place = adapter.getItems().get(chosen);
        list.scrollToPosition(chosen);
        root.layout(0, 0, 1080, 2400);
        list.findViewHolderForAdapterPosition(chosen).itemView.performClick();
        ((android.view.ViewGroup) page.getSheet()).getChildAt(1).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        LocationManager2.LocationData located = LocationManager2.cachedLocation;
        assertEquals("胡同涮肉", located.address);
        assertEquals(place.getLatitude(), located.latitude, 1e-9);
        assertEquals(place.getLongitude(), located.longitude, 1e-9);
        controller.destroy();
    }
}
