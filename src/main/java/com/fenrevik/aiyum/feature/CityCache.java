/*
 * Reads and writes city and home-frame data kept in AppStorage, with Gson type tokens to restore
 * each stored type. The current city resolves in order: the user's selected city, then the
 * location city that FrameCacheRefresher saves, then CityDTO.defaultCity().
 */
package com.fenrevik.aiyum.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.fenrevik.aiyum.data.CityDTO;
import com.fenrevik.aiyum.data.HomePageFrameV2DTO;
import com.fenrevik.aiyum.foundation.storage.AppStorage;
import com.fenrevik.aiyum.foundation.storage.BaseStorage;

/**
 * 城市缓存工具类
 * <p>
 * 提供从缓存中读取和写入城市数据的便捷方法（同步）。
 *
 * </p>
 */
public final class CityCache {

    public static final int DEFAULT_REGISTER_STEP;

    private static final Gson GSON;

    static {
        DEFAULT_REGISTER_STEP = 0;
        GSON = new Gson();
    }

    @NonNull
    public static CityDTO getCityOrDefault() {
        CityDTO location = getLocationCity();
        return location != null ? location : CityDTO.defaultCity();
    }

    @NonNull
    public static CityDTO getCurrentCity() {
        CityDTO selected = getSelectedCity();
        // Example: with no selected city and no location city stored, this returns
        // CityDTO.defaultCity().
        return selected != null ? selected : getCityOrDefault();
    }

    @Nullable
    public static CityDTO getLocationCity() {
        return AppStorage.INSTANCE.getObject("locationCity", new CityTypeToken());
    }

    @Nullable
    public static HomePageFrameV2DTO getFrameData() {
        return AppStorage.INSTANCE.getObject("frameData", new FrameTypeToken());
    }

    @Nullable
    public static CityDTO getSelectedCity() {
        return AppStorage.INSTANCE.getObject("selectedCity", new CityTypeToken());
    }

    public static void setSelectedCity(@Nullable CityDTO city) {
        BaseStorage storage = AppStorage.INSTANCE;
        storage.setObject("selectedCity", city, new CityTypeToken());
    }
}
