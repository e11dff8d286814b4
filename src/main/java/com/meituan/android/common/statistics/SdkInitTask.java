/*
 * Performs SDK startup work in order: identifiers (OneId, UUID, local id, and OAID unless privacy
 * mode is on), then the remote config keys read through Horn, then delivery config listeners, a
 * connectivity receiver and a privacy-mode listener. The static initialized and initializing flags
 * on StatisticsConfig guard the config setup, so only one caller fills hornParams and registers
 * those callbacks. The later registrations have no guard and repeat on every run. The main process
 * registers for updates, while other processes mostly read cached config.
 */
package com.meituan.android.common.statistics;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.statistics.config.DeliveryConfigCallback;
import com.meituan.android.common.statistics.config.Android9CrashFixCallback;
import com.meituan.android.common.statistics.config.NoopConfigCallback;
import com.meituan.android.common.statistics.config.OpenSwitchCallback;
import com.meituan.android.common.statistics.config.ParseAndRefreshCallback;
import com.meituan.android.common.statistics.config.ParseConfigCallback;
import com.meituan.android.common.statistics.config.ReloadConfigCallback;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.config.StreamConfigCallback;
import com.meituan.android.common.statistics.config.StreamReadyConfigCallback;
import com.meituan.android.common.statistics.config.VallabLengthCallback;
import com.meituan.android.common.statistics.quickreport.DeliveryConfigCacheLoader;
import com.meituan.android.common.statistics.quickreport.DeliveryConfigHandler;
import com.meituan.android.common.statistics.quickreport.DeliveryConfigUpdateListener;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.statistics.utils.NetWorkConnectionChangedReceiver;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.oaid.OaidManager;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.uuid.GetUUID;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.HashMap;

public final class SdkInitTask implements Runnable {
    public final StatisticsManager owner;

