package com.fenrevik.aiyum.page.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.note.NoteService;
import com.fenrevik.aiyum.feature.note.PublishRequestData;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tab 4 of the main screen shows my profile: the header with my name, the stats and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void meTabShowsHeaderStatsAndTabs() throws Exception {
        AppStart.login("me20");
        // A restaurant I noted; two other users want to go there.
        PublishRequestData note = new PublishRequestData();
        note.poiId = "p2";
        note.noteBody = "水煮鱼很香";
        YumNetworkService.create(NoteService.class).addNote(note).execute();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null && me.mainAdapter.headerHolder != null);
        // The tab row sits below the header: scroll it into view.
        me.recyclerView.scrollToPosition(2);
        AppStart.await(() -> me.mainAdapter.tabsHolder != null);

        ProfileViewHolder header = me.mainAdapter.headerHolder;
        assertEquals(me.userInfo.name, header.nameView.getText().toString());
        assertTrue(header.idView.getText().toString().startsWith("ID: "));
        assertEquals(String.valueOf(me.userInfo.followerCount), header.followerCountView.getText().toString());
        assertEquals("2", header.poiCountView.getText().toString()); // 好评与想去: the wishes and praise I got
        assertNotNull(me.mainAdapter.tabsHolder.tabViews);
        assertTrue(me.mainAdapter.tabsHolder.tabViews.length > 1);
    }
}
