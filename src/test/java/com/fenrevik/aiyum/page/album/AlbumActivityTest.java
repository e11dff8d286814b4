package com.fenrevik.aiyum.page.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.operation.AlbumClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * iyum://album lists the album's POIs; the collect button toggles the collect state, its count
 * and the stored state; comments on the album are listed and stay.
 */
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
        // The list's rows hold them too.
        assertEquals(2, album.adapter.getPoiList().size());

        View collect = ((ViewGroup) ((ViewGroup) album.actionBar.getChildAt(0)).getChildAt(2)).getChildAt(0);
        TextView count = (TextView) ((ViewGroup) collect.getParent()).getChildAt(1);
        assertFalse(album.viewModel.subscribeInfo.snapshot().favorite);
        assertEquals("1", count.getText().toString());
        collect.performClick();
        AppStart.await(() -> album.viewModel.subscribeInfo.snapshot().favorite);
        assertEquals("2", count.getText().toString());
        collect.performClick();
        AppStart.await(() -> !album.viewModel.subscribeInfo.snapshot().favorite);
        assertEquals("1", count.getText().toString());
        assertFalse(AlbumClient.service.getAlbumDetail("a1", null, null).execute().body().subscribe);

        // Two comments: the comment sheet lists them, and so does the album opened again.
        album.commentInput.getOnSendListener().invoke("锅底不错");
        AppStart.await(() -> album.commentSheet.commentList.getAdapter().getComments().size() == 1);
        album.commentInput.getOnSendListener().invoke("羊肉新鲜");
        AppStart.await(() -> album.commentSheet.commentList.getAdapter().getComments().size() == 2);
        AlbumActivity again = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        AppStart.await(() -> again.viewModel != null
                && again.commentSheet.commentList.getAdapter().getComments().size() == 2);
    }
}
