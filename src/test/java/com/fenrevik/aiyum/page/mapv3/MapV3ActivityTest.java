package com.fenrevik.aiyum.page.mapv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.note.NoteService;
import com.fenrevik.aiyum.feature.note.PublishRequestData;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.meituan.android.common.locate.MtLocation;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * iyum://mapV3 pins the stand-in server's POIs around the user; a tap on a pin shows its POI card; the
 * map's search finds POIs. iyum://map, the personal food map, pins the places the user has reviewed, and so
 * does the v3 map that Me's map button opens for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MapV3ActivityTest {

    /** The pages a test opened: closed after it, so no frame of theirs runs into the next test's set-up. */
    private final List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void logOut() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        AppStart.logOut();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void pinsCardOnTapAndSearch() throws Exception {
        AppStart.login("mapper");
        locate(39.937, 116.403);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).get();
        YumPortal.openUrl(entry, "iyum://mapV3");
        Intent intent = shadowOf(entry).getNextStartedActivity();
        MapV3Activity page = open(MapV3Activity.class, intent);

        AppStart.await(() -> pinIds(page.map.getMapScreenMarkers()).contains("p1") && infoWindow(page.mapView, "p1") != null);
        assertFalse(pinIds(page.map.getMapScreenMarkers()).contains("p3"));

        View pin = infoWindow(page.mapView, "p1");
        tap(page.mapView, pin);
        AppStart.await(() -> page.poiDetailCard.getVisibility() == View.VISIBLE);
        assertTrue(find(page.poiDetailCard, "胡同涮肉") != null);
        // the card has slid in and faded in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, page.poiDetailCard.getTranslationY(), 0f);
        assertEquals(1f, page.poiDetailCard.getAlpha(), 0f);

        page.searchSheet.searchBar.getPlaceholderText().performClick();
        page.searchSheet.searchBar.getSearchEdit().setText("川味");
        page.searchSheet.searchBar.getSearchButton().performClick();
        AppStart.await(() -> !page.searchSheet.searchModel.getResults().getValue().isEmpty());
        List<MapPinItemBuilder> results = page.searchSheet.searchModel.getResults().getValue();
        assertEquals("川味小馆", results.get(0).getName());
    }

    @Test
    public void personalFoodMapPinsMyReviewedPlaces() throws Exception {
        PersonalFoodMapActivity page = myMapAfterReviewingP2("mymap");
        AppStart.await(() -> pinIds(page.map.getMapScreenMarkers()).contains("p2"));
        assertFalse(pinIds(page.map.getMapScreenMarkers()).contains("p1"));
        assertTrue(page.markersByPoiId.containsKey("p2"));
        // the open spoon filter turns the spoon tab's arrow up, not the whole tab
        com.fenrevik.aiyum.data.map.MapTabDTO spoon = new com.fenrevik.aiyum.data.map.MapTabDTO();
        spoon.key = "spoonCount";
        page.tabCollectionView.setTabs(java.util.Collections.singletonList(spoon));
        page.tabCollectionView.rotateSpoonArrow(true);
        assertEquals(0f, page.tabCollectionView.getTabViews().get(0).getRotation(), 0f);
        assertEquals(180f, page.tabCollectionView.getTabViews().get(0).getArrowImageView().getRotation(), 0f);

        // Me's map button opens the same places on the v3 map, as my own map
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null && me.floatingButton.getVisibility() == View.VISIBLE);
        me.floatingButton.performClick();
        MapV3Activity mine = open(MapV3Activity.class, shadowOf(main).getNextStartedActivity());
        AppStart.await(() -> pinIds(mine.map.getMapScreenMarkers()).contains("p2"));
        assertFalse(pinIds(mine.map.getMapScreenMarkers()).contains("p1"));
        mainController.destroy();
    }

    @Test
    public void pinCardNavigationOpensTheRouteToThatPoi() throws Exception {
        PersonalFoodMapActivity page = myMapAfterReviewingP2("navmap");
        // a tap shows a card only once the page's frame (its model) has come
        AppStart.await(() -> infoWindow(page.mapView, "p2") != null && page.mapViewModel != null);
        tap(page.mapView, infoWindow(page.mapView, "p2"));
        AppStart.await(() -> page.shopGallery.getVisibility() == View.VISIBLE
                && AppStart.find(page.shopGallery, TextView.class, "导航") != null);

        // the card's navigation pill (the label's clickable parent)
        ((View) AppStart.find(page.shopGallery, TextView.class, "导航").getParent()).performClick();
        Intent nav = shadowOf(page).getNextStartedActivity();
        assertEquals(PoiNavigationActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("p2", nav.getStringExtra("poiId"));
        // 川味小馆 lies at 39.933 N, 116.447 E
        assertEquals(39.933, nav.getDoubleExtra("poiLat", 0), 1e-6);
        assertEquals(116.447, nav.getDoubleExtra("poiLng", 0), 1e-6);
    }

    /** The account reviews p2 (川味小馆), then opens its personal food map (iyum://map). */
    private PersonalFoodMapActivity myMapAfterReviewingP2(String account) throws Exception {
        AppStart.login(account);
        locate(39.937, 116.403);
        PublishRequestData note = new PublishRequestData();
        note.poiId = "p2";
        note.noteBody = "水煮鱼够麻够辣。";
        note.spoonCount = 2;
        assertTrue(YumNetworkService.create(NoteService.class).addNote(note).execute().isSuccessful());

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).get();
        YumPortal.openUrl(entry, "iyum://map");
        return open(PersonalFoodMapActivity.class, shadowOf(entry).getNextStartedActivity());
    }

    /** The device's fix, as the locate SDK hands it to the app's locator. */
    private static void locate(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        YumLocationManager.locationClient.onLocationGot(new MtLocation(here));
    }

    private static List<String> pinIds(List<Marker> markers) {
        List<String> ids = new ArrayList<>();
        for (Marker m : markers) {
            ids.add(m.getId());
        }
        return ids;
    }

    /** The info window the map shows for a marker: a child of the map view tagged with that marker. */
    private static View infoWindow(ViewGroup mapView, String markerId) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (child.getTag() instanceof Marker && markerId.equals(((Marker) child.getTag()).getId())) {
                return child;
            }
        }
        return null;
    }

    /** A finger tap on the map at the centre of a view laid out on it. */
    private static void tap(View mapView, View target) {
        float x = (target.getLeft() + target.getRight()) / 2f;
        float y = (target.getTop() + target.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
