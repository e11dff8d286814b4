package com.meituan.msi.api.location;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.provider.LocationOptions;

/**
 * Builds a LocationLoader for an Activity and its options; declared never to return null.
 */
public interface MsiLocationLoaderCreator {

    /**
     * 创建 LocationLoader
     *
     * @param context 当前 Activity
     * @param options 定位选项
     */
    @NonNull
    LocationLoader createLocationLoader(@NonNull Activity context, @NonNull LocationOptions options);
}
