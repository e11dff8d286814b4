package com.meituan.mark.ability.babel;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.babel.b_2;
import com.meituan.mark.baseline.Mark;

/**
 * Each getter reads Mark state when it is called, so the values reflect whatever the environment
 * tasks have written by then.
 */
public final class BabelConfigProvider extends b_2 {
    public final Application application;

    public BabelConfigProvider(Application application) {
        this.application = application;
    }

    @Override
    public final String f() {
        // Debug builds get the debug token instead of the release one.
        return Mark.debug() ? Mark.props().perfTokenDebug() : Mark.props().perfToken();
    }

    @Override
    public final String e() {
        return Mark.environment().buildChannel();
    }

    @Override
    public final String a() {
        return Mark.environment().buildAPKHash();
    }

    @Override
    public final String b() {
        return application.getPackageName();
    }

    @Override
    public final String c() {
        return Mark.buildInfo().versionName();
    }

    @Override
    public final String d() {
        // The build number is the second dot-separated part of buildTime, so "a.1234" gives
        // "1234". A buildTime without a dot throws and falls back to buildNumber.
        String buildNumber = "";
        try {
            buildNumber = Mark.environment().buildTime().split("\\.")[1];
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(buildNumber)) {
            buildNumber = Mark.environment().buildNumber();
        }
        String versionName = Mark.buildInfo().versionName();
        // For example, "12.3.0" with "1234" gives "12.3.0.1234". With no build number at all, the
        // plain versionName is returned.
        if (!TextUtils.isEmpty(buildNumber)) {
            versionName = versionName + "." + buildNumber;
        }
        return versionName;
    }

    @Override
    public final String g() {
        return Mark.environment().uuid();
    }
}
