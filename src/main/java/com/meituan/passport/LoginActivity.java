/** Stand-in for the maker's passport login screen: a toolbar over a container that shows the login page of the asked type (SMS code by default). */
package com.meituan.passport;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.login.LoginStateManager;
import com.meituan.passport.view.PassportToolbar;
import com.sankuai.meituan.navigation.Navigator;

public class LoginActivity extends BaseLoginActivity {
    public static final int REQUEST_CODE = 1001;

    /** Told of the operator pre-login (masked number) result. */
    public interface LoginActivityCallback {
        void onSuccess(String result);

        void onFail(int code, String message);
    }

    /** A click target that works on its login screen. */
    public static final class LoginDialogHandler {
        public final LoginActivity activity;

        public LoginDialogHandler(LoginActivity activity) {
            this.activity = activity;
        }
    }

    public PassportToolbar titleBar;
    public View navHost;
    public OperatorLoginHelper operatorLoginHelper;
    public String loginSource;
    public String loginChannel;
    public boolean closeClicked;
    public volatile boolean preLoginDone;
    public volatile boolean preLoginExpired;
    public volatile boolean preLoginAborted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginSource = getIntent().getStringExtra("loginSource");
        loginChannel = getIntent().getStringExtra("loginChannel");
        if (loginSource != null) {
            LoginStateManager.getInstance().loginSource = loginSource;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new PassportToolbar(this);
        titleBar.setBackButton(android.R.drawable.ic_menu_close_clear_cancel, new LoginCloseListener(this));
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(IdRes.fragment_container);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The identity check page (IdentifyResumeHandler) shows over the login page.
        FrameLayout screen = new FrameLayout(this);
        screen.addView(root);
        FrameLayout identify = new FrameLayout(this);
        identify.setId(IdRes.fragment_container_identify);
        screen.addView(identify);
        setContentView(screen);
        navHost = container;
        if (savedInstanceState == null) {
            jumpToLogin(LoginEventSink.from(getIntent().getStringExtra("loginType")).type);
        }
    }

    /** Shows the login page of this type (see LoginTypes). */
    public void jumpToLogin(int loginType) {
        Navigator.from(navHost).navigate(LoginEventSink.from(loginType).navigationId, getIntent().getExtras(), null);
    }

    @Override
    public void onBackPressed() {
        if (!Navigator.from(navHost).navigateUp()) {
            cancelLogin();
        }
    }

    /** Closes the screen after a login ended (the result went to UserCenter). */
    public void closeLogin() {
        if (!isFinishing()) {
            finish();
        }
    }

    /** The pre-login finished; a one-key page may now show the masked number. */
    public static void onPreLoginFinished(LoginActivity activity) {
        activity.preLoginDone = true;
    }

    private static final class LoginCloseListener implements View.OnClickListener {
        private final LoginActivity activity;

        LoginCloseListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.closeClicked = true;
            activity.onBackPressed();
        }
    }
}
