/*
 * Runs app startup work: it registers the sniffer event reporter once per process, then
 * initializes the service manager with the app context.
 */
package com.meituan.passport;

import android.content.Context;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.monitor.UserSnifferInfo;
import com.meituan.passport.service.ServiceManager;

public final class AppInitRunnable implements Runnable {

    @Override
    public void run() {
        Context context = UserSessionManager.appContext;
        // The shared flag stops a second registration; with no app context the registration is
        // skipped, but service init below still runs.
        if (!ExceptionReporter.snifferRegistered && context != null) {
            com.meituan.android.common.sniffer.EventReporter.register(context, new UserSnifferInfo(context));
            ExceptionReporter.snifferRegistered = true;
        }
        ServiceManager.getInstance().init(UserSessionManager.appContext);
    }
}
