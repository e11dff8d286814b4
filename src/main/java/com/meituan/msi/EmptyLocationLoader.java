/*
 * No-op location loader used as the fallback when no creator exists; start never invokes its
 * result callback.
 */
package com.meituan.msi;

import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.location.LocationResult;

public final class EmptyLocationLoader implements LocationLoader {
    @Override
    public final void start(final LocationResult locationResult, final String s) {}

    @Override
    public final void stop() {}
}
