/*
 * Records device level, network type and subtype, and operator name in Mark's environment. It runs
 * at opportunity -2, while every other task here uses -1.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.metrics.util.DeviceUtil;

@MarkLaunchTask
public class NetworkEnvironmentTask extends MarkTask {
    @Override
    public final boolean isAnchors() {
        return true;
    }

    @Override
    public final int opportunity() {
        return -2;
    }

    @Override
    public final void execute(Application application) {
        DeviceUtil.DeviceLevel deviceLevel = DeviceUtil.getDeviceLevel(application);
        // A null device level is stored as 0.
        Mark.updateEnvironment("deviceLevel", deviceLevel == null ? 0 : deviceLevel.value);
        ConnectivityManager connectivityManager = (ConnectivityManager) application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each lookup is guarded on its own, so a failure in one still lets the others write their
        // values. With no active network, type and subtype are not written, and earlier values
        // stay.
        if (connectivityManager != null) {
            try {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    Mark.updateEnvironment("networkType", networkInfo.getTypeName());
                    Mark.updateEnvironment("networkSubtype", networkInfo.getSubtypeName());
                }
            } catch (Throwable ignored) {
            }
        }

        // Telephony access goes through the Privacy wrapper, tagged with this class's simple name.
        // A null manager skips writing the operator name.
        MtTelephonyManager telephonyManager = Privacy.createTelephonyManager(application,
                NetworkEnvironmentTask.class.getSimpleName());
        if (telephonyManager != null) {
            try {
                Mark.updateEnvironment("networkOperator", telephonyManager.getNetworkOperatorName());
            } catch (Throwable ignored) {
            }
        }
    }
}
