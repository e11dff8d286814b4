package com.fenrevik.aiyum.page.taste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.UpdateUserPreferencesRequestDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.home.HomeFragment2;
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog;
import com.fenrevik.aiyum.page.tastetag.YumTasteTagActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J31: iyum://tasteLoading waits until the taste test is done, then home opens the KnowYou tiers. */
@RunWith(RobolectricTestRunner.class)
public class TasteLoadingActivityTest {

    /** Logs out as the settings page does, so the next test in this JVM starts logged out. */
    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void loadingEndsInHomeWithTheKnowYouTiers() throws Exception {
        AppStart.login("tastefan");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).get();

        // Not taken yet: the loading page gives up.
        TasteLoadingActivity waiting = open(entry, "me");
        AppStart.await(waiting::isFinishing);

        // The test is finished by saving taste tags, as the taste tag page does.
        UpdateUserPreferencesRequestDTO request = new UpdateUserPreferencesRequestDTO();
        request.preferences = Arrays.asList("spicy", "hotpot");
        assertEquals(Boolean.TRUE, YumNetworkService.create(YumTasteTagActivity.PreferenceUpdateService.class)
                .updateUserPreferences(request).execute().body().get("success"));

        TasteLoadingActivity loading = open(entry, "me");
        AppStart.await(loading::getDoneHandled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("100%", loading.getProgressLabel().getText().toString());

        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertHomeFills(main);
        KnowYouDialog dialog = find(main.findViewById(android.R.id.content));
        AppStart.await(() -> dialog.getProgression() != null);
        assertEquals(3, dialog.presenter.getLevelView().getLevels().size());
        assertTrue(dialog.presenter.getLevelView().getLevels().get(1).getAchieved());
        assertFalse(dialog.presenter.getLevelView().getLevels().get(2).getAchieved());

        // From registration the page drops the cached frame and opens home at once.
        open(entry, "register");
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertHomeFills(Robolectric.buildActivity(MainActivity.class, again).setup().get());
    }

    /** The home list (which reads the frame that the taste page dropped) fills with POIs. */
    private static void assertHomeFills(MainActivity main) {
        HomeFragment2 home = (HomeFragment2) main.fragments[0];
        AppStart.await(() -> home.adapter.poiCards != null && !home.adapter.poiCards.isEmpty());
    }

    private static TasteLoadingActivity open(EntryActivity entry, String source) {
        YumPortal.openUrl(entry, "iyum://tasteLoading?source=" + source);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(TasteLoadingActivity.class, intent).setup().get();
    }

    private static KnowYouDialog find(View view) {
        if (view instanceof KnowYouDialog) {
            return (KnowYouDialog) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KnowYouDialog found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
