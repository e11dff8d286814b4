/*
 * A Runnable that, when run, stores the given CompassData.Data as a parcelable under
 * "KEY_COMPASS_DATA" in the SSO preferences of the application context.
 */
package com.meituan.passport.utils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.pojo.CompassData;
import com.meituan.passport.sso.SsoHelper;

public final class CompassDataSaveTask implements Runnable {
    public final CompassData.Data compassData;

    public CompassDataSaveTask(CompassData.Data compassData) {
        this.compassData = compassData;
    }

    @Override
    public final void run() {
        SsoHelper.getPreferences(AppContextHolder.applicationContext).setParcelable("KEY_COMPASS_DATA", compassData);
    }
}
