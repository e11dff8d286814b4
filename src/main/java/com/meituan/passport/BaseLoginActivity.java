/*
 * Base for login screens in which back press and explicit cancel both go through cancelLogin,
 * which closes the screen and, depending on API level and login source, tells every cancel
 * listener about it. A result from request 11 with RESULT_OK (-1) closes the screen with an OK
 * result. onCreate checks that the plugin registry exists before any subclass code runs.
 */
package com.meituan.passport;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.skyeyemonitor.module.LoginProcessMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.login.LoginStateManager;
import com.meituan.passport.outer.OuterLoginManager;
import com.meituan.passport.plugins.PluginManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Objects;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public abstract class BaseLoginActivity extends PassportBaseActivity implements PlainMarker {
    public final void cancelLogin() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
        String source = LoginStateManager.getInstance().loginSource;
        boolean notifyCancel = false;
        // On API 34 and above, cancel is reported for any source except
        // "operator_login_dialog_to_other", and the screen is finished here if the back press did
        // not already do so. Below 34, cancel is reported only when the back press has already put
        // the activity into finishing state.
        if (Build.VERSION.SDK_INT >= 34) {
            notifyCancel = true;
            notifyCancel = TextUtils.equals(source, "operator_login_dialog_to_other") ? false : notifyCancel;
            if (!isFinishing()) {
                finish();
            }
        } else if (isFinishing() && !TextUtils.equals(source, "operator_login_dialog_to_other")) {
            notifyCancel = true;
        }
        // Cancellation fans out to UserCenter, a background thread that runs
        // NotifyLoginCancelTask, the outer login manager, the monitors and BI, with the login type
        // unknown.
        if (notifyCancel) {
            UserCenter.getInstance(this).loginCancel();
            Context applicationContext = getApplicationContext();
            String packageName = getPackageName();
            Thread newThread = Jarvis.newThread("notifyLoginResultCancel", new NotifyLoginCancelTask(packageName, applicationContext));
            newThread.start();
            OuterLoginManager.getInstance().notifyLoginCancel();
            if (RecommendHelper.getInstance().isRecommendMode()) {
                RecommendLoginMonitor.reportRecommendLoginFailure();
            }
            LoginProcessMonitor.reportLoginProcessFailure();
            LoginBiReporter.reportLoginCancel("login.type.not.sure", false);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 11 && i2 == -1) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Throws NullPointerException when PluginManager has no instance, which stops creation
        // early.
        Objects.requireNonNull(PluginManager.getInstance());
    }

    @Override
    public void onBackPressed() {
        cancelLogin();
    }
}
