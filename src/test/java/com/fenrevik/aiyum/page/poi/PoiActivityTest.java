package com.fenrevik.aiyum.page.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.poi.dish.RecommendDishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** iyum://poi opens the restaurant page with its header, tags, reviews and related list. */
@RunWith(RobolectricTestRunner.class)
public class PoiActivityTest {

    @Test
    public void poiLinkShowsHeaderTagsReviewsAndRelated() throws Exception {
        EntryActivity entry = AppStart.agree();
        YumPortal.dispatch(entry, Uri.parse("iyum://poi?poiId=p1"));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), intent.getComponent().getClassName());

        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, intent).setup().get();
        PoiContentAdapter adapter = poi.views.getFeedAdapter();
        AppStart.await(() -> adapter.getPoiInfo() != null && !adapter.getUnrecommendedList().isEmpty()
                && !adapter.getPoiCardList().isEmpty());

        assertEquals("胡同涮肉", adapter.getPoiInfo().poiName);
        assertTrue(adapter.getPoiInfo().tagList.stream().anyMatch(t -> "老字号".equals(t.getText())));
        assertEquals("p2", adapter.getPoiCardList().get(0).getPoi().getId());
        assertEquals("铜锅羊肉鲜嫩，麻酱地道。", adapter.getUnrecommendedList().get(0).feedContent);
        String shown = texts(poi.getWindow().getDecorView());
        assertTrue(shown, shown.contains("胡同涮肉"));

        // the recommended dishes stay open when the screen is recreated, e.g. on rotation
        poi.openRecommendDish();
        ActivityController<RecommendDishActivity> dishes =
                Robolectric.buildActivity(RecommendDishActivity.class, shadowOf(poi).getNextStartedActivity()).setup();
        dishes.recreate();
        assertFalse(dishes.get().isFinishing());
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
