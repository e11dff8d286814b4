/*
 * Decides whether Honor push can be used on this device and plugs it into the push channel
 * framework as channel 12. Support requires the Honor ROM flag, manufacturer "HONOR" in any case,
 * a zero result from i.k(context), and a non-zero com.hihonor.push.app_id in the manifest
 * metadata. Registration with PushTokenReporter happens only in the main process.
 */
package com.dianping.honorpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dianping.base.push.pushservice.PushChannelConstants;
import com.dianping.base.push.pushservice.PushLogger;
import com.dianping.base.push.pushservice.PushTokenReporter;
import com.dianping.base.push.pushservice.util.ROMUtils;
import com.hihonor.push.sdk.i;
import com.sankuai.common.utils.ProcessUtils;

public final class HonorPushHelper implements PushChannelConstants.PushChannelCallback {

    public static boolean isHonorPushSupported(Context context) {
        if (ROMUtils.isHonorRom && "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean result = i.k(context) == 0;
            if (result) {
                int appId = 0;
                try {
                    // If metaData is null or the package lookup fails, the exception is logged and
                    // appId stays 0. getInt also returns 0 for a missing key, so all of these
                    // cases fail the check below.
                    appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("com.hihonor.push.app_id");
                } catch (Exception e) {
                    PushLogger.d(HonorPushHelper.TAG, "getAppId", e);
                }
                if (appId == 0) {
                    HonorPushHelper.logHonor("AppId wrong");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void register(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            PushTokenReporter.registerChannel(context, 12);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        return isHonorPushSupported(context);
    }

    @Override
    public int getChannel() {
        // This is the same channel number 12 that DpHonorMessageService uses for token reports and
        // receipts.
        return 12;
    }

    private static final String TAG = "HonorPush";

    public static void logHonor(String msg) {
        // Every Honor log line goes through PushLogger.e under the HonorPush tag.
        PushLogger.e(TAG, msg);
    }
}
