/*
 * Hooks into request start and request error to set request priorities while the tunnel is
 * enabled. intercept drops the launch state once the current page is not watched and refreshes the
 * controller's feature mask. It then strips the scheme from the request url and matches the rest
 * against the configured url lists to choose the priority it returns in a LoginInterceptResult. It
 * returns null when the tunnel is off or no strategy is registered.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import android.text.TextUtils;

import com.meituan.passport.login.LoginInterceptResult;
import com.sankuai.meituan.common.net.request.Header;
import com.sankuai.meituan.common.net.request.IRequestListener;
import com.sankuai.meituan.common.net.request.Priority;
import com.sankuai.meituan.kernel.net.controller.ActivityLifecycleTracker;
import com.sankuai.meituan.kernel.net.controller.NetFeatureController;
import com.sankuai.meituan.kernel.net.controller.strategy.PatternMatcher;
import com.sankuai.meituan.kernel.net.controller.strategy.StrategyConfig;
import com.sankuai.meituan.kernel.net.controller.strategy.StrategyManager;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.List;

public class RequestListenerImpl implements IRequestListener {
    @Override // com.sankuai.meituan.common.net.request.IRequestListener
    public final boolean isEnabled() {
        return TunnelConfig.isTunnelEnabled();
    }

    @Override // com.sankuai.meituan.common.net.request.IRequestListener
    public final LoginInterceptResult intercept(Header header) {
        if (!TunnelConfig.isTunnelEnabled()) {
            return null;
        }
        NetFeatureController instance = NetFeatureController.InstanceHolder.INSTANCE;
        // With no strategies the request gets a null result and the feature mask is not refreshed.
        if (StrategyManager.getInstance().strategies.isEmpty()) {
            return null;
        }
        if (!TextUtils.isEmpty(instance.launchStateTag)) {
            String currentPage = ActivityLifecycleTracker.currentPage;
            // The tag is cleared only when a current page is known and is not watched. An empty
            // currentPage keeps the launch state.
            if (!TextUtils.isEmpty(currentPage) && !ActivityLifecycleTracker.isWatchedPage(currentPage)) {
                // Locked in the same way as LaunchTimeoutTask, so this clear does not interleave
                // with the timeout's check and clear.
                synchronized (instance) {
                    instance.updateLaunchState("");
                }
            }
        }
        instance.updateFeatureType(null);
        StrategyConfig instance2 = StrategyConfig.getInstance(instance.application);
        Priority priority = Priority.VeryHigh;
        Priority priority2 = Priority.Medium;
        String path = header.name;
        if (path != null && path.length() >= 8) {
            if (path.startsWith("https://")) {
                path = path.substring(8);
            } else if (path.startsWith("http://")) {
                path = path.substring(7);
            }
            List<String> highPriorityList = instance2.veryHighUrls;
            List<String> mediumPriorityList = instance2.highUrls;
            if (highPriorityList != null && !highPriorityList.isEmpty() && PatternMatcher.matches(path, highPriorityList)) {
                priority2 = priority;
            }
            // highUrls is checked after veryHighUrls, so a path found in both lists ends with
            // High.
            if (mediumPriorityList != null && !mediumPriorityList.isEmpty() && PatternMatcher.matches(path, mediumPriorityList)) {
                priority2 = Priority.High;
            }
            if (instance2.rules != null && priority2 == priority) {
                throw null;
            }
        }
        NetLogger.log("net_controller:willStartRequest:priorty:" + priority2.priority + ",networkLib:shark,url:" + header.name);
        return new LoginInterceptResult(priority2, null);
    }

    @Override // com.sankuai.meituan.common.net.request.IRequestListener
    public final void onError(Header header) {
        if (!TunnelConfig.isTunnelEnabled()) {
            return;
        }
        NetFeatureController instance = NetFeatureController.InstanceHolder.INSTANCE;
        // Nothing happens on error when the tunnel is off or no strategy is registered.
        if (!StrategyManager.getInstance().strategies.isEmpty()) {
            StrategyConfig instance2 = StrategyConfig.getInstance(instance.application);
            if (instance2.rules != null) {
                throw null;
            }
        }
    }
}
