package com.fenrevik.aiyum.page.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J07: the home feed (MainActivity tab 0, HomeFragment2) shows its cards and a paged POI list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {

    @Test
    public void homeShowsCardsAndPois() throws Exception {
        AppStart.login("home");
        AppStart.locatedAt(39.937, 116.403);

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
