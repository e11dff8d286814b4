package com.fenrevik.aiyum.page.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.PoiCardVOKt;
import com.fenrevik.aiyum.data.album.AlbumCreateRequest;
import com.fenrevik.aiyum.data.album.AlbumMediaDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.operation.AlbumClient;
import com.fenrevik.aiyum.operation.WishOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The home feed (MainActivity tab 0, HomeFeedFragment) shows its cards and a paged POI list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedFragmentTest {

    @Test
    public void homeShowsCardsAndPois() throws Exception {
        AppStart.login("home");
        AppStart.locatedAt(39.937, 116.403);

        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeFeedFragment home = (HomeFeedFragment) main.fragments[0];
        assertNotNull(home.adapter);
        AppStart.await(() -> home.adapter.poiCards != null && !home.adapter.poiCards.isEmpty());
        assertFalse(home.adapter.cards == null || home.adapter.cards.isEmpty());
        assertTrue(home.recyclerView.getAdapter().getItemCount() > home.adapter.poiCards.size());
        // showing home reports its page view (not a page disappear)
        AppStart.await(() -> ShadowLog.getLogsForTag("LxChannel").stream().anyMatch(
                l -> l.msg.contains("\"nm\":\"PAGE_VIEW\"") && l.msg.contains(home.getCid())));

        // The user leaves home and comes back (the first return only arms the check), wishes for
        // the first POI on another page, and comes back: checkRefresh says the data changed and
        // home reloads quietly.
        controller.pause().resume();
        YumNetworkService.create(WishOperation.WishService.class).addToDefaultWishList(
                new WishOperation.AddDefaultWishPostParams(home.adapter.poiCards.get(0).getPoi().getId(), "", 0)).execute();
        controller.pause().resume();
        AppStart.await(() -> PoiCardVOKt.wishStatus(home.adapter.poiCards.get(0)) == 1);
        controller.destroy();
    }

    @Test
    public void cardWithEmptyThemeColorShows() throws Exception {
        AppStart.login("homecolor");
        // an album whose cover has no theme colour: its home card comes with "themeColor": ""
        AlbumCreateRequest album = new AlbumCreateRequest();
        album.albumType = AlbumCreateRequest.ALBUM_TYPE_PERSONAL;
        album.title = "无色专辑";
        album.albumMedia = new AlbumMediaDTO();
        album.albumMedia.themeColor = "";
        AlbumCreateRequest.PoiDTO poi = new AlbumCreateRequest.PoiDTO();
        poi.poiId = "p1";
        album.poiList = java.util.List.of(poi);
        assertTrue(AlbumClient.service.create(album).execute().isSuccessful());
        AppStart.locatedAt(39.937, 116.403);

        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        HomeFeedFragment home = (HomeFeedFragment) controller.get().fragments[0];
        AppStart.await(() -> home.adapter.cards != null && home.adapter.cards.stream().anyMatch(c -> "".equals(c.themeColor)));
        RecyclerView cardList = home.adapter.headerHolder.getCardList();
        cardList.scrollToPosition(2); // the third card
        AppStart.await(() -> AppStart.find(cardList, TextView.class, "无色专辑") != null);
        controller.destroy();
    }
}
