package com.fenrevik.aiyum.page.home;

import android.app.Activity;

import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Function that either returns a completed future or triggers location.
 */
public final class LocationRefreshFunction implements Function {
    public final WeakReference fragmentRef;

    /**
     * @param fragmentRef Activity 的弱引用，避免异步任务持有页面
     */
    public LocationRefreshFunction(WeakReference fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    /**
     * 入参 obj 为 Integer；当其 > 0 且 Activity 仍存在时重新触发定位并返回定位 future，
     * 否则返回 completedFuture(null)。
     */
    @Override
    public final Object apply(Object obj) {
        Reference reference = this.fragmentRef;
        Integer num = (Integer) obj;
        Activity activity = (Activity) reference.get();
        if (!(num == null || num.intValue() <= 0 || activity == null)) {
            LogHelper.log("HomeFragment", "下拉刷新重新触发定位");
            return YumLocationManager.locateFromActivity(activity);
        }
        return CompletableFuture.completedFuture(null);
    }
}
