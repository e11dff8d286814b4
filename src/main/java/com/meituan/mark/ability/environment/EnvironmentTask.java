/*
 * Fills Mark's environment with build metadata in every process: channel, APK hash, build time,
 * sub-channel and build number, mostly read through ChannelReader. Debug builds skip the channel
 * lookup and use the configured default channel, which falls back to "meituan" when unset.
 * BabelConfigProvider and DeviceInfoJsonProvider later read these values back from Mark.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class EnvironmentTask extends MarkTask {
    @Override
    public final boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public final int opportunity() {
        return -1;
    }

    @Override
    public final void execute(Application application) {
        boolean debug = Mark.debug();
        String defaultBuildChannel = Mark.props().defaultBuildChannel();
        if (TextUtils.isEmpty(defaultBuildChannel)) {
            defaultBuildChannel = "meituan";
        }
        String channelValue = "";
        if (debug) {
            channelValue = defaultBuildChannel;
        } else {
            // The empty channelValue passed in is overwritten on the first line of
            // getChannelValue.
            channelValue = getChannelValue(application, defaultBuildChannel, channelValue);
        }
        Mark.updateEnvironment("buildChannel", channelValue);
        String hashKey = Mark.props().hpxApkHashKey();
        // hpxApkHashKey names the channel-info key that holds the APK hash; "mthash" is used when
        // it is unset.
        if (TextUtils.isEmpty(hashKey)) {
            hashKey = "mthash";
        }
        Mark.updateEnvironment("buildAPKHash", ChannelReader.getChannelInfo(application, hashKey));
        String buildTime = ChannelReader.getChannelInfo(application, "mtbuildtime");
        // buildTime is stored only when present, so an earlier value survives otherwise.
        // buildChannel, buildAPKHash, buildSubChannel and buildNumber are written unconditionally,
        // even when empty or null.
        if (!TextUtils.isEmpty(buildTime)) {
            Mark.updateEnvironment("buildTime", buildTime);
        }
        String buildSubChannel = ChannelReader.getSubChannel(application);
        Mark.updateEnvironment("buildSubChannel", buildSubChannel);
        Mark.updateEnvironment("buildNumber", ChannelReader.getChannelInfo(application, "buildnum"));
    }

    /**
     * Resolves the release channel in three steps: ChannelReader's channel, possibly replaced by a
     * preloaded channel, then fallbacks. For example, if the reader returns the default "meituan",
     * the preloaded lookup is not consulted and "meituan" is returned.
     */
    private String getChannelValue(Application application, String defaultVal, String channelValue) {
        channelValue = ChannelReader.getChannel(application);
        StringBuilder channelBuilder = new StringBuilder();
        StringBuilder vendorBuilder = new StringBuilder();
        // A non-empty preloaded channel replaces a real (non-default, non-test) channel
        if (!TextUtils.isEmpty(channelValue)
                && !defaultVal.equals(channelValue)
                && !TextUtils.equals(channelValue, "QAAutoTest")) {
            String preloadedChannel = com.sankuai.meituan.preloaded.channel.a.b(channelBuilder, vendorBuilder);
            if (!TextUtils.isEmpty(preloadedChannel)) {
                channelValue = preloadedChannel;
            }
        }
        // An empty channel becomes "exception_channel", then the manifest meta-data "channel"
        // value if readable. If the lookup throws, "exception_channel" remains. If meta-data
        // exists without that key, Bundle.getString yields null, and null is returned.
        if (TextUtils.isEmpty(channelValue)) {
            channelValue = "exception_channel";
            try {
                PackageManager pm = application.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(application.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channelValue = applicationInfo.metaData.getString("channel");
                }
            } catch (Exception ignored) {
            }
        }
        return channelValue;
    }
}
