/*
 * Launch task that runs after PassportInitTask. For a signed-in user it uploads the current push
 * token and the push-permission state; when nobody is signed in, it only logs that it skipped. It
 * needs a Context and returns silently if neither the Application nor the global context singleton
 * provides one.
 */
package com.fenrevik.aiyum.app.launcher;

import android.app.Application;
import android.content.Context;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.push.PushTokenReporter;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public final class PushTokenReportTask extends MarkTask {

    /**
     * 获取此Task执行机会
     */
    @Override
    public final int opportunity() {
        // Unlike the other tasks here, which return -1, this one returns 2.
        return 2;
    }

    /**
     * 获取依赖的Task
     */
    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        List<Class<? extends MarkTask>> list = new ArrayList<>();
        list.add(PassportInitTask.class);
        return Collections.unmodifiableList(list);
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    /**
     * Task的具体执行
     *
     * @param application Application
     */
    @Override
    public final void execute(Application application) {
        Context applicationContext;
        // The assignment inside the condition runs only when application is non-null, so a null
        // application and a null application context both lead to the fallback below.
        if (application == null || (applicationContext = application.getApplicationContext()) == null) {
            // 取不到Application的Context时退回全局Context
            applicationContext = com.meituan.android.singleton.c_2.a;
            if (applicationContext == null) {
                return;
            }
        }
        if (!AccountManager.INSTANCE.isLoggedIn()) {
            LogHelper.log("YumPushTokenReporter",
                    "tryReportWhenAccountReady\uff0c\u672a\u767b\u5f55\u6210\u529f\uff0c\u4e0d\u4e0a\u4f20pushtoken\u548c\u63a8\u9001\u6743\u9650");
        } else {
            PushTokenReporter reporter = PushTokenReporter.INSTANCE;
            reporter.reportCurrentToken(applicationContext);
            // The token is reported first, then the permission, both using the same resolved
            // context.
            reporter.reportPushPermission(applicationContext, false);
        }
    }
}
