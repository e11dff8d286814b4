package com.fenrevik.aiyum.page.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** On the POI page the "想去" button saves the POI to the wish list; the heart turns on with the new count and the saved tip shows. */
@RunWith(RobolectricTestRunner.class)
public class PoiWishTest {

    @After
    public void logOut() {
        // the passport session is static: later tests start logged out
        AccountManager.USER_CENTER.positiveLogout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wishButtonSavesThePoi() throws Exception {
        AppStart.login("wisher");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        YumPortal.dispatch(entry, Uri.parse("iyum://poi?poiId=p3"));
        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        AppStart.await(() -> poi.poiInfo != null && find(poi.getWindow().getDecorView(), "想去") != null);
        // p3's one note is by a normal user, not an epicure
        assertEquals(Integer.valueOf(0), poi.poiInfo.epicureCount);

        find(poi.getWindow().getDecorView(), "想去").performClick();
        AppStart.await(() -> find(poi.getWindow().getDecorView(), "已保存到心愿单") != null);
        assertEquals(1, poi.poiInfo.poiInteractionInfo.wishStatus);
        assertTrue(find(poi.getWindow().getDecorView(), "已想去 1") != null);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
