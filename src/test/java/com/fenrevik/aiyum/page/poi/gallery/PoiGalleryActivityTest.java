package com.fenrevik.aiyum.page.poi.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity;
import com.fenrevik.aiyum.page.poi.PoiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The POI page's 相册 button opens iyum://poiGallery, which shows the POI's photos in a grid; a tap opens the full-screen pager at that photo. */
@RunWith(RobolectricTestRunner.class)
public class PoiGalleryActivityTest {

    @Test
    public void gridThenFullScreenPager() throws Exception {
        EntryActivity entry = AppStart.agree();
        YumPortal.dispatch(entry, PortalLinks.poi("p1", null).toUri());
        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        AppStart.await(() -> poi.poiInfo != null);
        // the header's 相册 button (p1 has photos) opens iyum://poiGallery
        poi.views.getListView().scrollToPosition(0);
        AppStart.await(() -> AppStart.find(poi.getWindow().getDecorView(), TextView.class, "相册") != null);
        AppStart.find(poi.getWindow().getDecorView(), TextView.class, "相册").performClick();
        Intent intent = shadowOf(poi).getNextStartedActivity();
        assertEquals(PoiGalleryActivity.class.getName(), intent.getComponent().getClassName());

        PoiGalleryActivity gallery = Robolectric.buildActivity(PoiGalleryActivity.class, intent).setup().get();
        // p1's two photos and the image of its one note
        AppStart.await(() -> gallery.dataAdapter.getItemCount() == 3 && gallery.collectionView.getChildCount() > 1);
        gallery.collectionView.getChildAt(1).performClick();

        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity pager = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals(3, pager.viewPager.getAdapter().getCount());
        assertEquals(1, pager.viewPager.getCurrentItem());
    }

    @Test
    public void anotherTagFillsTheGrid() throws Exception {
        EntryActivity entry = AppStart.agree();
        YumPortal.dispatch(entry, Uri.parse("iyum://poiGallery?poiId=p1"));
        PoiGalleryActivity gallery = Robolectric.buildActivity(PoiGalleryActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        // the first page (全部: p1's two photos and its note's image) brings the tags
        AppStart.await(() -> gallery.dataAdapter.getItemCount() == 3
                && AppStart.find(gallery.getWindow().getDecorView(), TextView.class, "笔记") != null);

        ((View) AppStart.find(gallery.getWindow().getDecorView(), TextView.class, "笔记").getParent()).performClick();
        // the 笔记 tag's page: the image of p1's one note
        AppStart.await(() -> gallery.dataAdapter.getItemCount() == 1);
        assertTrue(gallery.dataAdapter.getCurrentList().get(0).getUrl().endsWith("/blob/n1-a.jpg"));
    }
}
