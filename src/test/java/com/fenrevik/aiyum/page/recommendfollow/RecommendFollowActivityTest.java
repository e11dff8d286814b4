package com.fenrevik.aiyum.page.recommendfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.page.fansFollowers.FansFollowersService;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** At first login the recommended users are listed, all selected; confirming follows them and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class RecommendFollowActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void followAllOpensMain() throws Exception {
        AppStart.login("e2-follow");
        RecommendFollowActivity page = Robolectric.buildActivity(RecommendFollowActivity.class).setup().get();
        AppStart.await(() -> !page.getRecommendedUsers().isEmpty());
        assertEquals(page.getRecommendedUsers().size(), page.getSelectedIds().size());
        assertFalse(page.getSelectedIds().contains(AccountManager.INSTANCE.getUserId()));
        // a row shown reports its exposure (a model view), not a tap
        AppStart.await(() -> ShadowLog.getLogsForTag("LxChannel").stream().anyMatch(
                l -> l.msg.contains("\"nm\":\"MODEL_VIEW\"") && l.msg.contains("b_yum_40yk9fgz_mv")));
        assertFalse(ShadowLog.getLogsForTag("LxChannel").stream().anyMatch(l -> l.msg.contains("b_yum_40yk9fgz_mc")));

        page.confirmButton.performClick();
        Intent[] main = new Intent[1];
        AppStart.await(() -> {
            Intent i;
            while (main[0] == null && (i = shadowOf(page).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                    main[0] = i;
                }
            }
            return main[0] != null;
        });
        assertEquals(1, AccountManager.INSTANCE.registerStep);
        assertTrue(page.isFinishing());

        FansFollowersService lists = YumNetworkService.create(FansFollowersService.class);
        assertEquals(page.getSelectedIds().size(), lists.getFollowList(new HashMap<>()).execute().body().data.size());
    }
}
