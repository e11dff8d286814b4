package com.fenrevik.aiyum.page.addrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** iyum://addRestaurant: a name, a place picked on the map, submit, then the success view. */
@RunWith(RobolectricTestRunner.class)
public class YumAddRestaurantActivityTest {

    /** Logs out as the settings page does, so the next test in this JVM starts logged out. */
    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void pickedPlaceIsSubmittedAndSuccessShows() throws Exception {
        AppStart.login("adder");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).get();
        YumPortal.openUrl(entry, "iyum://addRestaurant?addRestaurantSource=1");
        Intent intent = shadowOf(entry).getNextStartedActivity();
        YumAddRestaurantActivity add = Robolectric.buildActivity(YumAddRestaurantActivity.class, intent).setup().get();

        add.getNameEditText().setText("胡同新馆");
        click(add, "点击在地图上选择");
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        AddRestaurantMapActivity map = Robolectric.buildActivity(AddRestaurantMapActivity.class, pick.intent).setup().get();

        // The user drags the map to the place, then confirms.
        map.getMtMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9371, 116.4031)));
        awaitTicking(() -> map.getPoiLocation() != null); // the lookup waits out a 300 ms debounce
        map.getConfirmButton().performClick();
        awaitTicking(map::isFinishing);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());

        assertEquals("39.937100", add.getLatitude());
        assertEquals("北京市东城区南锣鼓巷8号", add.getAddressEditText().getText().toString());
        assertTrue(add.isFormValid());
        add.getSubmitButton().performClick();
        AppStart.await(() -> add.getPresenter() != null);
        assertNotNull(add.getPresenter().getParent());
    }

    /** Like AppStart.await, but lets the main looper's clock run, for the page's delays. */
    private static void awaitTicking(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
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
