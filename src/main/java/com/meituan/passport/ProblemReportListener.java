/*
 * Handles a click on a login problem entry. It reports the click, looks up a URL for the stored
 * problem code, and passes that URL to Utils.openUrl.
 */
package com.meituan.passport;

import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.pojo.CompassData;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.Utils;

import java.util.Collections;
import java.util.Objects;

public final class ProblemReportListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final LoginEventSink eventSink;
    public final String problemCode;
    public final String fallbackUrl;

    public ProblemReportListener(final LoginActivity loginActivity, final LoginEventSink loginEventSink, final String problemCode) {
        activity = loginActivity;
        eventSink = loginEventSink;
        this.problemCode = problemCode;
        // Always null here, so onClick uses the built-in address whenever no configured problem
        // URL exists.
        fallbackUrl = null;
    }

    @Override
    public final void onClick(final View view) {
        LoginActivity loginActivity = activity;
        LoginEventSink loginEventSink = eventSink;
        String code = problemCode;
        String url = fallbackUrl;
        // Throws NullPointerException before any report is sent if the activity is null.
        Objects.requireNonNull(loginActivity);
        LoginBiReporter.reportLoginBtn(loginEventSink.key, "遇到问题");
        // The problem's own URL wins when present. A null lookup result or an empty url leaves url
        // as the null fallbackUrl, which is then replaced by the default address.
        CompassData.Problem problem = AbTestManager.getInstance().getProblem(code);
        if (problem == null || TextUtils.isEmpty(problem.url)) {
            if (TextUtils.isEmpty(url)) {
                url = "https://passport.example/useraccount/problem";
            }
        } else {
            url = problem.url;
        }
        Utils.openUrl(loginActivity, url, Collections.emptyMap());
    }
}
