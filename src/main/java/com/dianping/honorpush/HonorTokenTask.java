/*
 * A Runnable that enables DpHonorMessageService and then makes two calls to h.b. The first passes
 * an options object holding the application context, wrapped in p. The second passes a token
 * request s with a callback that logs error codes, wrapped in x. If any step throws, the error is
 * logged and a ServiceStartTask for DpHonorMessageService is queued on PushExecutors.executor.
 */
package com.dianping.honorpush;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dianping.base.push.pushservice.util.PushExecutors;
import com.dianping.base.push.pushservice.util.PushUtils;
import com.dianping.base.push.pushservice.util.ServiceStartTask;
import com.hihonor.push.sdk.h;
import com.hihonor.push.sdk.p;
import com.hihonor.push.sdk.p0;
import com.hihonor.push.sdk.s;
import com.hihonor.push.sdk.x;
import com.hihonor.push.sdk.z;

public final class HonorTokenTask implements Runnable {

    public final Context context;

    public HonorTokenTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // The component is enabled before any SDK call, so it stays enabled even when a later
            // step throws.
            PushUtils.setComponentEnabled(context,
                    DpHonorMessageService.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            // 初始化推送 SDK
            z pushManager = z.e;
            p0 initOptions = new p0();
            // Passing the application context keeps the options from holding the caller's own
            // context, such as an Activity.
            initOptions.a = context.getApplicationContext();
            initOptions.b = true;
            h.b(new p(pushManager, initOptions));
            // 获取 token
            com.hihonor.push.sdk.a<String> callback = new com.hihonor.push.sdk.a<String>() {
                @Override
                public void a(int errorCode, String s) {
                    // This callback only logs the error code and text; it does nothing else with a
                    // token.
                    HonorPushHelper.logHonor("errorCode=" + errorCode + ",errorString=" + s);
                }
            };
            s tokenTask = new s(pushManager, callback, false);
            h.b(new x(pushManager, tokenTask, callback));
        } catch (Exception e) {
            HonorPushHelper.logHonor("HonorPush getToken错误 " + e);
            // The fallback runs on the shared push executor, not on the thread that ran this task.
            PushExecutors.executor.execute(new ServiceStartTask(context, DpHonorMessageService.class));
        }
    }
}
