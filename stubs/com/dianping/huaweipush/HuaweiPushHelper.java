/**
 * Stand-in for the maker's Huawei push channel (channel 4): supported on a Huawei ROM whose
 * manifest carries an HMS app id, unless the Honor channel is used instead.
 */
package com.dianping.huaweipush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dianping.base.push.pushservice.PushChannelConstants;
import com.dianping.base.push.pushservice.PushLogger;
import com.dianping.base.push.pushservice.PushTokenReporter;
import com.dianping.base.push.pushservice.util.ROMUtils;
import com.sankuai.common.utils.ProcessUtils;

public final class HuaweiPushHelper implements PushChannelConstants.PushChannelCallback {
    private static final String TAG = "HuaweiPush";
    /** Set by the host when the Honor channel serves this device. */
    public static volatile boolean honorSupported;

    /** The HMS app id from the manifest meta-data "com.huawei.hms.client.appid" ("appid=123"), or 0. */
    public static long getAppId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get("com.huawei.hms.client.appid");
            if (value == null) {
                return 0;
            }
            String text = String.valueOf(value);
            if (text.startsWith("appid=")) {
                text = text.substring("appid=".length());
            }
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            PushLogger.d(TAG, "getAppId", e);
            return 0;
        }
    }

    public static boolean isHuaweiPushSupported(Context context) {
        return !honorSupported && ROMUtils.a() && getAppId(context) != 0;
    }

    public static void logHuawei(String msg) {
        PushLogger.e(TAG, msg);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void register(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            PushTokenReporter.registerChannel(context, 4);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        return isHuaweiPushSupported(context);
    }

    @Override
    public int getChannel() {
        return 4;
    }
}
