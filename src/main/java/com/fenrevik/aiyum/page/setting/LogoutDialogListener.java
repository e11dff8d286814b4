/*
 * Confirmation-dialog callback for deleting the account. The second button reports a statistics
 * event, covers the activity with a full-screen overlay holding a spinner, and starts
 * AccountManager.destroyYumAccount; the first button does nothing here. The overlay and a weak
 * activity reference go to LogoutResultConsumer, whose action removes the overlay and then
 * finishes the activity or shows a toast once the future completes.
 */
package com.fenrevik.aiyum.page.setting;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class LogoutDialogListener implements YumConfirmDialog.ButtonCallback {
    public LogoutDialogListener(AccountSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstClick() {
    }

    @Override
    public final void onSecondClick() {
        StatisticsReporter.reportEvent(this.activity, "b_yum_37unltlx_mc");
        AppCompatActivity activity = this.activity;
        int DEFAULT_VALUE = AccountSecurityActivity.DEFAULT_VALUE;
        Objects.requireNonNull(activity);
        // The future callback holds only this weak reference, so a pending deletion does not keep
        // a closed activity reachable.
        WeakReference weakRef = new WeakReference<>(activity);
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER);
        container.setBackgroundColor(Color.parseColor("#80000000"));
        ProgressBar progressBar = new ProgressBar(activity);
        container.addView(progressBar);
        // addContentView layers the overlay on top of the existing content instead of replacing
        // it; -1 is MATCH_PARENT for width and height, so the overlay spans the whole window.
        activity.addContentView(
                container,
                new LinearLayout.LayoutParams(
                        -1,
                        -1
                )
        );
        AccountManager.INSTANCE.destroyYumAccount().thenAccept(
                new LogoutResultConsumer(
                        weakRef,
                        container
                )
        );
    }

    public final AccountSecurityActivity activity;
}
