/*
 * Runnable that fetches the home frame through YumFrame and, on success, writes the frame, its
 * locationCity and its openedCities to AppStorage, where CityCache reads them back. A null frame
 * leaves the earlier cache unchanged and is only logged. Any exception is caught and logged, so
 * run never throws to its executor.
 */
package com.fenrevik.aiyum.feature;

import android.util.Log;

import com.fenrevik.aiyum.data.HomePageFrameV2DTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.storage.AppStorage;
import com.fenrevik.aiyum.foundation.storage.BaseStorage;

/**
 * 异步更新缓存工具类
 * <p>
 * 从 YumFrame 拉取首页框架数据，并写入 frameData、locationCity、openedCities 缓存。
 *
 * </p>
 */
public final class FrameCacheRefresher implements Runnable {

    /**
     * Holds no state, so one instance can be reused for every refresh.
     */
    public static final FrameCacheRefresher INSTANCE = new FrameCacheRefresher();

    @Override
    public void run() {
        try {
            HomePageFrameV2DTO frame = YumFrame.fetchFrameSync();
            if (frame != null) {
                FrameTypeToken type = new FrameTypeToken();
                BaseStorage storage = AppStorage.INSTANCE;
                // The three writes are separate, so an exception partway through leaves the
                // earlier keys already updated.
                storage.setObject("frameData", frame, type);
                storage.setObject("locationCity", frame.locationCity, new CityTypeToken());
                storage.setObject("openedCities", frame.openedCities, new OpenedCitiesTypeToken());
            } else {
                LogHelper.log("YumFrame", "异步更新缓存失败");
            }
        } catch (Exception e) {
            Log.e("YumFrame", "异步更新缓存异常: " + e.getMessage(), e);
        }
    }
}
