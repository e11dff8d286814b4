package com.fenrevik.aiyum.page.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.operation.FollowOperation;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The social feed (MainActivity tab 3, FeedFragment) shows note cards under its recommend and follow tabs. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Test
    public void recommendAndFollowTabsShowNotes() throws Exception {
        AppStart.login("feed10");
        AtomicBoolean followed = new AtomicBoolean();
        FollowOperation.followOrUnfollow(1, "101", followed::set);
        AppStart.await(followed::get);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_feed).performClick();
        FeedFragment feed = (FeedFragment) main.fragments[3];
        AppStart.await(() -> feed.adapter != null);

        // The page opens on the recommend tab.
        assertEquals(1, feed.viewPager.getCurrentItem());
        FeedSubFragment suggest = (FeedSubFragment) feed.adapter.getItem(1);
        AppStart.await(() -> suggest.adapter != null && !suggest.adapter.feeds.isEmpty());
        assertTrue(suggest.recyclerView.getChildCount() > 0);

        ((View) feed.tabViews[0].getParent()).performClick();
        AppStart.await(() -> feed.viewPager.getCurrentItem() == 0);
        FeedSubFragment follow = (FeedSubFragment) feed.adapter.getItem(0);
        AppStart.await(() -> follow.adapter != null && !follow.adapter.feeds.isEmpty());
        for (FeedInfoDTO note : follow.adapter.feeds) {
            assertEquals("101", note.userInfo.yumUserId);
        }
        assertTrue(follow.recyclerView.getChildCount() > 0);
        controller.destroy();
    }
}
