package com.fenrevik.aiyum.page.taste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog;
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment;
import com.fenrevik.aiyum.page.tastetag.YumTasteTagActivity;
import com.fenrevik.aiyum.stubserver.YumApiServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * iyum://tasteLoading gives up while the taste test isn't taken; the home badge opens the test (the taste tag
 * page), then, once saved, the loading page, which waits until the test is done; home then shows the KnowYou tiers.
 */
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

        // Not taken yet: the home badge opens the test, the taste tag page, whose "完成" saves the chosen tag.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = ((HomeFeedFragment) start.fragments[0]).topBar.levelIcon;
        badge.performClick();
        YumTasteTagActivity tags = Robolectric.buildActivity(YumTasteTagActivity.class,
                started(start, YumTasteTagActivity.class)).setup().get();
        AppStart.await(() -> tagPage(tags) != null && tagPage(tags).recommendRecyclerView.getChildCount() > 0);
        tagPage(tags).recommendRecyclerView.getChildAt(0).performClick();
        click(tagPage(tags).getView(), "完成");
        YumApiServer server = AppStart.api();
        AppStart.await(() -> server.rows("users").toString().contains("嗜辣"));

        // Just saved: the badge opens the loading page while the server works the result out.
        badge.performClick();
        TasteLoadingActivity loading = Robolectric.buildActivity(TasteLoadingActivity.class,
                started(start, TasteLoadingActivity.class)).setup().get();
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the page polls every 2 s
            return loading.getDoneHandled();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("100%", loading.getProgressLabel().getText().toString());

        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertHomeFills(main);
        KnowYouDialog dialog = AppStart.find(main.findViewById(android.R.id.content), KnowYouDialog.class, null);
        AppStart.await(() -> dialog.getProgression() != null);
        assertEquals(3, dialog.presenter.getLevelView().getLevels().size());
        assertTrue(dialog.presenter.getLevelView().getLevels().get(1).getAchieved());
        assertFalse(dialog.presenter.getLevelView().getLevels().get(2).getAchieved());
        assertTrue(dialog.presenter.isShown() && dialog.presenter.getHeight() > 0);
        // Showing the current tier reports its exposure; no tier was tapped.
        AppStart.await(() -> ShadowLog.getLogsForTag("LxChannel").stream().anyMatch(l -> l.msg.contains("b_yum_fbvfqnhi_mv")));
        assertFalse(ShadowLog.getLogsForTag("LxChannel").stream().anyMatch(l -> l.msg.contains("b_yum_fbvfqnhi_mc")));

        // From registration the page drops the cached frame and opens home at once.
        open(entry, "register");
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertHomeFills(Robolectric.buildActivity(MainActivity.class, again).setup().get());
    }

    /** The home list (which reads the frame that the taste page dropped) fills with POIs. */
    private static void assertHomeFills(MainActivity main) {
        HomeFeedFragment home = (HomeFeedFragment) main.fragments[0];
        AppStart.await(() -> home.adapter.poiCards != null && !home.adapter.poiCards.isEmpty());
    }

    private static TasteLoadingActivity open(EntryActivity entry, String source) {
        YumPortal.openUrl(entry, "iyum://tasteLoading?source=" + source);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(TasteLoadingActivity.class, intent).setup().get();
    }

    /** The intent of the activity's next start of the page (the badge asks the server first). */
    private static Intent started(Activity from, Class<?> page) {
        Intent[] found = new Intent[1];
        AppStart.await(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && page.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static TasteTagFragment tagPage(YumTasteTagActivity activity) {
        return (TasteTagFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(View v, String text) {
        AppStart.find(v, TextView.class, text).performClick();
    }
}
