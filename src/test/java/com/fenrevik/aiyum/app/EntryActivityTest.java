package com.fenrevik.aiyum.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.feature.privacy.PrivacyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The privacy agreement shows once; agreeing runs the launch tasks, then the opening and the login button. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void agreeingLaunchesAndShowsLoginOnce() {
        AppStart.freshProcess();
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
        EntryActivity activity = controller.get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
        assertNotNull(dialog);
        assertFalse(PrivacyPrefs.getInstance(activity).hasAgreedPrivacy());

        dialog.getDialog().findViewById(R.id.permission_agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyPrefs.getInstance(activity).hasAgreedPrivacy());

        // Leaving the opening shows the static image and the login button.
        controller.pause();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());

        EntryActivity again = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("PrivacyDialog"));
    }

    @Test
    public void decliningClosesTheEntry() {
        AppStart.freshProcess();
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        new com.meituan.passport.ActionCallbackHandler(activity).onPrivacyAgreed(false);
        assertTrue(activity.isFinishing());
        assertFalse(PrivacyPrefs.getInstance(activity).hasAgreedPrivacy());
    }
}
