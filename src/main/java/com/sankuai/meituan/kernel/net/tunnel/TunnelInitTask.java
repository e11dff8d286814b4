/*
 * Runs tunnel start-up. It parses the cached switch and common configs from Horn, registers
 * listeners for later changes, and clears the stored enable flag in the main process. If the
 * tunnel is enabled and a listener was supplied, it binds the application to the feature
 * controller and preloads the strategies. It then sets the launch state and schedules a
 * launch-timeout task on a new single-thread executor.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.metrics.util.DeviceUtil;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.controller.LaunchTimeoutTask;
import com.sankuai.meituan.kernel.net.controller.NetFeatureController;
import com.sankuai.meituan.kernel.net.controller.strategy.StrategyManager;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;
import com.sankuai.meituan.kernel.net.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TunnelInitTask implements Runnable {

    public final Context context;
    public final TunnelConfig.TunnelListener listener;

    public TunnelInitTask(Context context, TunnelConfig.TunnelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each cached value is parsed before its listener is registered, so the stored config applies
     * at once rather than only after a change callback.
     */
    @Override
    public void run() {
        // 同步读取缓存中的开关配置
        TunnelConfig.parseSwitchConfig(Horn.accessCache("network_tunnel_switch_config"));
        // 注册开关配置的变更回调
        Horn.register("network_tunnel_switch_config", new TunnelConfigCallback());

        // 同步读取缓存中的通用配置
        TunnelConfig.parseCommonConfig(Horn.accessCache("network_tunnel_common_config_v1"));
        // 通用配置的变更回调
        HornCallback hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                System.out.println("TunnelCommonConfig, result: " + s);
                // Only successful, non-empty payloads are parsed. After each one the stored enable
                // flag is cleared in the main process, and isTunnelEnabled reads that flag only
                // while initialized is still null.
                if (b && !TextUtils.isEmpty(s)) {
                    TunnelConfig.parseCommonConfig(s);
                    // 更新horn参数后，重置horn开关为关闭状态
                    if (ProcessUtils.isMainProcess(context)) {
                        NetworkUtils.getStorage(context).setBoolean("net_control_enable_horn_key", false);
                    }
                }
            }
        };
        // 注册时带上 deviceLevel 参数
        HashMap<String, Object> map = new HashMap<>(1);
        // The device level is sent as a registration parameter; the map is sized for that single
        // entry.
        map.put("deviceLevel", DeviceUtil.getDeviceLevel(NetEnv.application).value);
        Horn.register("network_tunnel_common_config_v1", hornCallback, map);

        // 更新horn参数后，重置horn开关为关闭状态
        if (ProcessUtils.isMainProcess(context)) {
            NetworkUtils.getStorage(context).setBoolean("net_control_enable_horn_key", false);
        }

        //Tunnel能力开启才能初始化 通道模块
        if (TunnelConfig.isTunnelEnabled() && listener != null) {
            // The listener is cast to INetFactoryImpl.TunnelListenerImpl, so any other
            // TunnelListener implementation throws ClassCastException here.
            INetFactoryImpl.TunnelListenerImpl tunnelListener = (INetFactoryImpl.TunnelListenerImpl) TunnelInitTask.this.listener;
            NetFeatureController controller = NetFeatureController.InstanceHolder.INSTANCE;
            // The application comes from the listener's factory and is stored on the controller
            // singleton. The strategies below are preloaded only when it is non-null.
            Application application = controller.application = tunnelListener.factory.application;
            Objects.requireNonNull(StrategyManager.getInstance());
            if (application != null) {
                TunnelConfig.getPageStrategy();
                TunnelConfig.getLvcStrategy();
            }
            controller.updateLaunchState("launch");
            // 策略超时时间，未配置时默认 6 秒
            int strategyTimeout = TunnelConfig.getConnDurationConfig().strategyTimeout;
            // For example, the default 6 gives 6 seconds, 0 or -3 fall back to 6, and 10 gives 10.
            int delaySeconds = strategyTimeout <= 0 ? 6 : strategyTimeout;
            // A new executor is created on every run and passed to LaunchTimeoutTask along with
            // the controller.
            ScheduledExecutorService service = Jarvis.newSingleThreadScheduledExecutor("net-controller");
            service.schedule(new LaunchTimeoutTask(controller, service), delaySeconds, TimeUnit.SECONDS);

            TunnelConfig.getPageStrategy();
        }
    }

}
