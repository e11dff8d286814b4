/*
 * Supplies Babel with app identity values read from Mark: a token chosen by debug mode, the build
 * channel, the uuid, and a version string made of the version name plus a build number. Each
 * getter reads Mark when it is called, so it returns whatever the environment tasks have stored by
 * then.
 */
package com.meituan.mark.ability.babel;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.babel.BabelConfig;
import com.meituan.mark.baseline.Mark;

public final class BabelConfigProvider extends BabelConfig {
    public final Application application;

    public BabelConfigProvider(Application application) {
        this.application = application;
    }

    @Override
    public final String getToken() {
        return Mark.debug() ? Mark.props().perfTokenDebug() : Mark.props().perfToken();
    }

    @Override
    public final String getChannel() {
        return Mark.environment().buildChannel();
    }

    // APK hash: BabelConfig has no getter for it
    public final String a() {
        return Mark.environment().buildAPKHash();
    }

    // package name: BabelConfig has no getter for it
    public final String b() {
        return application.getPackageName();
    }

    // plain version name: BabelConfig has no getter for it
    public final String c() {
        return Mark.buildInfo().versionName();
    }

    @Override
    public final String getAppVersion() {
        String buildNumber = "";
        try {
            buildNumber = Mark.environment().buildTime().split("\\.")[1];
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(buildNumber)) {
            buildNumber = Mark.environment().buildNumber();
        }
        String versionName = Mark.buildInfo().versionName();
        if (!TextUtils.isEmpty(buildNumber)) {
            versionName = versionName + "." + buildNumber;
        }
        return versionName;
    }

    @Override
    public final String getUuid() {
        return Mark.environment().uuid();
    }
}
