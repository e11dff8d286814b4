package com.fenrevik.aiyum.page.albumlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.album.map.AlbumMapController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** iyum://albumList shows a tab per album category; iyum://albumMap pins the album's POIs. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void categoryTabsThenAlbumMapPins() throws Exception {
        AppStart.login("104");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://albumList"));
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        AppStart.await(() -> list.getTabViews().size() == 2);
        assertEquals("精选", ((TextView) ((LinearLayout) list.getTabViews().get(0)).getChildAt(1)).getText().toString());
        assertEquals("食客", ((TextView) ((LinearLayout) list.getTabViews().get(1)).getChildAt(1)).getText().toString());

        YumPortal.dispatch(list, Uri.parse("iyum://albumMap?albumId=a1"));
        Intent intent = shadowOf(list).getNextStartedActivity();
        AlbumMapController map = Robolectric.buildActivity(AlbumMapController.class, intent).setup().get();
        AppStart.await(() -> map.pinHolders.containsKey("p1") && map.pinHolders.containsKey("p2"));
        assertEquals(39.937, map.pinHolders.get("p1").clusterMarker.getPosition().latitude, 1e-6);
    }
}
