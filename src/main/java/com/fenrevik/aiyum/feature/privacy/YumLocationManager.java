/*
 * One locator client and one locate config are shared by every call. checkPermission and
 * locateWithPermission complete a future with the permission code, and their callbacks update
 * locationEnabled, which gates getLastLocation. locateFromActivity hands its future to a load
 * callback posted to the UI thread, or completes it with null when no request could be built.
 */
package com.fenrevik.aiyum.feature.privacy;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.singleton.j;
import com.fenrevik.aiyum.feature.DispatchRunnable;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定位相关的静态方法：定位权限检查、单次定位与最近一次定位结果。
 */
public final class YumLocationManager {

    /**
     * 定位数据 封装类
     */
    public static final class LocationData {
        public final double latitude;
        public final double longitude;
        public final String address;

        public LocationData(double latitude, double longitude, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }
    }

    /**
     * 定位客户端
     */
    public static final com.meituan.android.common.locate.MasterLocator locationClient = j.a();

    /**
     * 单次定位配置
     */
    public static final com.meituan.android.common.locate.loader.c_2 locateConfig = buildLocateConfig();

    /**
     * Volatile, so a value written on one thread is visible to isLocationCached on another.
     */
    public static volatile LocationData cachedLocation;

    /**
     * 最近一次定位权限检查的结果，为 false 时不返回最近一次定位
     */
    public static final AtomicBoolean locationEnabled = new AtomicBoolean(true);


    public static boolean isLocationCached() {
        return cachedLocation != null;
    }

    @Nullable
    public static MtLocation getLastLocation() {
        // The flag starts true, so the client's last location is returned before any permission
        // check has run.
        if (locationEnabled.get()) {
            return locationClient.getLastMtLocation();
        }
        return null;
    }

    /** 单次定位参数：超时 5000 毫秒、业务 id、不需要地址 */
    public static com.meituan.android.common.locate.loader.c_2 buildLocateConfig() {
        com.meituan.android.common.locate.loader.c_2 config = new com.meituan.android.common.locate.loader.c_2();
        config.b("locationTimeout", String.valueOf(5000));
        config.b("business_id", "yum");
        config.b("need_address", "FALSE");
        return config;
    }

    // region 同步/异步单次定位

    public static CompletableFuture locateFromActivity(@NonNull Activity activity) {
        CompletableFuture future = new CompletableFuture<>();
        com.meituan.passport.service.MobileBindAdapter loadCallback = new com.meituan.passport.service.MobileBindAdapter(future, 1);

        // 创建单次定位 loader 并交给主线程处理；创建不出来时直接以 null 完成
        androidx.loader.content.Loader locationRequest =
                new com.meituan.android.common.locate.g(locationClient).d(activity, 1, locateConfig);
        // The two checks are exclusive. A built request is posted to the UI thread with the load
        // callback, and a missing one completes the future with null at once, so the caller is not
        // left waiting.
        if (locationRequest != null) {
            ThreadUtil.runOnUiThread(new DispatchRunnable(locationRequest, loadCallback, 1));
        }
        if (locationRequest == null) {
            future.complete(null);
        }
        return future;
    }

    public static CompletableFuture<Integer> checkPermission(@NonNull Context context) {
        // Completes after a hop to the UI thread. The flag is set in that same step before
        // completion, so a continuation on the future already sees the new flag.
        CompletableFuture<Integer> future = new CompletableFuture<>();
        IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        PermissionFutureCallback callback = new PermissionFutureCallback(future);
        permissionGuard.checkPermissionAsync(context, "Locate.once", "yum", callback);
        return future;
    }

    @UiThread
    public static CompletableFuture<Integer> locateWithPermission(@NonNull Activity activity) {
        CompletableFuture<Integer> future = new CompletableFuture<>();
        // The callback updates the flag and completes the future with the code on the thread that
        // delivers the result.
        PermissionGuardHelper.checkPermission(activity, "Locate.once", new LocatePermissionCallback(future));
        return future;
    }

    // endregion
}
