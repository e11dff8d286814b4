/*
 * A Runnable that enables DpHmsMessageService and fetches an HMS push token with scope "HCM",
 * using the app id from HuaweiPushHelper. It reports any non-empty token to PushTokenReporter as
 * channel 4. On any exception it logs the error and queues a ServiceStartTask for the service on
 * PushExecutors.executor.
 */
package com.dianping.huaweipush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushTokenReporter;
import com.dianping.base.push.pushservice.util.PushExecutors;
import com.dianping.base.push.pushservice.util.PushUtils;
import com.dianping.base.push.pushservice.util.ServiceStartTask;
import com.huawei.hms.aaid.HmsInstanceId;

public final class HuaweiTokenTask implements Runnable {

    public final Context context;

    public HuaweiTokenTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            PushUtils.setComponentEnabled(context, DpHmsMessageService.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            // HmsInstanceId.getToken is a blocking call, so run() should execute off the main
            // thread.
            String token = HmsInstanceId.getInstance(context).getToken(
                    String.valueOf(HuaweiPushHelper.getAppId(context)), "HCM");
            HuaweiPushHelper.logHuawei("HuaweiPush getToken成功 token:" + token);
            // A null or empty token is still logged above but is not reported.
            if (!TextUtils.isEmpty(token)) {
                PushTokenReporter.reportToken(context, 4, token);
            }
        } catch (Exception e) {
            HuaweiPushHelper.logHuawei("HuaweiPush getToken错误 " + e.toString());
            PushExecutors.executor.execute(new ServiceStartTask(context, DpHmsMessageService.class));
        }
    }
}
