/*
 * Dialog button listener for the dynamic account login screen that only records a module click
 * statistic. It ignores both the dialog and which button was pressed.
 */
package com.meituan.passport.login.fragment;

import android.content.DialogInterface;

import com.meituan.passport.utils.StatisticsReporter;

public final class DynamicAccountDialogClickListener implements DialogInterface.OnClickListener {
    public final DynamicAccountLoginFragment fragment;

    public DynamicAccountDialogClickListener(DynamicAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatisticsReporter.reportModelClick(
                fragment,
                "b_chdqd2ks",
                "c_ph4yzc83");
    }
}
