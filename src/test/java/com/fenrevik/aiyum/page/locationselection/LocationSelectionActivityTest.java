package com.fenrevik.aiyum.page.locationselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home area filter's location row opens the location picker (through MainActivity's
 * result launcher), which lists the places near its centre; a chosen place, confirmed, returns
 * RESULT_OK and becomes the app's located position.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectionActivityTest {

    @Test
    public void choosingPlaceReturnsIt() throws Exception {
        AppStart.login("place");
        AppStart.locatedAt(39.937, 116.403);
        YumLocationManager.cachedLocation = null;

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        HomeFeedFragment home = (HomeFeedFragment) main.fragments[0];
        AppStart.await(() -> home.adapter.poiCards != null && !home.adapter.poiCards.isEmpty());
        layout(main);
        FilterViewHolder filter = home.adapter.sectionHolder;
        filter.areaTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getTabController().locationLayout.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationSelectionActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<LocationSelectionActivity> controller =
                Robolectric.buildActivity(LocationSelectionActivity.class, started.intent).setup();
        LocationSelectionActivity page = controller.get();
        SuggestionAdapter adapter = page.getAdapter();
        // The page searches 300 ms after the map settles: the clock moves on while waiting.
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return adapter.getItems().size() == 4;
        });
        layout(page);
        RecyclerView list = (RecyclerView) ((ViewGroup) page.getSheet()).getChildAt(0);
        int chosen = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if ("川味小馆".equals(adapter.getItems().get(i).getName())) chosen = i;
        }
        MapV3DTOs.NearbySearchSuggestionDTO place = adapter.getItems().get(chosen);
        list.scrollToPosition(chosen);
        layout(page);
        list.findViewHolderForAdapterPosition(chosen).itemView.performClick();
        ((ViewGroup) page.getSheet()).getChildAt(1).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        YumLocationManager.LocationData located = YumLocationManager.cachedLocation;
        assertEquals("川味小馆", located.address);
        assertEquals(place.getLatitude(), located.latitude, 1e-9);
        assertEquals(place.getLongitude(), located.longitude, 1e-9);

        // Back on the main page, the home list reloads for the place and lays out again.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        AppStart.await(() -> {
            layout(main);
            return home.adapter.poiCards != null && !home.adapter.poiCards.isEmpty() && home.recyclerView.getChildCount() > 0;
        });

        controller.destroy();
        mainController.destroy();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
    }
}
