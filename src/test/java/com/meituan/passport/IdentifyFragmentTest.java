package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.feature.AccountManager;
import com.meituan.passport.api.PassportSignInService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in service holds an SMS login from this device for an identity check; passport's
 * identify page shows over the login page, and confirming there resumes the login until the app
 * stores its user id.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyFragmentTest {

    @Test
    public void confirmingTheIdentityResumesTheLogin() throws Exception {
        AppStart.agree();
        PassportSignInService.getInstance().requireIdentityCheck(Build.MANUFACTURER + " " + Build.MODEL);

        LoginActivity login = LoginActivityTest.sendSmsLogin("13900005678");

        AppStart.await(() -> login.getSupportFragmentManager().findFragmentByTag("identify") != null);
        IdentifyFragment identify = (IdentifyFragment) login.getSupportFragmentManager().findFragmentByTag("identify");
        assertTrue(identify.isVisible());
        // The page hides the login form under it.
        assertEquals(PixelFormat.OPAQUE, identify.getView().getBackground().getOpacity());
        assertFalse(TextUtils.isEmpty(((TextView) identify.getView().findViewById(IdRes.register_ui_tips)).getText()));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());

        identify.getView().findViewById(IdRes.register_ui_btn).performClick();
        AppStart.await(AccountManager.INSTANCE::isLoggedIn);
        assertTrue(login.isFinishing());
    }
}
