package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.feature.AccountManager;
import com.meituan.passport.api.PassportSignInService;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On passport's login screen a code is requested and entered; the login event fires and the app's user id is stored.
 * A login by the same number, by SMS or by password, reaches the same user again after a logout; another number another user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void smsCodeLoginStoresTheAppUserId() throws Exception {
        AppStart.agree();
        // The passport and app sessions are process-wide: start from a logged-out state whatever ran before.
        AccountManager.USER_CENTER.positiveLogout();
        AccountManager.INSTANCE.setUserId(null);
        List<UserCenter.LoginEvent> events = new ArrayList<>();
        AccountManager.USER_CENTER.loginEventObservable().subscribe(events::add);

        LoginActivity login = smsLogin("13800001234");
        assertEquals(UserCenter.LoginEventType.login, events.get(0).type);
        assertTrue(login.isFinishing());

        String user = AccountManager.INSTANCE.getUserId();
        AppStart.logOut();
        smsLogin("13800001234");
        assertEquals(user, AccountManager.INSTANCE.getUserId());
    }

    private static LoginActivity smsLogin(String number) {
        LoginActivity login = sendSmsLogin(number);
        AppStart.await(AccountManager.INSTANCE::isLoggedIn);
        return login;
    }

    /** Opens the login page, asks for a code for the number, enters it and taps login. */
    static LoginActivity sendSmsLogin(String number) {
        LoginActivity login = openLogin();
        Fragment page = login.getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
        DynamicAccountLoginFragment sms = (DynamicAccountLoginFragment) page;

        sms.mobileEditText.setText(number);
        sms.sendCodeButton.performClick();
        AppStart.await(() -> sms.requestCode != null);
        String code = PassportSignInService.getInstance().getIssuedCode(sms.requestCode);
        assertNotNull(code);
        sms.codeEditText.setText(code);
        sms.agreementCheckBox.setChecked(true);
        sms.loginButton.performClick();
        return login;
    }

    @Test
    public void passwordLoginReachesTheSameUserAgain() throws Exception {
        AppStart.agree();
        AccountManager.USER_CENTER.positiveLogout();
        AccountManager.INSTANCE.setUserId(null);
        String[] numbers = {"13700004321", "13700004321", "13700005678"};
        String[] users = new String[numbers.length];
        for (int round = 0; round < numbers.length; round++) {
            LoginActivity login = openLogin();
            ((DynamicAccountLoginFragment) login.getSupportFragmentManager().findFragmentById(IdRes.fragment_container))
                    .handleSwitchClick();
            shadowOf(Looper.getMainLooper()).idle();
            AccountLoginFragment page =
                    (AccountLoginFragment) login.getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
            page.mobileInputView.setCountryCodeAndPhone("86", numbers[round]);
            page.passwordEditText.setText("pass-4321");
            page.agreementCheckBox.setChecked(true);
            page.loginButton.performClick();
            AppStart.await(AccountManager.INSTANCE::isLoggedIn);
            users[round] = AccountManager.INSTANCE.getUserId();
            AppStart.logOut();
        }
        assertEquals(users[0], users[1]);
        assertNotEquals(users[0], users[2]);
    }

    private static LoginActivity openLogin() {
        AccountManager.INSTANCE.startLogin();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(intent);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }
}
