package com.fenrevik.aiyum.page.personpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** iyum://user opens another user's profile and it loads; the user's own id opens Me instead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class GuestPageActivityTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    @Test
    public void guestProfileLoadsAndOwnIdOpensMe() throws Exception {
        AppStart.login("e2-guest");
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();

        Intent intent = open(entry, "iyum://user?yumUserId=102", GuestPageActivity.class);
        GuestPageActivity guest = Robolectric.buildActivity(GuestPageActivity.class, intent).setup().get();
        AppStart.await(() -> guest.userInfo != null && guest.pageFragment.userInfo != null);
        assertEquals("小满", guest.userInfo.name);
        assertEquals("102", guest.pageFragment.userInfo.yumUserId);

        open(guest, "iyum://user?yumUserId=" + AccountManager.INSTANCE.getUserId(), MePageActivity.class);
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
