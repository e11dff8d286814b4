/*
 * Launch task that runs after the Logan log task and fills the YumPortal singleton's route table
 * from the application. It logs how many routes the table then holds. When the Application
 * implements YumPortal.ActivityProvider, it installs the Application as the portal's activity
 * provider. Any exception from these steps is caught and logged, not rethrown.
 */
package com.fenrevik.aiyum.app.launcher;

import android.app.Application;
import android.util.Log;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * YumPortal路由表初始化任务
 * 在应用启动时自动初始化所有路由规则注册
 *
 */
@MarkLaunchTask
public final class YumPortalInitTask extends MarkTask {

    /**
     * 获取此Task执行机会
     */
    @Override
    public final int opportunity() {
        return -1;
    }

    /**
     * 获取依赖的Task
     *
     * @return 依赖的任务列表
     */
    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        List<Class<? extends MarkTask>> list = new ArrayList<>();
        // YumPortal路由初始化依赖于Logan日志系统
        list.add(com.meituan.mark.ability.logan.LoganInitTask.class);
        return Collections.unmodifiableList(list);
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    /**
     * Task的具体执行 初始化YumPortal路由表
     *
     * @param application Application
     */
    @Override
    public final void execute(Application application) {
        // 获取YumPortal单例实例
        YumPortal router = YumPortal.instance;

        // 初始化路由表
        try {
            router.registerRoutes(application);

            // 验证路由表初始化结果
            int routeCount = router.routes.size();
            LogHelper.log("YumPortal", "Router registry initialized with " + routeCount + " routes");

            // Activity检测和路由设置
            if (application instanceof YumPortal.ActivityProvider) {
                router.activityProvider = (YumPortal.ActivityProvider) application;
            }
        } catch (Exception e) {
            // Errors are logged with their stack trace and swallowed. If registration throws, the
            // provider is never set.
            Log.e("YumPortal", "Failed to initialize router registry: " + e.getMessage(),
                    e);
        }
    }


}
