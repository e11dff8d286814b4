package com.fenrevik.aiyum.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.EntryActivity;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.page.me.MeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings from Me: a push switch keeps its new state on the next visit; logging out returns to Entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void pushSwitchPersistsAndLogoutReturnsToEntry() throws Exception {
        AppStart.login("me34");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null);
        me.settingButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        View row = findText(setting.getWindow().getDecorView(), "通知设置");
        row.performClick();
        Intent pushIntent = shadowOf(setting).getNextStartedActivity();
        assertNotNull(pushIntent);
        NotificationSettingsActivity push = Robolectric.buildActivity(NotificationSettingsActivity.class, pushIntent).setup().get();
        Switch like = push.getSwitches().get("likePushOnOff");
        AppStart.await(() -> !like.isChecked());
        like.performClick();
        assertTrue(like.isChecked());

        AppStart.await(() -> {
            NotificationSettingsActivity again = Robolectric.buildActivity(NotificationSettingsActivity.class, pushIntent).setup().get();
            AppStart.await(() -> !again.getSwitches().get("commentPushOnOff").isChecked());
            return again.getSwitches().get("likePushOnOff").isChecked();
        });

        findText(setting.getWindow().getDecorView(), "退出登录").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.await(() -> !AccountManager.INSTANCE.isLoggedIn());
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue(entry.getBooleanExtra("from_logout", false));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
