package com.fenrevik.aiyum.page.edituserinfo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevik.aiyum.AppStart;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.page.me.MeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J22: "edit" on my profile opens the editor; a saved nickname shows on the row and comes back from the server. */
@RunWith(RobolectricTestRunner.class)
public class EditPersonalInfoActivityTest {

    private ActivityController<MainActivity> mainController;

    @After
    public void logOut() {
        if (mainController != null) {
            mainController.destroy();
        }
        AppStart.logOut();
    }

    @Test
    public void savedNicknameIsShown() throws Exception {
        AppStart.login("me22");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_me).performClick();
        MeFragment me = (MeFragment) main.fragments[4];
        AppStart.await(() -> me.userInfo != null && me.mainAdapter.headerHolder != null);

        me.mainAdapter.headerHolder.editProfileView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class, intent).setup().get();

        ((View) edit.nicknameView.getParent()).performClick();
        EditInfoView editor = find((ViewGroup) edit.getWindow().getDecorView());
        assertNotNull(editor);
        editor.inputField.setText("新名字22");
        editor.confirmButton.performClick();

        AppStart.await(() -> "新名字22".equals(edit.nicknameView.getText().toString()));
        AppStart.await(() -> AccountManager.INSTANCE.getUserInfo() != null
                && "新名字22".equals(AccountManager.INSTANCE.getUserInfo().name));
    }

    private static EditInfoView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditInfoView) {
                return (EditInfoView) child;
            }
            if (child instanceof ViewGroup) {
                EditInfoView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
