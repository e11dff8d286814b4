package com.meituan.passport.onekeylogin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.page.register.HometownRegisterActivity;
import com.meituan.passport.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a China Mobile SIM the login button shows the one-key sheet with the masked number; its login logs the app in and moves on. Without a number from the carrier the login page opens. */
@RunWith(RobolectricTestRunner.class)
public class OperatorLoginDialogFragmentTest {

    @After
    public void logOut() {
        AppStart.logOut();
    }

    /** The launch tasks ran once in this JVM: forgets them, so agreeing runs them again as in a new process (the prefetch reads the SIM then). */
    private static void relaunch() throws ReflectiveOperationException {
        java.lang.reflect.Field registered = com.meituan.mark.baseline.MarkLauncher.class.getDeclaredField("REGISTERED");
        registered.setAccessible(true);
        ((java.util.List<?>) registered.get(null)).clear();
        for (String name : new String[] {"tasksById", "opportunities"}) {
            java.lang.reflect.Field tasks = com.meituan.android.aurora.AuroraTaskRunner.class.getDeclaredField(name);
            tasks.setAccessible(true);
            ((java.util.Map<?, ?>) tasks.get(com.meituan.android.aurora.AuroraTaskRunner.instance)).clear();
        }
    }

    @Test
    public void oneKeySheetShowsTheMaskedNumberAndLogsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A China Mobile SIM with its number; the user has let the app read it and locate them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number("13912345678");
        relaunch();
        EntryActivity entry = AppStart.agree();

        entry.cleanupVideoAndShowLogin(null, null);
        entry.findViewById(R.id.btn_login).performClick();
        AppStart.await(() -> entry.getSupportFragmentManager().findFragmentByTag("OperatorLoginDialogFragment") != null);
        OperatorLoginDialogFragment sheet = (OperatorLoginDialogFragment) entry.getSupportFragmentManager()
                .findFragmentByTag("OperatorLoginDialogFragment");
        assertEquals("139 **** 5678", sheet.phoneNumberView.getText().toString());

        sheet.agreementCheckBox.setChecked(true);
        sheet.loginButton.performClick();
        AppStart.await(AccountManager.INSTANCE::isLoggedIn);
        // The entry opens the first page for the register step (after its one-shot locate).
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && HometownRegisterActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void noNumberFromTheCarrierOpensTheLoginPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        relaunch();
        EntryActivity entry = AppStart.agree();
        // Logging out a user left by an earlier test starts the entry: only what the button starts counts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        entry.cleanupVideoAndShowLogin(null, null);
        entry.findViewById(R.id.btn_login).performClick();
        AppStart.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(entry.getSupportFragmentManager().findFragmentByTag("OperatorLoginDialogFragment"));
    }
}
