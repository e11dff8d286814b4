/*
 * Lets MSI create location loaders: each create call builds a new MSILocationLoader and starts it
 * locating with the given activity and options before returning it. The caller therefore receives
 * a loader that is already running.
 */
package com.meituan.mark.ability.msi;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.location.LocationLoaderFactory;
import com.meituan.msi.location.MSILocationLoader;
import com.meituan.msi.provider.LocationOptions;

public final class MsiLocationFactory
    implements LocationLoaderFactory {

  @Nullable
  @Override
  public final LocationLoader create(Activity activity, @NonNull LocationOptions options) {
    MSILocationLoader msiLocationLoader = new MSILocationLoader();
    msiLocationLoader.startLocating(activity, options);
    return msiLocationLoader;
  }
}
