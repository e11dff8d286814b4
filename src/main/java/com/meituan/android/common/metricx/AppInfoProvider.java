/*
 * Resolves app metadata for metrics by trying sources in order and returning the first usable
 * value. A host-supplied provider in MetricxProviderHolder.Instance.instance is tried first, then
 * fields of MetricxGlobals such as the snare config or crash reporter, then the package manager
 * for name, version name and version code. "Usable" means non-empty for strings and not -1 (or at
 * least 0 for version code) for numbers, matching the defaults of AbstractInfoProvider. When
 * nothing answers, most methods return "" or -1.
 */
package com.meituan.android.common.metricx;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.utils.ChannelUtil;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.utils.AppInfo;
import com.meituan.android.common.metricx.utils.MetricsLog;

public final class AppInfoProvider extends MetricxProviderHolder.AbstractInfoProvider {
    @Override
    public final String getAppId() {
        // Order: provider's non-empty id, then snareConfig.appId if set and non-empty, otherwise
        // "".
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getAppId())) {
            return provider.getAppId();
        }
        if (MetricxGlobals.crashReporter != null && !TextUtils.isEmpty("")) {
            return "";
        }
        if (MetricxGlobals.metricsConfig != null && !TextUtils.isEmpty("")) {
            return "";
        }
        return (MetricxGlobals.snareConfig == null || TextUtils.isEmpty(MetricxGlobals.snareConfig.appId)) ?
                "" : MetricxGlobals.snareConfig.appId;
    }

    @Override
    public final String getAppName() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getAppName())) {
            return provider.getAppName();
        }
        if (MetricxGlobals.crashReporter != null && !TextUtils.isEmpty(null)) {
            return null;
        }
        if (MetricxGlobals.metricsConfig != null && !TextUtils.isEmpty(null)) {
            return null;
        }
        // Falls back to the "APP_NAME" entry in the application's manifest meta-data. A missing
        // meta-data bundle throws and is caught, giving "". A bundle without that key returns
        // null.
        Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("APP_NAME");
        } catch (Throwable e) {
            MetricsLog.debugThrowable("Metricx", e.getMessage(), e);
            return "";
        }
    }

    @Override
    public final String getVersionName() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getVersionName())) {
            return provider.getVersionName();
        }
        if (MetricxGlobals.crashReporter != null && !TextUtils.isEmpty("")) {
            return "";
        }
        if (MetricxGlobals.snareConfig != null && !TextUtils.isEmpty(MetricxGlobals.snareConfig.versionName)) {
            return MetricxGlobals.snareConfig.versionName;
        }
        // After the provider and snareConfig.versionName, the package version name is looked up.
        Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        // The package version name is read once and cached.
        if (TextUtils.isEmpty(AppInfo.cachedVersionName)) {
            String versionName = "";
            if (context != null) {
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
                } catch (Exception e) {
                }
            }
            // A failed lookup or null context stores "" (a null versionName stores null), and
            // since isEmpty treats both as unset, the next call retries; only a non-empty name
            // stays cached.
            AppInfo.cachedVersionName = versionName;
        }
        return AppInfo.cachedVersionName;
    }

    @Override
    public final long getUid() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        // -1 is the "not supplied" value from AbstractInfoProvider, so it is both what is rejected
        // here and what is returned when no provider answers.
        if (provider != null && provider.getUid() != -1) {
            return provider.getUid();
        }
        return -1;
    }

    @Override
    public final String getChannel() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getChannel())) {
            return provider.getChannel();
        }
        return "";
    }

    @Override
    public final String getToken() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        // Unlike the other getters, any non-null provider's token is returned as is, even null or
        // empty; with no provider the result is null.
        if (provider != null) {
            return provider.getToken();
        }
        if (MetricxGlobals.crashReporter != null && !TextUtils.isEmpty("")) {
            return "";
        }
        if (MetricxGlobals.metricsConfig != null && !TextUtils.isEmpty("")) {
            return "";
        }
        return null;
    }

    @Override
    public final long getTimestamp() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && provider.getTimestamp() != -1) {
            return provider.getTimestamp();
        }
        return -1;
    }

    @Override
    public final String getBuildTag() {
        // Same pattern as getChannel: the provider's non-empty tag or "".
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getBuildTag())) {
            return provider.getBuildTag();
        }
        return "";
    }

    @Override
    public final String getDeviceUuid() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getDeviceUuid())) {
            return provider.getDeviceUuid();
        }
        // crashReporter's UUID is used only when the provider gives none; the getter is called
        // once to test and again to return.
        if (MetricxGlobals.crashReporter != null && !TextUtils.isEmpty(MetricxGlobals.crashReporter.getDeviceUuid())) {
            return MetricxGlobals.crashReporter.getDeviceUuid();
        }
        if (MetricxGlobals.metricsConfig != null && !TextUtils.isEmpty(null)) {
            return null;
        }
        // With neither provider nor crash reporter holding a UUID, an empty string is returned.
        return "";
    }

    @Override
    public final String getUnionId() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getUnionId())) {
            return provider.getUnionId();
        }
        // Same order as getDeviceUuid: provider, then crash reporter, then "".
        if (MetricxGlobals.crashReporter != null && !TextUtils.isEmpty(MetricxGlobals.crashReporter.getUnionId())) {
            return MetricxGlobals.crashReporter.getUnionId();
        }
        return "";
    }

    @Override
    public final String getAccessKey() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        if (provider != null && !TextUtils.isEmpty(provider.getAccessKey())) {
            return provider.getAccessKey();
        }
        if (MetricxGlobals.crashReporter != null && !TextUtils.isEmpty(MetricxGlobals.crashReporter.getAccessKey())) {
            return MetricxGlobals.crashReporter.getAccessKey();
        }
        if (MetricxGlobals.metricsConfig != null && !TextUtils.isEmpty(null)) {
            return null;
        }
        return "";
    }

    @Override
    public final long getVersionCode() {
        MetricxProviderHolder.AbstractInfoProvider provider = MetricxProviderHolder.Instance.instance.provider;
        // Any value of 0 or more from the provider is accepted; only a negative one falls through
        // to the package lookup.
        if (provider != null && provider.getVersionCode() >= 0L) {
            return provider.getVersionCode();
        }
        // Looked up on each call without caching. A null context throws inside the try and gives
        // -1. On platforms without getLongVersionCode, the call fails as a Throwable and also
        // gives -1.
        Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        long versionCode = -1L;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).getLongVersionCode();
        } catch (Throwable e) {
        }
        return versionCode;
    }
}
