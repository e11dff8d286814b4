package com.fenrevik.aiyum.page.fansFollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.note.NoteDetailActivity;
import com.fenrevik.aiyum.page.personpage.GuestPageActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Following on a guest page and from a note flips their buttons; both users show in my following list, and
 * unfollowing there flips the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class FansFollowersActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void followThenUnfollowFromTheList() throws Exception {
        AppStart.login("e2-fans");
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        GuestPageActivity guest = Robolectric.buildActivity(GuestPageActivity.class,
                open(entry, "iyum://guest?guestUserId=103", GuestPageActivity.class)).setup().get();
        AppStart.await(() -> guest.userInfo != null && guest.userInfo._localFollowState != null);
        AppStart.await(() -> guest.pageFragment.mainAdapter != null && guest.pageFragment.mainAdapter.headerHolder != null);
        TextView followState = guest.pageFragment.mainAdapter.headerHolder.followStateView;
        assertTrue(!guest.userInfo._localFollowState.getValue().isFollowed());
        followState.performClick();
        AppStart.await(() -> guest.userInfo._localFollowState.getValue().isFollowed());

        NoteDetailActivity note = Robolectric.buildActivity(NoteDetailActivity.class,
                open(guest, "iyum://note?noteId=n2", NoteDetailActivity.class)).setup().get();
        AppStart.await(() -> note.noteInfo != null && note.noteInfo.userInfo != null);
        assertTrue(click(note.getWindow().getDecorView(), "关注"));
        AppStart.await(() -> note.noteInfo.userInfo.isFollowed());
        assertFalse(click(note.getWindow().getDecorView(), "关注"));

        FansFollowersActivity page = Robolectric.buildActivity(FansFollowersActivity.class,
                open(guest, "iyum://FansFollowers?currentTabIndex=0", FansFollowersActivity.class)).setup().get();
        Fragment host = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        settle();
        FansFollowersListFragment follows = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (!((FansFollowersListFragment) f).isFans) follows = (FansFollowersListFragment) f;
        }
        FansFollowersListFragment list = follows;
        AppStart.await(() -> !list.items.isEmpty());
        assertEquals("102", list.items.get(0).yumUserId);
        assertEquals("103", list.items.get(1).yumUserId);
        settle();
        FansItemView row = ((FansFollowersAdapter.UserItemViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1)).userRow;
        assertEquals("已关注", row.followButton.getText().toString());

        row.followButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), "不再关注");
        AppStart.await(() -> "关注".contentEquals(row.followButton.getText()));
    }

    /** Lets frames, fragment pages and short animations run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens the link from the activity as the app does and returns the intent that starts the page. */
    private static Intent open(Activity from, String link, Class<?> page) {
        YumPortal.dispatch(from, Uri.parse(link));
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && page.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not opened");
    }
}
