/*
 * Ends the launch phase when it runs. Under the controller's lock it logs if a launch tag was
 * still set and clears the tag, which recomputes the feature flags when the tag changes. It then
 * shuts down the executor it was given.
 */
package com.sankuai.meituan.kernel.net.controller;

import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.concurrent.ScheduledExecutorService;

public final class LaunchTimeoutTask implements Runnable {
    public final NetFeatureController netController;
    public final ScheduledExecutorService executor;

    public LaunchTimeoutTask(NetFeatureController netController, ScheduledExecutorService executor) {
        this.netController = netController;
        this.executor = executor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Locking the controller keeps the tag check and the clear together with respect to other
        // callers that lock it, such as the request listener.
        synchronized (this.netController) {
            boolean isTimeout = this.netController.launchStateTag.length() > 0;
            if (isTimeout) {
                NetLogger.log("net_controller:handleHomeLVCExitTimeout:isTimeout:true");
            }
            this.netController.updateLaunchState("");
        }
        this.executor.shutdown();
    }
}
