/*
 * Chooses a location loader for an activity by asking the service loader for creators registered
 * under the "msi_location_loader_creator" key. It delegates to the first creator found and
 * otherwise falls back to a loader that does nothing.
 */
package com.meituan.msi;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.location.LocationLoaderFactory;
import com.meituan.msi.provider.LocationOptions;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class DefaultLocationLoaderFactory implements LocationLoaderFactory {
    @Override
    public final LocationLoader create(
            final Activity activity, @NonNull final LocationOptions locationOptions) {
        final List<MsiLocationLoaderCreator> list =
                ServiceLoader.loadServices(
                        MsiLocationLoaderCreator.class, "msi_location_loader_creator", null);
        // A null list and an empty list both mean no creator is registered; when several are
        // registered, only the first is used, so load order decides.
        if (list != null && list.size() > 0) {
            return list.get(0).createLocationLoader(activity, locationOptions);
        }

        return new EmptyLocationLoader();
    }
}
