/**
 * Stand-in for the arbiter hook SDK's base Instrumentation: declares the start overloads of older
 * platforms (forwarded to the ones this platform has) and hands each start's collected log to
 * LogCollector when the start returns or fails.
 */
package com.sankuai.meituan.arbiter.hook;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

public class MTInstrumentation extends Instrumentation {

    // This platform never calls the four older overloads itself; a result goes to the activity.

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
        return execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode) {
        return execStartActivity(who, contextThread, token, fragment, intent, requestCode, null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode, Bundle options) {
        return execStartActivity(who, contextThread, token, (String) null, intent, requestCode, options);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        return execStartActivity(who, contextThread, token, (String) null, intent, requestCode, options, user);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        try {
            ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
            LogCollector.instance().onExecStartActivityFinish(null);
            return result;
        } catch (RuntimeException e) {
            LogCollector.instance().onExecStartActivityFinish(e);
            throw e;
        }
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        try {
            ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
            LogCollector.instance().onExecStartActivityFinish(null);
            return result;
        } catch (RuntimeException e) {
            LogCollector.instance().onExecStartActivityFinish(e);
            throw e;
        }
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        try {
            ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
            LogCollector.instance().onExecStartActivityFinish(null);
            return result;
        } catch (RuntimeException e) {
            LogCollector.instance().onExecStartActivityFinish(e);
            throw e;
        }
    }
}
