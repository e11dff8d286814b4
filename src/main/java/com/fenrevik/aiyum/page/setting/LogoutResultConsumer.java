/*
 * Receives the Boolean outcome of destroyYumAccount. It wraps that outcome and the overlay view in
 * a LogoutResultAction and passes it to ThreadUtil.runWhenActivityAlive together with the weak
 * activity reference.
 */
package com.fenrevik.aiyum.page.setting;

import android.view.View;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class LogoutResultConsumer implements Consumer {
    @Override
    public final void accept(Object entity) {
        WeakReference activityCopy = this.activity;
        View viewCopy = this.view;
        // The raw Consumer receives an Object, and this cast expects the future to carry a
        // Boolean.
        Boolean success = (Boolean) entity;
        int defaultValue = AccountSecurityActivity.DEFAULT_VALUE;
        ThreadUtil.runWhenActivityAlive(activityCopy, new LogoutResultAction(viewCopy, success));
    }

    public final WeakReference activity;
    public final View view;

    public LogoutResultConsumer(WeakReference activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
