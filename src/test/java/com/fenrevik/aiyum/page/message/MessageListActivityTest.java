package com.fenrevik.aiyum.page.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.MessageItemDTO;
import com.fenrevik.aiyum.data.MessageType;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.operation.FollowOperation;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.personpage.GuestPageActivity;
import com.fenrevik.aiyum.stubserver.YumApiServer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A new follower gives an unread badge on the Me tab; the message button opens the list that holds it. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void tearDown() {
        if (mainController != null) {
            mainController.destroy();
        }
        logOut();
    }

    /** Logs out as the settings page does. */
    private static void logOut() {
        AppStart.logOut();
    }

    @Test
    public void unreadBadgeThenMessageList() throws Exception {
        AppStart.login("me33");
        String me = AccountManager.INSTANCE.getUserId();
        logOut();
        AppStart.login("fan33");
        AppStart.await(() -> !me.equals(AccountManager.INSTANCE.getUserId()));
        AtomicBoolean followed = new AtomicBoolean();
        FollowOperation.followOrUnfollow(1, me, followed::set);
        AppStart.await(followed::get);
        logOut();
        AppStart.login("me33");
        AppStart.await(() -> me.equals(AccountManager.INSTANCE.getUserId()));

        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        AppStart.await(() -> main.redDot.getVisibility() == View.VISIBLE);
        assertEquals("1", main.redDot.getText().toString());

        main.findViewById(R.id.tab_me).performClick();
        MeFragment meFragment = (MeFragment) main.fragments[4];
        AppStart.await(() -> meFragment.messageBadge != null && "1".equals(meFragment.messageBadge.getText().toString()));
        meFragment.messageButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        AppStart.await(() -> !list.adapter.items.isEmpty());
        // a follow notice with an empty note id opens the follower's profile
        MessageItemDTO follow = new MessageItemDTO();
        follow.messageType = MessageType.FOLLOW.getValue();
        follow.noteId = "";
        follow.userInfo = new UserInfoDTO();
        follow.userInfo.yumUserId = "fan";
        list.onItemClick(follow);
        assertEquals(GuestPageActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // once the server has the messages read, the next fetch (the Me tab tapped again) clears the badge
        YumApiServer server = AppStart.api();
        AppStart.await(() -> server.rows("messages").toString().contains("\"isRead\":true"));
        main.findViewById(R.id.tab_me).performClick();
        AppStart.await(() -> main.redDot.getVisibility() == View.INVISIBLE);
    }
}
