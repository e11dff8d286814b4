/*
 * Factory contract that builds a LocationLoader for an activity from non-null options, and may
 * return null instead of a loader.
 */
package com.meituan.msi.location;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.provider.LocationOptions;

/*
 * 定位loader工厂类
 **/
public interface LocationLoaderFactory {

    @Nullable
    LocationLoader create(Activity activity, @NonNull LocationOptions options);
}
