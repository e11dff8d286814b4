package com.fenrevik.aiyum.page.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new account's first entry opens the hometown page; the search list fills; saving keeps the picked city and moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi") // a phone screen: the page lays out on the 750-px design
public class HometownRegisterActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void searchFillsAndSavingMovesOn() throws Exception {
        AppStart.login("e2-hometown");
        assertEquals(4, AccountManager.INSTANCE.registerStep);

        // The user has let the app locate them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Intent next = started(entry, HometownRegisterActivity.class);

        HometownRegisterActivity page = Robolectric.buildActivity(HometownRegisterActivity.class, next).setup().get();
        page.hometownInput.setText("上");
        AppStart.await(() -> !page.hometownSelectView.hometowns.isEmpty());
        assertEquals("上海", page.hometownSelectView.hometowns.get(0).namePartA);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // frames and the 300 ms fades
        page.hometownSelectView.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("上海", page.hometownInput.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.nextButton.getVisibility());
        page.nextButton.performClick();
        started(page, RecommendFollowActivity.class);
        assertEquals(5, AccountManager.INSTANCE.registerStep);
        assertTrue(page.isFinishing());
        // The server has the full name of the picked city, not what was typed.
        AppStart.await(() -> "上海".equals(AccountManager.INSTANCE.getUserInfo().hometown));
    }

    /** Waits for the activity to start the page (the entry may first ask for permissions). */
    private static Intent started(Activity from, Class<?> page) {
        Intent[] found = new Intent[1];
        AppStart.await(() -> {
            // The entry's one-shot locate waits up to 5 s of the looper's clock for a fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && page.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                } else {
                    System.out.println("started: " + i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