    public SdkInitTask(StatisticsManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // OneIdHandler is initialized before any id is requested from it below, including the
        // request made by UuidListener.
        OneIdHandler oneIdHandler = OneIdHandler.getInstance(owner.context);
        oneIdHandler.init();

        // The synchronously returned UUID is stored at once. UuidListener is notified with a UUID
        // through the callback path and also derives the dpid from it.
        String uuid = GetUUID.getInstance().getSyncUUID(owner.context, new UuidListener(owner, oneIdHandler));
        owner.setUuid(uuid);

        oneIdHandler.getOneId(new OneIdResultCallback(owner));

        // Carriage returns and line feeds are removed and the result is trimmed, so ' abc'
        // followed by a line break is stored as 'abc'. A result that ends up empty is not stored.
        String localId = AppUtil.getLocalIdForLX(owner.context).replaceAll("[\r\n]", "").trim();
        if (!TextUtils.isEmpty(localId)) {
            owner.putEnvironmentValue("localId", localId);
        }

        IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        // A null permission guard counts as not being in privacy mode, so in that case the OAID is
        // still requested and ad_tracking_enabled is still recorded.
        boolean privacyMode = permissionGuard != null && permissionGuard.isPrivacyMode(owner.context);
        if (!privacyMode) {
            OaidManager.getInstance().getOaid(owner.context, new OaidResultCallback(owner));
            owner.putEnvironmentValue("ad_tracking_enabled", String.valueOf(OaidManager.getInstance().isLimitAdTrackingEnabled()));
        }

        //初始化指令中心
        StatisticsConfig config = StatisticsConfig.getInstance(owner.context);
        Context context = owner.context;
        // Check, claim, recheck: only a caller that flips initializing from false to true and
        // still finds initialized false runs the setup. Concurrent callers skip it without
        // waiting.
        if (!StatisticsConfig.initialized
                && StatisticsConfig.initializing.compareAndSet(false, true)
                && !StatisticsConfig.initialized) {
            config.context = context;
            // hornParams is rebuilt here and passed to each Horn.register call below, so every
            // parameter must be put before the first registration.
            config.hornParams = new HashMap<>();
            config.configMap = Collections.synchronizedMap(new HashMap<>());
            config.hornParams.put("lx_os", "android");
            config.hornParams.put("lx_app_name", ByteUtils.getAppName(context));
            config.hornParams.put("lx_app_ver", ByteUtils.getAppVersion(context));
            config.hornParams.put("lx_sdk_ver", "4.126.2");
            config.hornParams.put("os_ver", Build.VERSION.SDK_INT);
            String unionId = StatisticsConfig.getUnionId();
            if (!TextUtils.isEmpty(unionId)) {
                config.hornParams.put("lx_union_id", unionId);
            }
            String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                config.hornParams.put("lx_brand", brand.toUpperCase());
            }
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                config.hornParams.put("lx_dm", model.toUpperCase());
            }
            com.meituan.metrics.util.DeviceUtil.DeviceLevel deviceLevel = com.meituan.metrics.util.DeviceUtil.getDeviceLevel(context);
            if (deviceLevel != null) {
                config.hornParams.put("lx_device_level", deviceLevel.value);
            }
            Horn.debug(config.context, "lxsdk_android_config", false);
            // Only the main process registers for remote updates. Other processes read the cached
            // value through a different callback.
            if (ProcessUtils.isMainProcess(config.context)) {
                Horn.accessCache("lxsdk_android_config", new ParseConfigCallback(config));
                Horn.register("lxsdk_android_config", new ParseAndRefreshCallback(config), config.hornParams);
            } else {
                Horn.accessCache("lxsdk_android_config", new ReloadConfigCallback(config));
            }
            Horn.debug(config.context, "lx_android_vallab_config", false);
            VallabLengthCallback valLabCallback = new VallabLengthCallback();
            if (ProcessUtils.isMainProcess(config.context)) {
                Horn.register("lx_android_vallab_config", valLabCallback, config.hornParams);
            } else {
                Horn.accessCache("lx_android_vallab_config", valLabCallback);
            }
            // These three keys go through StatisticsConfig.registerHornCallback rather than
            // through Horn directly.
            config.registerHornCallback("lx_online_handle", new Android9CrashFixCallback(config));
            config.registerHornCallback("lxsdk_device_level_switch", new OpenSwitchCallback(config));
            config.registerHornCallback("lxsdk_prevent_mock", new NoopConfigCallback());
            Horn.debug(config.context, "lxsdk_stream_config", false);
            Horn.accessCache("lxsdk_stream_config", new StreamConfigCallback(config));
            // Stream config is read from cache in every process, but only the main process
            // registers StreamReadyConfigCallback for updates.
            if (ProcessUtils.isMainProcess(config.context)) {
                Horn.register("lxsdk_stream_config", new StreamReadyConfigCallback(config), config.hornParams);
            }
            // initialized is set before initializing is released. A caller that wins the
            // compare-and-set afterwards therefore sees initialized true on its recheck and skips
            // the setup.
            StatisticsConfig.initialized = true;
            StatisticsConfig.initializing.set(false);
        }

        final DeliveryConfigHandler deliveryConfigHandler = DeliveryConfigHandler.getInstance(owner.context);
        // The cache loader is registered as a delivery config listener in every process. The
        // update listener is added directly only in non-main processes; the main process feeds it
        // through DeliveryConfigCallback.
        StatisticsConfig.getInstance(deliveryConfigHandler.context)
                .registerDeliveryConfigListener(new DeliveryConfigCacheLoader(deliveryConfigHandler));
        StatisticsConfig deliveryConfig = StatisticsConfig.getInstance(deliveryConfigHandler.context);
        DeliveryConfigUpdateListener updateListener = new DeliveryConfigUpdateListener(deliveryConfigHandler);
        if (!TextUtils.isEmpty("delivery_config")) {
            Horn.debug(deliveryConfig.context, "delivery_config", false);
            if (ProcessUtils.isMainProcess(deliveryConfig.context)) {
                Horn.register("delivery_config", new DeliveryConfigCallback(updateListener), deliveryConfig.hornParams);
            } else {
                deliveryConfig.registerDeliveryConfigListener(updateListener);
            }
        }

        Context receiverContext = owner.context;
        if (receiverContext != null) {
            // A new connectivity receiver is registered on each run. An exception during
            // registration is swallowed so the remaining setup still runs.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                receiverContext.registerReceiver(new NetWorkConnectionChangedReceiver(), filter);
            } catch (Exception e) {
            }
        }

        // A fresh guard is created rather than reusing the one above; without a guard, no
        // privacy-mode listener is registered.
        IPermissionGuard modeGuard = Privacy.createPermissionGuard();
        if (modeGuard != null) {
            modeGuard.registerPrivacyModeListener(owner.context, new PrivacyModeListener());
        }
    }
}
