/*
 * Supplies the metricx library with app and device details, each read from Mark on every call.
 * MetricxEnvInitTask installs it as the global provider.
 */
package com.meituan.mark.ability.metricx;

import android.text.TextUtils;

import com.meituan.android.common.metricx.MetricxProviderHolder;
import com.meituan.mark.baseline.Mark;

public final class MetricxEnvInfo extends MetricxProviderHolder.AbstractInfoProvider {

    @Override
    public String getBuildTag() {
        String buildNumber;
        try {
            // The build number is the second dot-separated field of buildTime. A null buildTime,
            // or one without a dot, throws, and the catch turns that into an empty string.
            buildNumber = Mark.environment().buildTime().split("\\.")[1];
        } catch (Throwable ignore) {
            buildNumber = "";
        }

        // An empty or null build number falls back to buildNumber().
        if (TextUtils.isEmpty(buildNumber)) {
            buildNumber = Mark.environment().buildNumber();
        }

        String buildTag = Mark.buildInfo().versionName();
        // Example: versionName 3.2.0 with buildTime 1200.57 gives 3.2.0.57. With no usable number
        // from either source, the tag is just 3.2.0.
        if (!TextUtils.isEmpty(buildNumber)) {
            buildTag+= "." + buildNumber;
        }

        return buildTag;
    }

    @Override
    public long getVersionCode() {
        return Mark.buildInfo().versionCode();
    }

    @Override
    public String getAppId() {
        return Mark.environment().buildAPKHash();
    }

    @Override
    public String getAppName() {
        return Mark.props().perfAppName();
    }

    @Override
    public String getVersionName() {
        return Mark.buildInfo().versionName();
    }

    @Override
    public String getToken() {
        return Mark.environment().buildChannel();
    }

    @Override
    public long getTimestamp() {
        return Mark.environment().cityId();
    }

    @Override
    public String getChannel() {
        return Mark.environment().buildChannel();
    }

    @Override
    public String getDeviceUuid() {
        return Mark.environment().uuid();
    }

    @Override
    public String getUnionId() {
        return Mark.environment().userId();
    }

    @Override
    public String getAccessKey() {
        if (Mark.debug()) {
            return Mark.props().perfTokenDebug();
        } else {
            return Mark.props().perfToken();
        }
    }
}
