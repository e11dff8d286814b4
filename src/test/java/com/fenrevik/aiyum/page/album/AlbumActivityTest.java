package com.fenrevik.aiyum.page.album;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: iyum://album lists the album's POIs; the collect button toggles the collect state. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void albumListsPoisAndCollectToggles() throws Exception {
        AppStart.login("103");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://album?albumId=a1"));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        AppStart.await(() -> album.recycler.getVisibility() == View.VISIBLE
                && album.viewModel.pois.getValue() != null && album.viewModel.pois.getValue().size() == 2);

        View collect = ((ViewGroup) ((ViewGroup) album.actionBar.getChildAt(0)).getChildAt(2)).getChildAt(0);
        assertFalse(album.viewModel.subscribeInfo.snapshot().favorite);
        collect.performClick();
        AppStart.await(() -> album.viewModel.subscribeInfo.snapshot().favorite);
        collect.performClick();
        AppStart.await(() -> !album.viewModel.subscribeInfo.snapshot().favorite);
    }
}
